/*
 * Runs the main screen through MainScreen in a landscape 800x480 host and checks recording,
 * playback, the records screen and MP3 export end to end. Tests tap Objetos sprites, advance
 * looper time with MainScreen.idle and count triggered sounds through screen.played(). openRecords
 * is the way into the records screen: it stores the tab, taps Play, builds RecordActivity from the
 * started intent and waits for the list adapter.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Record, play, stop, the records screen's three tabs and the MP3 export: J7, J8, J9, J11. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RecordsTest {
	private final MainScreen screen = new MainScreen();
	private final Objetos objetos = screen.objetos();

	/** The Play button's records screen, on the given tab, once its list is filled. */
	private RecordActivity openRecords(int tab) {
		// The records screen opens on the tab last stored, so the preference is set before Play is
		// tapped.
		Preferences.setLastRecordTab(tab);
		screen.tap(objetos.getBotaoPlay());
		Intent intent = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
		ListView list = records.findViewById(new int[] {R.id.listRecords, R.id.listLoops, R.id.listSongs}[tab]);
		// Up to 100 rounds of 20 ms of looper time plus 5 ms of real time; if the adapter is still
		// null after that, the screen is returned anyway and later list calls fail.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			MainScreen.idle(20);
			try {
				Thread.sleep(5); // real time for the screen's waiting thread to see the lists
			} catch (InterruptedException e) {
			}
		}
		return records;
	}

	private static ListView list(RecordActivity records, int id) {
		return records.findViewById(id);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.textView)).getText().toString();
	}

	/** Answers the latest dialog's text field and presses its OK button. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainScreen.idle(10);
	}

	/**
	 * Each fret is followed by 300 ms of looper time, so three frets give a recording of about 0.9
	 * s, which exportRecording relies on.
	 */
	private void record(int... frets) {
		screen.tap(objetos.getBotaoRecordAtivo());
		for (int fret : frets) {
			screen.tap(objetos.getSoloPadStringE(fret));
			MainScreen.idle(300);
		}
		screen.tap(objetos.getBotaoStop());
	}

	@Test
	public void recordAfterTheStorageGrantThenPlayBackOnTheBoardRenameAndDelete() {
		// Without storage permission the first tap only asks for it, with request code 1111, and
		// recording has not started; delivering the granted result by hand is what starts it.
		screen.tap(objetos.getBotaoRecordAtivo());
		assertEquals(1111, shadowOf(screen.activity).getLastRequestedPermission().requestCode);
		assertFalse(screen.recordManager().isRecording());
		shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.activity.onRequestPermissionsResult(1111, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED});
		assertTrue(screen.recordManager().isRecording());
		assertFalse(objetos.getBotaoRecordAtivo().isVisible());
		assertTrue(objetos.getBotaoStop().isVisible());
		screen.tap(objetos.getSoloPadStringE(3));
		// The 400 ms gap shows up at playback: the first note sounds within 20 ms and the second
		// by 520 ms.
		MainScreen.idle(400);
		screen.tap(objetos.getSoloPadStringE(5));
		screen.tap(objetos.getBotaoStop());
		assertTrue(objetos.getBotaoRecordAtivo().isVisible());
		assertTrue(objetos.getBotaoPlay().isVisible());
		// A second recording, so the records list below holds two entries.
		record(1);

		RecordActivity records = openRecords(0);
		ListView list = list(records, R.id.listRecords);
		// Record 1 is listed first, and its replayed notes are frets 3 and 5, so it is the first
		// recording.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Record 1", text(list, 0));
		int played = screen.played().size();
		// Play in a row closes the records screen and replays on the main board, showing Stop
		// until the recording ends.
		row(list, 0).findViewById(R.id.buttonPlay).performClick();
		assertTrue(records.isFinishing());
		assertTrue(screen.recordManager().isPlaying());
		assertTrue(objetos.getBotaoStop().isVisible());
		MainScreen.idle(20);
		assertEquals(Sounds.genRate(-1), screen.played().get(played).rate, 1e-4); // E fret 3 (G)
		assertTrue(objetos.geteDot().getAlpha() > 0.9); // the board plays it
		MainScreen.idle(500);
		assertEquals(Sounds.genRate(1), screen.played().get(played + 1).rate, 1e-4); // E fret 5 (A)
		assertFalse(screen.recordManager().isPlaying());
		assertTrue(objetos.getBotaoPlay().isVisible());

		records = openRecords(0);
		list = list(records, R.id.listRecords);
		records.findViewById(R.id.buttonEdit).performClick();
		row(list, 1).findViewById(R.id.buttonRename).performClick();
		// "record 1" clashes with the existing "Record 1", so the name check ignores case.
		answer("record 1");
		assertEquals(screen.activity.getString(R.string.record_name_alredy_in_use), ShadowToast.getTextOfLatestToast());
		row(list, 1).findViewById(R.id.buttonRename).performClick();
		answer("Groove");
		// The renamed entry now sorts first, so row 0 below is Groove, the one deleted.
		assertArrayEquals(new String[] {"Groove", "Record 1"}, screen.recordManager().getRecordsList());
		row(list, 0).findViewById(R.id.buttonDelete).performClick();
		// Delete asks for confirmation before removing the record.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainScreen.idle(10);
		assertArrayEquals(new String[] {"Record 1"}, screen.recordManager().getRecordsList());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aLoopCountsInWithStickClicksThenPlaysUntilStop() {
		RecordActivity records = openRecords(1);
		ListView list = list(records, R.id.listLoops);
		assertEquals("Rock 01", text(list, 18));
		int played = screen.played().size();
		shadowOf(list).performItemClick(18); // 100 bpm: a beat each 600 ms
		assertTrue(records.isFinishing());
		// Four beats of count-in take 2400 ms, so at 2500 ms the countdown still shows and all
		// four stick clicks have sounded.
		MainScreen.idle(2500);
		assertTrue(objetos.getCountdown().isVisible());
		assertEquals(4, screen.played().size() - played); // the stick, at full volume
		// At 3100 ms the count-in is over and the loop itself has started.
		MainScreen.idle(600);
		assertFalse(objetos.getCountdown().isVisible());
		ShadowSoundPool.Playback loop = screen.lastPlayed();
		assertEquals(0.9f * 80 / 90 + 0.1f, loop.leftVolume, 1e-4); // the loops' volume
		assertTrue(Loops.isPlaying());
		assertTrue(objetos.getBotaoStop().isVisible());
		// Another 2400 ms is one bar at 600 ms a beat.
		MainScreen.idle(2400);
		assertEquals(played + 6, screen.played().size()); // the next bar
		screen.tap(objetos.getBotaoStop());
		assertFalse(Loops.isPlaying());
		assertTrue(objetos.getBotaoPlay().isVisible());

		// Stopped during its count-in (as Setup does), the loop still starts after it, and Stop silences it.
		shadowOf(list(openRecords(1), R.id.listLoops)).performItemClick(18);
		// One second into the 2400 ms count-in, the main activity is stopped; the loop must still
		// start afterwards.
		MainScreen.idle(1000);
		screen.activity.stop();
		MainScreen.idle(2500);
		assertTrue(objetos.getBotaoStop().isVisible());
		screen.tap(objetos.getBotaoStop());
		played = screen.played().size();
		MainScreen.idle(2400);
		assertEquals(played, screen.played().size());
		assertTrue(objetos.getBotaoPlay().isVisible());
	}

	@Test
	public void aSongFoundByTextStaysFoundAcrossTabsAndPlays() {
		RecordActivity records = openRecords(2);
		ListView list = list(records, R.id.listSongs);
		assertEquals(3, list.getAdapter().getCount()); // the artists
		// On the songs tab the Edit button opens a text dialog, which answer fills with the search
		// text.
		records.findViewById(R.id.buttonEdit).performClick();
		answer("roof");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Tin Roof", text(list, 0));
		// Tabs are clicked by index inside the tab strip, loops and then songs again; the filter
		// must survive the round trip.
		View tabs = records.findViewById(R.id.tabs);
		((android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(0)).getChildAt(1).performClick();
		((android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(0)).getChildAt(2).performClick();
		assertEquals("Tin Roof", text(list, 0));
		int played = screen.played().size();
		shadowOf(list).performItemClick(0);
		assertTrue(screen.recordManager().isPlayingSong());
		MainScreen.idle(20);
		assertEquals(played + 2, screen.played().size()); // its first note and the loop
		assertTrue(objetos.geteDot().getAlpha() > 0.9);
		screen.tap(objetos.getBotaoStop());
		assertFalse(screen.recordManager().isPlayingSong());
	}

	/** Records three notes (0.9 s), then exports them from the records screen as "Song", with that many free 4 KiB blocks. */
	private File exportRecording(int freeBlocks) {
		File storage = Environment.getExternalStorageDirectory();
		// Registers the storage volume for StatFs with 100000 blocks, freeBlocks of them free and
		// available.
		ShadowStatFs.registerStats(storage, 100000, freeBlocks, freeBlocks);
		// Granting in advance lets record start at once, without the permission request of the
		// first test.
		shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		record(3, 5, 7);
		RecordActivity records = openRecords(0);
		row(list(records, R.id.listRecords), 0).findViewById(R.id.buttonMp3).performClick();
		answer("Song");
		assertTrue(records.isFinishing());
		return new File(storage, "tmp/Real Bass.wav");
	}

	private File exportRecording() {
		File wav = exportRecording(100000);
		assertTrue(wav.exists());
		return wav;
	}

	/** 0.9 s needs 180 KiB: a large volume with 40 KiB free refuses the export. */
	@Test
	public void anExportTheFreeSpaceCannotHoldIsRefused() {
		File wav = exportRecording(10);
		assertEquals(screen.activity.getString(R.string.record_insufficient_space, 0), ShadowToast.getTextOfLatestToast());
		assertFalse(wav.exists());
	}

	@Test
	public void anExportLastsAsLongAsTheRecordingThenIsOfferedToShare() throws Exception {
		File wav = exportRecording();
		// After 900 ms, the recording's length, the export is done: the share dialog shows and the
		// WAV is gone.
		MainScreen.idle(900);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.activity.getString(R.string.record_would_like_share_file), shadowOf(share).getMessage());
		assertFalse(wav.exists());
		byte[] mp3 = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"Music/Real Bass/Real Bass - Song.mp3").toPath());
		// MPEG-1 Layer III frames at 44.1 kHz (1152 samples each) up to the ID3v1 tag.
		int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		int frames = 0, at = 0;
		// Each pass checks an MPEG header: an 0xFF sync byte, a second byte of 0xFA or 0xFB
		// (MPEG-1 Layer III) and a sampling-rate index of 0, which is 44.1 kHz; the loop stops at
		// the first byte that is not such a header.
		while ((mp3[at] & 0xff) == 0xff && (mp3[at + 1] & 0xfe) == 0xfa && (mp3[at + 2] & 0x0c) == 0) {
			// Frame length is 144000 times the bitrate over 44100, plus one byte when the padding
			// bit is set: at 128 kbps without padding, 144000 * 128 / 44100 = 417 bytes.
			at += 144000 * kbps[(mp3[at + 2] & 0xf0) >> 4] / 44100 + ((mp3[at + 2] & 2) >> 1);
			frames++;
		}
		assertEquals("TAG", new String(mp3, at, 3, "ISO-8859-1"));
		// The ID3v1 tag is the last 128 bytes, so the frames must end exactly where it begins.
		assertEquals(mp3.length, at + 128);
		// The recording's 0.9 s (less LAME's tag frame), and LAME's delay and padding: under three frames.
		double seconds = (frames - 1) * 1152 / 44100.0;
		// Three frames, 3 * 1152 / 44100, allow about 78 ms above the 0.9 s.
		assertTrue(seconds >= 0.9 && seconds < 0.9 + 3 * 1152 / 44100.0);
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainScreen.idle(10);
		// The share button starts a chooser whose EXTRA_INTENT carries the send intent itself.
		Intent send = shadowOf(screen.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/*", send.getType());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Real%20Bass%20-%20Song.mp3"));
	}

	@Test
	public void stopCancelsAnExportAndDeletesItsWav() {
		File wav = exportRecording();
		// Stopping 300 ms in, before the 900 ms export ends, must delete the WAV at once and keep
		// any MP3 from appearing later.
		MainScreen.idle(300);
		screen.tap(objetos.getBotaoStop());
		assertFalse(wav.exists());
		MainScreen.idle(900);
		assertFalse(new File(wav.getParentFile().getParentFile(), "Music/Real Bass/Real Bass - Song.mp3").exists());
	}
}
