/*
 * Checks SequencerActivity, a step grid of instrument tracks played by a loop thread. Tests tap
 * grid cells by pixel, run the loop thread's looper a millisecond at a time and count what the
 * SoundPool shadow played. The grid has 16 steps a bar plus two more columns, so one bar gives 18.
 * PlaybackSettings and ValueAnimator's scale are static and are put back in a finally block. Saved
 * loops are files under the app's sequencers folder, and their count decides whether Save or
 * Create is offered.
 */
package com.ralvaria.kolb_general.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralvaria.kolb_general.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import unnamed.InstrumentAdapter;
import unnamed.PlaybackSettings;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class SequencerActivityTest {
	private final Context context = ApplicationProvider.getApplicationContext();

	/**
	 * Runs the full create, start, resume setup and returns the screen.
	 */
	private SequencerActivity open(Intent intent) {
		return Robolectric.buildActivity(SequencerActivity.class, intent).setup().get();
	}

	private Intent intent() {
		return new Intent(context, SequencerActivity.class);
	}

	/** Taps the grid's cell of (row, column). */
	private static void tapCell(SequencerActivity activity, int row, int col) {
		View grid = activity.findViewById(R.id.gridView);
		float density = grid.getResources().getDisplayMetrics().density;
		// Aims at the cell's centre: column 4 sits at 4.5 cell widths, turned from dp to pixels by
		// the screen density.
		float x = (col + 0.5f) * SequencerGridView.CELL_WIDTH_DP * density;
		float y = (row + 0.5f) * SequencerGridView.CELL_HEIGHT_DP * density;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make one tap.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets the loop thread run for ms milliseconds of the clock. */
	private static void play(SequencerActivity activity, int ms) {
		// Runs what is already due, then moves the clock 1 ms at a time so each step fires at its
		// own moment; with ms = 0 it only runs what is due.
		ShadowLooper loop = shadowOf(activity.getLoopThread().getLooper());
		loop.idle();
		for (int i = 0; i < ms; i++) {
			loop.idleFor(Duration.ofMillis(1));
		}
	}

	@Test
	public void toggledStepsSoundAtTheTempoUntilStopThenClearEmptiesTheGrid() {
		SequencerActivity activity = open(intent());
		// Track 0 is the kick row, the one tapped below.
		Track kick = activity.getTracks().get(0);
		assertEquals(8, activity.getTracks().size());
		// 16 steps of one bar plus two more columns.
		assertEquals(18, activity.getColumnCount());
		tapCell(activity, 0, 0);
		tapCell(activity, 0, 4);
		tapCell(activity, 1, 17);
		assertTrue(kick.getSteps().get(0) && kick.getSteps().get(4));
		// The tap in the last column, 17, sets no step in row 1.
		assertFalse(activity.getTracks().get(1).getSteps().contains(true));

		// Not following the play head: no scroll animation runs on the paused clock
		activity.findViewById(R.id.btnFollow).performClick();
		activity.findViewById(R.id.btnPlayPause).performClick();
		assertEquals(PlaybackState.Playing, activity.getPlayState());
		// 120 bpm, 4 steps a beat: a step lasts 125 ms, so step 4 sounds at 500 ms
		play(activity, 499);
		// By 499 ms only step 0 has sounded the kick; the next millisecond reaches step 4.
		assertEquals(1, shadowOf(activity.getSoundPool()).getResourcePlaybacks(R.raw.seq_kick).size());
		play(activity, 1);
		assertEquals(2, shadowOf(activity.getSoundPool()).getResourcePlaybacks(R.raw.seq_kick).size());
		// Row 1 has no set step, so the snare never sounds.
		assertFalse(shadowOf(activity.getSoundPool()).wasResourcePlayed(R.raw.seq_snare));
		// Running the main looper lets the play head show while playing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playHead).getVisibility());

		activity.findViewById(R.id.btnStop).performClick();
		assertEquals(PlaybackState.Stopped, activity.getPlayState());
		// Stop resets the timer to zero and hides the play head.
		assertEquals("0:00:00", ((TextView) activity.findViewById(R.id.timerText)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.playHead).getVisibility());
		activity.findViewById(R.id.btnClear).performClick();
		// Clear empties every step of the kick row, the same Track object held from before.
		assertFalse(kick.getSteps().contains(true));
	}

	/** Counting up past the end of the bar, following goes back with the played step to the start. */
	@Test
	public void countingUpFollowsThePlayedStepBackToTheStart() {
		// countUp is static and is reset in the finally block so other tests start without it.
		PlaybackSettings.getInstance().countUp = true;
		// Scroll animations end on their first frame: on the paused clock, follow restarting one every 16 ms keeps the looper busy without end.
		ValueAnimator.setDurationScale(0);
		try {
			SequencerActivity activity = open(intent());
			HorizontalScrollView scroll = activity.findViewById(R.id.hScroll);
			activity.findViewById(R.id.btnPlayPause).performClick();
			// Starts playback with no time passed; the main looper's 100 ms then moves the shared
			// clock too, so the scroll position is taken at step 0.
			play(activity, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			int atStep0 = scroll.getScrollX();
			// 12 × 125 - 100 = 1400 ms, added to the first 100 ms, reaches 1500 ms, where step 12
			// sounds; the view has scrolled right by then.
			play(activity, 12 * 125 - 100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertTrue(scroll.getScrollX() > atStep0);
			// step 16 plays step 0
			play(activity, 400);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Clock so far 100 + 1400 + 100 + 400 = 2000 ms, which is step 16 (2000 / 125), and
			// the view is back where it was at step 0.
			assertEquals(16, activity.getCurrentStep());
			assertEquals(atStep0, scroll.getScrollX());
		} finally {
			PlaybackSettings.getInstance().countUp = false;
			// Animators run at normal speed again for other tests.
			ValueAnimator.setDurationScale(1);
		}
	}

	@Test
	public void extendStopsAtTheFreeLimitOfFourBars() {
		SequencerActivity activity = open(intent());
		View extend = activity.findViewById(R.id.extendTimeButton);
		// Five clicks, one more than the limit allows.
		for (int i = 0; i < 5; i++) {
			extend.performClick();
		}
		// Four bars: 4 × 16 + 2 = 66 columns; the extend button is disabled and its lock shown.
		assertEquals(4 * 16 + 2, activity.getColumnCount());
		assertFalse(extend.isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.addExtendTimeLock).getVisibility());
		activity.findViewById(R.id.reductTimeButton).performClick();
		assertEquals(3 * 16 + 2, activity.getColumnCount());
		// Reducing removes a bar from the columns and from each track's steps, 50 in both.
		assertEquals(3 * 16 + 2, activity.getTracks().get(0).getSteps().size());
	}

	@Test
	public void tempoPickerSetsTheTempoAndTheStepLength() {
		SequencerActivity activity = open(intent());
		activity.findViewById(R.id.tempoLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) shadowOf(dialog).getView()).setValue(150);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("150", ((TextView) activity.findViewById(R.id.tempoValue)).getText().toString());
		// At 150 bpm and 4 steps a beat, 60000 / 150 / 4 = 100 ms a step.
		assertEquals(100.0, activity.stepDurationMs(), 1e-9);
	}

	@Test
	public void aDeletedInstrumentCanBeAddedAgain() {
		SequencerActivity activity = open(intent());
		RecyclerView list = activity.findViewById(R.id.instrumentRecycler);
		InstrumentAdapter.Holder first = (InstrumentAdapter.Holder) list.findViewHolderForAdapterPosition(0);
		// Deleting the row at adapter position 0 leaves seven tracks, the first named Kick.
		first.getDelete().performClick();
		assertEquals(7, activity.getTracks().size());
		assertEquals("Kick", activity.getTracks().get(0).getInstrument().getName());

		activity.findViewById(R.id.btnAddInstrument).performClick();
		// Item 0 of the add dialog appends a track with instrument id 1 at the end, sized to the
		// current 18 columns.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(8, activity.getTracks().size());
		assertEquals(1, activity.getTracks().get(7).getInstrument().getId());
		assertEquals(18, activity.getTracks().get(7).getSteps().size());
	}

	@Test
	public void aSavedLoopOpensAgainByItsId() {
		SequencerActivity activity = open(intent());
		tapCell(activity, 2, 5);
		activity.findViewById(R.id.btnSave).performClick();
		// Save closes the screen and writes one file in the sequencers folder; its name is the
		// loop id.
		assertTrue(activity.isFinishing());
		String[] saved = new File(context.getFilesDir(), "sequencers").list();
		assertEquals(1, saved.length);

		// Reopened by that id, only the tapped step of row 2 is set, and the loop is titled
		// Untitled loop.
		SequencerActivity reopened = open(intent().putExtra("loop_id", saved[0]));
		assertEquals(saved[0], reopened.getLoopId());
		assertTrue(reopened.getTracks().get(2).getSteps().get(5));
		assertEquals(1, reopened.getTracks().get(2).getSteps().stream().filter(b -> b).count());
		assertEquals("Untitled loop", ((Toolbar) reopened.findViewById(R.id.topBar)).getTitle().toString());
	}

	@Test
	public void atTheFreeLimitOfFourSavedLoopsCreateReplacesSave() {
		// Each pass opens a new screen and saves an empty loop, four files in all.
		for (int i = 0; i < 4; i++) {
			open(intent()).findViewById(R.id.btnSave).performClick();
		}
		SequencerActivity activity = open(intent());
		// With four loops saved, Save is hidden and Create shown.
		assertEquals(View.GONE, activity.findViewById(R.id.btnSave).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCreate).getVisibility());
	}

	@Test
	public void aLessonOpensAsAGridOfItsNotes() {
		SequencerActivity activity = open(intent().putExtra("lesson_id", 1).putExtra("lesson_mode", true));
		// One bar of 4/4 at 100 bpm in eighths: kick, snare, clap, hi-hat, tom, crash, and the bass note
		assertEquals(100, activity.getBpm());
		assertEquals(2, activity.getStepsPerBeat());
		assertEquals(8 + 2, activity.getColumnCount());
		assertEquals(7, activity.getTracks().size());
		// Row 6 holds the bass note, named by its number; the kick plays MIDI note 36 on steps 0
		// and 4 only.
		assertEquals("Note 28", activity.getTracks().get(6).getInstrument().getName());
		Track kick = activity.getTracks().get(0);
		assertEquals(36, (int) kick.getInstrument().getMidiNote());
		assertTrue(kick.getSteps().get(0) && kick.getSteps().get(4));
		assertEquals(2, kick.getSteps().stream().filter(b -> b).count());
		// A lesson also offers the variants button.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnVariants).getVisibility());
	}

	@Test
	public void anEditedLessonIsSavedAsTheUsersOwnAndOpensAsTheSameGrid() {
		SequencerActivity activity = open(intent().putExtra("lesson_id", 1).putExtra("lesson_mode", true));
		// Row 1, column 1 is toggled before saving, so the copy differs from lesson 1.
		tapCell(activity, 1, 1);
		activity.findViewById(R.id.btnSave).performClick();
		assertTrue(activity.isFinishing());

		// The user's saved lesson opens under id 10000 with the same bar length, tempo and rows.
		SequencerActivity reopened = open(intent().putExtra("lesson_id", 10000).putExtra("lesson_mode", true));
		assertEquals(8 + 2, reopened.getColumnCount());
		assertEquals(100, reopened.getBpm());
		assertEquals(7, reopened.getTracks().size());
		for (int row = 0; row < 7; row++) {
			// Every row's steps match the edited grid, including the toggled cell.
			assertEquals(activity.getTracks().get(row).getSteps(), reopened.getTracks().get(row).getSteps());
		}
		assertTrue(reopened.getTracks().get(1).getSteps().get(1));
	}
}
