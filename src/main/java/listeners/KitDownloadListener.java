/*
 * Callback taking a position and the downloaded file for a kit's zip.
 */
package listeners;

import java.io.File;

/**
 * Told when a kit's zip has been downloaded (kit id -1: the download failed), to unpack it.
 */
public interface KitDownloadListener {
	void onKitDownloadRequested(int position, File data);
}
