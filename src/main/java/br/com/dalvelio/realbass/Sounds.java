/*
 * Loads one set of bass samples, picked by the guitar preference, into a new AndEngine
 * SoundManager, and plays notes on five strings plus one loop track. play turns a string and fret
 * into a note index from 0 to 44. playNote then picks the sampled note nearest to it and speeds it
 * up or slows it down by up to two semitones. The newest stream id of each string is kept so that
 * muteAll and stopString can pause it. Each new id is also pushed into a Pilha, and any nonzero id
 * the push hands back is stopped. load must run before any play call, and it must run again after
 * release.
 */
package br.com.dalvelio.realbass;

import android.content.Context;

import java.io.IOException;
import java.util.Calendar;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;

public class Sounds {

	/**
	 * Stream histories for the loop track and the stick sound; each play pushes its new id here
	 * and stops any nonzero id the push returns.
	 */
	private Pilha loopPilha, stickPilha;
	/**
	 * One stream history per string, used by playStream in the same way as loopPilha.
	 */
	private Pilha pilhaString1, pilhaString2, pilhaString3, pilhaString4,
			pilhaString5;

	/**
	 * Note indices rise one semitone per step from A_0 = 0, so B_0 + 5 = E_1 (7).
	 */
	public static final int A_0 = 0;
	public static final int A_SHARP_0 = 1;
	public static final int B_0 = 2;
	public static final int C_1 = 3;
	public static final int C_SHARP_1 = 4;
	public static final int D_1 = 5;
	public static final int D_SHARP_1 = 6;
	public static final int E_1 = 7;
	public static final int F_1 = 8;
	public static final int F_SHARP_1 = 9;
	public static final int G_1 = 10;
	public static final int G_SHARP_1 = 11;
	public static final int A_1 = 12;
	public static final int A_SHARP_1 = 13;
	public static final int B_1 = 14;
	public static final int C_2 = 15;
	public static final int C_SHARP_2 = 16;
	public static final int D_2 = 17;
	public static final int D_SHARP_2 = 18;
	public static final int E_2 = 19;
	public static final int F_2 = 20;
	public static final int F_SHARP_2 = 21;
	public static final int G_2 = 22;
	public static final int G_SHARP_2 = 23;
	public static final int A_2 = 24;
	public static final int A_SHARP_2 = 25;
	public static final int B_2 = 26;
	public static final int C_3 = 27;
	public static final int C_SHARP_3 = 28;
	public static final int D_3 = 29;
	public static final int D_SHARP_3 = 30;
	public static final int E_3 = 31;
	public static final int F_3 = 32;
	public static final int F_SHARP_3 = 33;
	public static final int G_3 = 34;
	public static final int G_SHARP_3 = 35;
	public static final int A_3 = 36;
	public static final int A_SHARP_3 = 37;
	public static final int B_3 = 38;
	public static final int C_4 = 39;
	public static final int C_SHARP_4 = 40;
	public static final int D_4 = 41;
	public static final int D_SHARP_4 = 42;
	public static final int E_4 = 43;
	public static final int F_4 = 44;

	/**
	 * STOP_STRING is passed as the fret and LOOP as the string, so the two constants are told
	 * apart by their position in play, not by their value.
	 */
	public static final int STOP_STRING = 99;
	public static final int LOOP = 99;

	/**
	 * Twelfth root of two, the equal-tempered semitone ratio, so SEMITONE^12 ≈ 2.
	 */
	private static final float SEMITONE = 1.0594631f;

	private Sound intro, loop, stick;

	private SoundManager soundManager;

	private Context context;

	private Base base;

	/* Counters to be used on pause method */
	private int lastIdString5 = 0;
	private int lastIdString4 = 0;
	private int lastIdString3 = 0;
	private int lastIdString2 = 0;
	private int lastIdString1 = 0;
	/**
	 * Wall-clock time in milliseconds of the last note play accepted; it is not updated by
	 * stop-string calls.
	 */
	private long lastPlay = 0;
	/**
	 * Once true, load no longer reloads the intro sample.
	 */
	private boolean introWasPlayed = false;
	/**
	 * Name of the last loop asset asked for, so that load can reload the loop into its new
	 * SoundManager.
	 */
	private String lastLoopName = "";

	/**
	 * Playback rate for a shift of offset semitones: offset -2 gives about 0.891, 0 gives 1 and +1
	 * gives about 1.0595.
	 */
	public static float genRate(int offset) {
		return (float) Math.pow(SEMITONE, offset);
	}

	/**
	 * Returns the stream id of the note it started, or 0 when note is outside 0..44 and no case
	 * matches.
	 */
	private int playNote(int note) {
		int streemId = 0;
		// Volume preference 90 maps to 1.0, 45 to 0.55 and 0 to 0.1; values above 90 are clamped
		// to 1 below.
		float volume = 0.9f * Preferences.getGuitarVolume() / 90 + 0.1f; // Normalização
																			// para
																			// seestar
																			// entre
																			// 1
																			// e
																			// 0
		if (volume > 1) {
			volume = 1;
		}

		// Each sample covers itself and the semitone on either side, for example note 4 is d1
		// (index 5) at rate 2^(-1/12); b0 also plays note 0 two semitones down.
		switch (note) {
		case 0:
			streemId = b0.playComplete(volume, volume, genRate(-2));
			break;
		case 1:
			streemId = b0.playComplete(volume, volume, genRate(-1));
			break;
		case 2:
			streemId = b0.playComplete(volume, volume, genRate(0));
			break;
		case 3:
			streemId = b0.playComplete(volume, volume, genRate(1));
			break;
		case 4:
			streemId = d1.playComplete(volume, volume, genRate(-1));
			break;
		case 5:
			streemId = d1.playComplete(volume, volume, genRate(0));
			break;
		case 6:
			streemId = d1.playComplete(volume, volume, genRate(1));
			break;
		case 7:
			streemId = f1.playComplete(volume, volume, genRate(-1));
			break;
		case 8:
			streemId = f1.playComplete(volume, volume, genRate(0));
			break;
		case 9:
			streemId = f1.playComplete(volume, volume, genRate(1));
			break;
		case 10:
			streemId = gSharp1.playComplete(volume, volume, genRate(-1));
			break;
		case 11:
			streemId = gSharp1.playComplete(volume, volume, genRate(0));
			break;
		case 12:
			streemId = gSharp1.playComplete(volume, volume, genRate(1));
			break;
		case 13:
			streemId = b1.playComplete(volume, volume, genRate(-1));
			break;
		case 14:
			streemId = b1.playComplete(volume, volume, genRate(0));
			break;
		case 15:
			streemId = b1.playComplete(volume, volume, genRate(1));
			break;
		case 16:
			streemId = d2.playComplete(volume, volume, genRate(-1));
			break;
		case 17:
			streemId = d2.playComplete(volume, volume, genRate(0));
			break;
		case 18:
			streemId = d2.playComplete(volume, volume, genRate(1));
			break;
		case 19:
			streemId = f2.playComplete(volume, volume, genRate(-1));
			break;
		case 20:
			streemId = f2.playComplete(volume, volume, genRate(0));
			break;
		case 21:
			streemId = f2.playComplete(volume, volume, genRate(1));
			break;
		case 22:
			streemId = gSharp2.playComplete(volume, volume, genRate(-1));
			break;
		case 23:
			streemId = gSharp2.playComplete(volume, volume, genRate(0));
			break;
		case 24:
			streemId = gSharp2.playComplete(volume, volume, genRate(1));
			break;
		case 25:
			streemId = b2.playComplete(volume, volume, genRate(-1));
			break;
		case 26:
			streemId = b2.playComplete(volume, volume, genRate(0));
			break;
		case 27:
			streemId = b2.playComplete(volume, volume, genRate(1));
			break;
		case 28:
			streemId = d3.playComplete(volume, volume, genRate(-1));
			break;
		case 29:
			streemId = d3.playComplete(volume, volume, genRate(0));
			break;
		case 30:
			streemId = d3.playComplete(volume, volume, genRate(1));
			break;
		case 31:
			streemId = f3.playComplete(volume, volume, genRate(-1));
			break;
		case 32:
			streemId = f3.playComplete(volume, volume, genRate(0));
			break;
		case 33:
			streemId = f3.playComplete(volume, volume, genRate(1));
			break;
		case 34:
			streemId = gSharp3.playComplete(volume, volume, genRate(-1));
			break;
		case 35:
			streemId = gSharp3.playComplete(volume, volume, genRate(0));
			break;
		case 36:
			streemId = gSharp3.playComplete(volume, volume, genRate(1));
			break;
		case 37:
			streemId = b3.playComplete(volume, volume, genRate(-1));
			break;
		case 38:
			streemId = b3.playComplete(volume, volume, genRate(0));
			break;
		case 39:
			streemId = b3.playComplete(volume, volume, genRate(1));
			break;
		case 40:
			streemId = d4.playComplete(volume, volume, genRate(-1));
			break;
		case 41:
			streemId = d4.playComplete(volume, volume, genRate(0));
			break;
		case 42:
			streemId = d4.playComplete(volume, volume, genRate(1));
			break;
		case 43:
			streemId = f4.playComplete(volume, volume, genRate(-1));
			break;
		case 44:
			streemId = f4.playComplete(volume, volume, genRate(0));
			break;
		}

		return streemId;
	}

	/**
	 * Every call, stop requests included, is passed to base.gravarNota after the sound work.
	 */
	public void play(int string, int fret, boolean letRing) {
		int stream;
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();

		// A stop request arriving within 100 ms of the last note is ignored, so a quick release
		// does not cut off a note just struck.
		if (fret == STOP_STRING) {
			if (now - lastPlay > 100) {
				stopString(string);
			}
		} else {

			// Notes closer together than 100 ms are not muted, so a fast strum across strings
			// rings together even when letRing is false.
			if (!letRing && now - lastPlay > 100)
				muteAll();
			/* Time of the last note played */
			lastPlay = now;

			// Open strings start at G_2, D_2, A_1, E_1 and B_0; for example string 3 at fret 2 is
			// A_1 + 2 = 14, the b1 sample at rate 1.
			switch (string) {
			case 1:
				lastIdString1 = playStream(G_2 + fret, lastIdString1,
						pilhaString1);
				break;
			case 2:
				lastIdString2 = playStream(D_2 + fret, lastIdString2,
						pilhaString2);
				break;
			case 3:
				lastIdString3 = playStream(A_1 + fret, lastIdString3,
						pilhaString3);
				break;
			case 4:
				lastIdString4 = playStream(E_1 + fret, lastIdString4,
						pilhaString4);
				break;
			case 5:
				lastIdString5 = playStream((B_0 + fret), lastIdString5,
						pilhaString5);
				break;
			// The loop plays at normal rate with its own volume preference, scaled the same way as
			// the notes; nothing happens when no loop is loaded.
			case LOOP:
				if (loop != null) {
					float volume = 0.9f * Preferences.getLoopsVolume() / 90
							+ 0.1f;
					if (volume > 1) {
						volume = 1;
					}
					stream = loop.playComplete(volume, volume, 1);
					stream = loopPilha.add(stream);
					stopStream(stream);
				}
				break;
			}
		}
		base.gravarNota(string, fret);
	}

	/**
	 * The string's previous stream is paused before the new note starts, so each string sounds one
	 * note at a time; the returned id becomes that string's next one to pause.
	 */
	private int playStream(int note, int streamPause, Pilha pilha) {
		int stream, played;
		soundManager.getSoundPool().pause(streamPause);
		played = playNote(note);
		stream = pilha.add(played);
		stopStream(stream);
		return played;
	}

	/**
	 * Zero stands for "no stream" here and is never passed to the SoundPool.
	 */
	private void stopStream(int stream) {
		if (stream != 0) {
			soundManager.getSoundPool().stop(stream);
		}
	}

	/**
	 * Pauses only the newest stream of each string; older ids are reached only through the Pilha
	 * stacks.
	 */
	public void muteAll() {
		soundManager.getSoundPool().pause(lastIdString5);
		soundManager.getSoundPool().pause(lastIdString4);
		soundManager.getSoundPool().pause(lastIdString3);
		soundManager.getSoundPool().pause(lastIdString2);
		soundManager.getSoundPool().pause(lastIdString1);
	}

	private void stopString(int string) {
		switch (string) {
		case 1:
			soundManager.getSoundPool().pause(lastIdString1);
			break;
		case 2:
			soundManager.getSoundPool().pause(lastIdString2);
			break;
		case 3:
			soundManager.getSoundPool().pause(lastIdString3);
			break;
		case 4:
			soundManager.getSoundPool().pause(lastIdString4);
			break;
		case 5:
			soundManager.getSoundPool().pause(lastIdString5);
			break;
		}
	}

	/**
	 * Fifteen samples, three semitones apart (B, D, F, G sharp), cover all 45 note indices through
	 * the ±1 semitone shifts in playNote.
	 */
	private Sound b0, d1, f1, gSharp1, b1, d2, f2, gSharp2, b2,
			d3, f3, gSharp3, b3, d4, f4;

	/**
	 * The context must be set before load runs, because load reads every asset through it.
	 */
	public Sounds(Context context, Base base) {
		this.context = context;
		this.base = base;

		this.pilhaString5 = new Pilha();
		this.pilhaString4 = new Pilha();
		this.pilhaString3 = new Pilha();
		this.pilhaString2 = new Pilha();
		this.pilhaString1 = new Pilha();
		this.loopPilha = new Pilha();
		this.stickPilha = new Pilha();
		load();
	}

	/* Load sound into memory */
	public void load() {
		String soundType = "";

		// Preference values 0 to 5 each choose a sample prefix for the asset names built below.
		switch (Preferences.getGuitar()) {
		case 0:
			soundType = "acoustic";
			break;
		case 1:
			soundType = "finger";
			break;
		case 2:
			soundType = "pick";
			break;
		case 3:
			soundType = "slap";
			break;
		case 4:
			soundType = "distortion";
			break;
		case 5:
			soundType = "synth";
			break;
		}

		// A fresh manager with up to 48 streams is made on every load; Loops plays through this.
		soundManager = new SoundManager(48);
		Loops.setSounds(this);

		// An IOException stops loading at the failing asset, and the sample fields after it keep
		// their earlier values, which are null on the first load.
		try {
			if (!introWasPlayed)
			intro = SoundFactory.createSoundFromAsset(soundManager, context,
					"intro.ogg");
			// A loop chosen earlier is reloaded by name into the new manager; with no name, the
			// loop is cleared.
			if (lastLoopName.equals("")) loop = null;
			else loadLoop(this.lastLoopName);
			stick = SoundFactory.createSoundFromAsset(soundManager, context,
					"stick.ogg");

			b0 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_b_0.ogg");
			d1 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_d_1.ogg");
			f1 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_f_1.ogg");
			gSharp1 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_g_sharp_1.ogg");
			b1 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_b_1.ogg");
			d2 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_d_2.ogg");
			f2 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_f_2.ogg");
			gSharp2 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_g_sharp_2.ogg");
			b2 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_b_2.ogg");
			d3 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_d_3.ogg");
			f3 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_f_3.ogg");
			gSharp3 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_g_sharp_3.ogg");
			b3 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_b_3.ogg");
			d4 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_d_4.ogg");
			f4 = SoundFactory.createSoundFromAsset(soundManager, context,
					soundType + "_f_4.ogg");
		} catch (IOException ioe) {
		}
	}

	/* Play Intro */
	public void playIntro() {
		// Any exception, such as a null intro, is caught, and introWasPlayed stays false because
		// it is set only after play returns.
		try {
			intro.play();
			introWasPlayed = true;
		} catch (Exception e) {

		}
	}

	/* Destroy sounds */
	public void release() {
		// After this soundManager is null, so load must run before the next play, stopString or
		// muteAll call.
		soundManager.releaseAll();
		soundManager = null;
		System.gc();
	}

	/* Load Loops */
	public void loadLoop(String sound) {
		try {
			// The name is stored before loading, so a later load retries it even when this attempt
			// throws.
			lastLoopName = sound;
			loop = SoundFactory.createSoundFromAsset(soundManager, context,
					sound + ".ogg");
		} catch (IOException ioe) {
		}
	}

	/**
	 * Plays at full volume and normal rate; exceptions are caught and ignored.
	 */
	public void playStick() {
		try {
			int stream = stick.playComplete(1, 1, 1);
			stream = stickPilha.add(stream);
			stopStream(stream);
		} catch (Exception e) {

		}
	}

	public void stopLoop() {
		int stream;
		// Pushes zero three times and stops each nonzero id that comes back; this runs only while
		// a loop is loaded.
		if (loop != null) {
			stream = loopPilha.add(0);
			stopStream(stream);
			stream = loopPilha.add(0);
			stopStream(stream);
			stream = loopPilha.add(0);
			stopStream(stream);
		}
	}
}
