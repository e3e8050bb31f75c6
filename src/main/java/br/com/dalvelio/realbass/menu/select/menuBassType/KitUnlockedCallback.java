/*
 * Looks up the unlocked kit's zip URL in the cached catalogue, downloads the zip on a new thread
 * into the cache directory, and tells the screen the result. A failed download also shows a toast,
 * posted to the UI thread. onKitDownloadRequested itself is called from the download thread.
 */
package br.com.dalvelio.realbass.menu.select.menuBassType;

import android.widget.Toast;

import com.ralvaria.kolb_general.api.dto.kit.KitDto;
import com.ralvaria.kolb_general.api.dto.kit.KitsDTO;

import java.io.File;

import br.com.dalvelio.realbass.R;

import kitdata.KitCache;
import kitdata.KitRepository;

/**
 * A kit of the kit server was unlocked: downloads its zip (in the background) and hands it to the
 * screen to unpack, with the kit id, or -1 when the download failed.
 */
final class KitUnlockedCallback implements Runnable {
	private final BassTypeActivity activity;
	private final int kitId;

	KitUnlockedCallback(BassTypeActivity activity, int kitId) {
		this.activity = activity;
		this.kitId = kitId;
	}

	@Override
	public void run() {
		String url = zipUrl();
		// Each kit has a fixed file; for example, kit 7 goes to kit_7.zip.
		File zip = new File(activity.getCacheDir(), "kit_" + kitId + ".zip");
		new Thread(() -> {
			// With no URL, download is not tried and the result counts as a failure.
			boolean downloaded = url != null && KitRepository.getInstance(activity).download(url, zip);
			if (!downloaded) {
				activity.runOnUiThread(() -> Toast.makeText(activity, R.string.kit_download_failed, Toast.LENGTH_SHORT).show());
			}
			activity.onKitDownloadRequested(downloaded ? kitId : -1, zip);
		}).start();
	}

	private String zipUrl() {
		KitsDTO catalogue = KitCache.cachedKits;
		// A catalogue that is not cached yet, or one without this kit, gives null.
		if (catalogue == null || catalogue.getKits() == null) return null;
		for (KitDto kit : catalogue.getKits()) {
			if (kit.getId() == kitId) return kit.getUrlKitZip();
		}
		return null;
	}
}
