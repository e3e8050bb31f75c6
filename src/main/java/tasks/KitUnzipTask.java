/*
 * Unpacks a kit zip into a folder named by the kit id, checks that kit.json sits at the top of the
 * unpacked folder, and then reports success to BassTypeActivity. It posts its failure toast
 * through runOnUiThread, so run may be called from a worker thread. On any IOException the partly
 * written folder is removed and the toast is shown instead of the success report.
 */
package tasks;

import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.menu.select.menuBassType.BassTypeActivity;

import kitdata.KitRepository;

import kits.KitStorage;

/**
 * Unpacks a downloaded kit zip into downloaded_kit/<kit id>/ under the storage root, deletes the
 * zip, and tells the screen the kit is installed. A zip that can't be unpacked leaves no folder.
 */
public final class KitUnzipTask implements Runnable {
	private final BassTypeActivity activity;
	private final File zip;
	private final int kitId;

	public KitUnzipTask(BassTypeActivity activity, File zip, int kitId) {
		this.activity = activity;
		this.zip = zip;
		this.kitId = kitId;
	}

	@Override
	public void run() {
		File folder = new File(new KitStorage(activity).getRootPath(), "downloaded_kit/" + kitId);
		try {
			unzip(folder);
		} catch (IOException e) {
			Log.w("KitUnzipTask", "kit " + kitId, e);
			deleteTree(folder);
			activity.runOnUiThread(() -> Toast.makeText(activity, R.string.kit_download_failed, Toast.LENGTH_SHORT).show());
			return;
		} finally {
			// finally also runs on the early return, so deleting the zip is attempted after both
			// success and failure.
			zip.delete();
		}
		// Reached only when unzip returned normally; onKitDownloaded is called on the current
		// thread, not posted.
		activity.onKitDownloaded(kitId);
	}

	private void unzip(File folder) throws IOException {
		if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("can't make " + folder);
		// The trailing separator keeps a sibling from passing the prefix test: with root
		// ".../downloaded_kit/12/", a path under ".../downloaded_kit/123" does not match.
		String root = folder.getCanonicalPath() + File.separator;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File file = new File(folder, entry.getName());
				// Canonical paths resolve ".." segments, so an entry such as "../x" lands outside
				// root and aborts the whole unpack, after which run deletes the folder.
				if (!file.getCanonicalPath().startsWith(root)) throw new IOException("entry outside the kit: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before any entry for its directory, so its parent folders
				// are made for each file.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					KitRepository.copy(in, out);
				}
			}
		}
		// Checked after every entry is written; a zip with no kit.json at its top counts as
		// failed, and run deletes the folder.
		if (!new File(folder, "kit.json").isFile()) throw new IOException("no kit.json");
	}

	/**
	 * Depth-first, because File.delete fails on a non-empty directory; listFiles is null for a
	 * plain file, which ends the recursion.
	 */
	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteTree(child);
		}
		file.delete();
	}
}
