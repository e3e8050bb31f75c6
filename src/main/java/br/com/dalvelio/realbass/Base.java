/*
 * The main screen implements this and hands it to each part, so the parts call back into the
 * screen rather than into each other. Loops asks it to load and stop the loop sample,
 * RecordManager drives playFret and the mp3 calls, and Interstitials hides and shows the banner.
 */
package br.com.dalvelio.realbass;

import android.content.Context;

/**
 * What the game's parts (Objetos, PadSolo, Sounds, the loops, the records and setup screens) ask of
 * the main screen.
 */
public interface Base {
	void config();
	void setup();
	void play();
	void stop();
	void rec();
	void plus();
	void showInterstitial();
	void showAdMob();
	void hideAdMob();
	/** Plays the note of a string at a fret, or stops the string when casa is 99. */
	void playFret(int corda, int casa, float xCenter);
	/** Hands a note played (or the loop start, corda 99) to the recorder. */
	void gravarNota(int corda, int casa);
	void playLoop(int id);
	void refreshTela();
	void refreshCabButtons();
	void loadLoop(String trackName);
	void stopLoop();
	/**
	 * exportToMp3 plays the recording only when this returns true. loopName is null when the
	 * recording has no loop start.
	 */
	boolean mp3Start(String mp3FileName, long length, String loopName);
	void mp3PlayNota(int corda, int casa, boolean letRing);
	void mp3Finish();
	void mp3Cancel();
	/** True when the storage permission is held; otherwise it is asked for and retorno is resumed after. */
	boolean requestRecordPermission(int retorno);
	void destroyApp();
	Context getContext();
}
