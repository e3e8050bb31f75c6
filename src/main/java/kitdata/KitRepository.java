/*
 * Provides the kits bundled with the app, loaded once on demand, and the HTTP plumbing for the kit
 * server. That plumbing fetches kits.json into KitCache, fetches bytes for thumbnails and saves
 * downloads to files. One shared instance is kept per application context. Every network call
 * blocks the calling thread and goes through open, which applies five-second timeouts and rejects
 * any status other than 200.
 */
package kitdata;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralvaria.kolb_general.api.dto.kit.KitsDTO;
import com.ralvaria.kolb_general.kit.AbstractKitsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kits.KitEntry;

import unnamed.AppSettings;

/**
 * The kits the app knows: those that come with it, and those of the kit server, whose base URL is
 * a setting (AppSettings.getKitServerUrl).
 */
public final class KitRepository {
	private static final int TIMEOUT_MS = 5000;
	/**
	 * The shared instance, replaced when a different application context asks for it.
	 */
	private static KitRepository instance;

	private final Context context;
	private List<KitEntry> kits;

	private KitRepository(Context context) {
		// Keeps the application context rather than the caller's, so the shared instance does not
		// hold an activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized KitRepository getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new KitRepository(context);
		}
		return instance;
	}

	/** The kits that come with the app. */
	public synchronized List<KitEntry> getKits() {
		// Read from assets on the first call only; later calls return that same list.
		if (kits == null) {
			kits = new AbstractKitsManager().getDefaultKits(context);
		}
		return kits;
	}

	/** Fetches the server's catalogue (kits.json) into KitCache; null when it can't be had. */
	public KitsDTO loadCatalogue() {
		try {
			// The setting is prefixed as is, so the base URL needs its trailing slash: a base of
			// "server/" gives "server/kits.json".
			String json = new String(fetch(AppSettings.getInstance(context).getKitServerUrl() + "kits.json"), StandardCharsets.UTF_8);
			KitsDTO catalogue = new Gson().fromJson(json, KitsDTO.class);
			// Gson returns null for empty input, and kits stays null when the key is missing; in
			// either case nothing is cached.
			if (catalogue == null || catalogue.getKits() == null) return null;
			KitCache.cachedKits = catalogue;
			return catalogue;
		} catch (IOException | JsonParseException e) {
			return null;
		}
	}

	/**
	 * The whole response body is held in memory before it is returned.
	 */
	public byte[] fetch(String url) throws IOException {
		try (InputStream in = open(url)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		}
	}

	/** Saves what url serves in target; false when that fails. */
	public boolean download(String url, File target) {
		// On any IOException the target file is deleted, so no partial download is left behind.
		try (InputStream in = open(url); FileOutputStream out = new FileOutputStream(target)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			target.delete();
			return false;
		}
	}

	private InputStream open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		// getResponseCode sends the request and waits for the status, bounded by the timeouts.
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			// Anything but 200 is an error, other 2xx codes included; the message carries the URL
			// and the status.
			connection.disconnect();
			throw new IOException(url + ": " + status);
		}
		// Closing the returned stream releases the connection, which is why callers open it with
		// try-with-resources.
		return connection.getInputStream();
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until end of stream. Neither stream is closed here; that is left
		// to the caller.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
	}
}
