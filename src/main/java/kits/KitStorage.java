/*
 * Resolves the app's storage root: the app-specific external files directory, or internal files
 * when getExternalFilesDir returns null because external storage is unavailable.
 */
package kits;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its kits: installed kits are folders under downloaded_kit/ of this root.
 */
public final class KitStorage {
	private final Context context;

	public KitStorage(Context context) {
		this.context = context;
	}

	/** The app's own storage, on external storage where there is one. */
	public String getRootPath() {
		File root = context.getExternalFilesDir(null);
		return (root != null ? root : context.getFilesDir()).getAbsolutePath();
	}
}
