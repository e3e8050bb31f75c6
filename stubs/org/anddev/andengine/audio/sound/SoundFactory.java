package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

/**
 * Stands in for AndEngine GLES1's SoundFactory: loads a sound from the app's assets into a
 * SoundManager's pool. A missing asset throws, as AssetManager.openFd does.
 */
public class SoundFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		if (!path.endsWith("/") && path.length() != 0) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
		}
		assetBasePath = path;
	}

	public static void reset() {
		setAssetBasePath("");
	}

	public static synchronized Sound createSoundFromAsset(SoundManager soundManager, Context context, String assetPath)
			throws IOException {
		// The sound is not added to the manager here, as AndEngine's factory adds it.
		int soundID = soundManager.getSoundPool().load(context.getAssets().openFd(assetBasePath + assetPath), 1);
		return new Sound(soundManager, soundID);
	}
}
