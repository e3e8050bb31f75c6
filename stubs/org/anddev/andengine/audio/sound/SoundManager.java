package org.anddev.andengine.audio.sound;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Stands in for AndEngine GLES1's SoundManager: one android.media.SoundPool for the sounds made
 * from it. getSoundPool() is public here, as the game's patched engine had it.
 */
public class SoundManager {
	private final SoundPool soundPool;

	public SoundManager(int maxSimultaneousStreams) {
		soundPool = new SoundPool(maxSimultaneousStreams, AudioManager.STREAM_MUSIC, 0);
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}

	/** Unloads every sound and frees the pool; the manager is of no use after. */
	public void releaseAll() {
		soundPool.release();
	}
}
