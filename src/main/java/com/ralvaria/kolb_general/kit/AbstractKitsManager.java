/*
 * Builds the list of bundled kits by scanning the asset root for folders named "kit" plus digits
 * and reading each one's kit.json. Each kit's thumbnail points at its thumb2.png through an asset
 * URL. KitRepository.getKits calls this once and keeps the result. KitAdapter later recognises
 * ASSET_PREFIX and reads those thumbnails back from assets.
 */
package com.ralvaria.kolb_general.kit;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kitdata.KitRepository;

import kits.KitEntry;

/**
 * The kits that come with the app: asset folders "kit" plus a number (kit0, kit1...), each with
 * kit.json ({"kit": {"id", "name"}}) and its thumbnail thumb2.png.
 */
public class AbstractKitsManager {
	/**
	 * Marks a thumbnail path as lying in the APK's assets; KitAdapter strips it off to open the
	 * file with the asset manager.
	 */
	public static final String ASSET_PREFIX = "file:///android_asset/";

	public List<KitEntry> getDefaultKits(Context context) {
		List<KitEntry> kits = new ArrayList<>();
		String[] folders;
		try {
			folders = context.getAssets().list("");
		} catch (IOException e) {
			// If the asset root cannot be listed, the result is an empty list rather than an
			// error.
			return kits;
		}
		// The top-level names (some asset managers list whole paths, as "kit0/kit.json").
		Set<String> kitFolders = new TreeSet<>();
		for (String path : folders) {
			String folder = path.split("/")[0];
			// Only whole names such as kit0 or kit12 match. The TreeSet drops duplicates and sorts
			// as strings, so kit10 comes before kit2.
			if (folder.matches("kit\\d+")) kitFolders.add(folder);
		}
		for (String folder : kitFolders) {
			try (InputStream in = context.getAssets().open(folder + "/kit.json")) {
				ByteArrayOutputStream json = new ByteArrayOutputStream();
				KitRepository.copy(in, json);
				JSONObject kit = new JSONObject(json.toString("UTF-8")).getJSONObject("kit");
				// Bundled kits are flagged as downloaded (on the device) and not new.
				kits.add(new KitEntry(kit.getInt("id"), kit.getString("name"), ASSET_PREFIX + folder + "/thumb2.png", true, false));
			} catch (IOException | JSONException e) {
				// A folder whose kit.json is missing or malformed is skipped, so one bad kit does
				// not hide the rest.
				Log.w("AbstractKitsManager", "no kit in " + folder, e);
			}
		}
		return kits;
	}
}
