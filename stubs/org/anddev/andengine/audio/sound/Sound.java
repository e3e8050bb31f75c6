package org.anddev.andengine.audio.sound;

/**
 * Stands in for AndEngine GLES1's Sound: one sample loaded in a SoundManager's pool.
 * playComplete, which returns the pool's stream id, is the game's patched engine's.
 */
public class Sound {
	private final SoundManager soundManager;
	private final int soundID;

	public Sound(SoundManager soundManager, int soundID) {
		this.soundManager = soundManager;
		this.soundID = soundID;
	}

	public void play() {
		// Always full volume and rate 1 here; AndEngine's play uses the sound's set volume, rate
		// and loop count.
		playComplete(1, 1, 1);
	}

	/** Plays once at these volumes (0..1) and rate (0.5..2); returns the stream id, 0 if it failed. */
	public int playComplete(float leftVolume, float rightVolume, float rate) {
		return soundManager.getSoundPool().play(soundID, leftVolume, rightVolume, 1, 0, rate);
	}
}
