/*
 * Checks two chord screens through Robolectric. Picking a preset on the preset list rewrites the
 * stored chord order, and the chords screen then shows that order. The autoplay screen keeps its
 * tempo and third-chord choice in AppSettings across a pause and a fresh start. Shared steps come
 * from ChordsActivityTest, and AppSettings is the state both tests read back.
 */
package br.com.dalvelio.realbass.menu.menuChords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import br.com.dalvelio.realbass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ChordsPresetAndAutoplayTest {

	@Test
	public void presetsListTheDatabasePresetsAndAPickReordersTheChords() {
		ChordsActivity chords = ChordsActivityTest.start();
		chords.findViewById(R.id.btn_edit_chord_presets).performClick();
		// The preset screen is started with the exact intent the chords button sent, so whatever
		// extras it carries reach it.
		Intent intent = shadowOf(chords).getNextStartedActivity();
		ChordsPresetActivity presets = Robolectric.buildActivity(ChordsPresetActivity.class, intent).setup().get();
		ListView list = presets.findViewById(R.id.chords_preset_list);
		// Two presets are listed; the row at position 1 is built through the adapter so its title
		// and its chord line can be read.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Rock", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("E5 / G5 / A5 / C5 / D5", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

		// Clicking that row, position 1 with id 1, must finish the preset screen at once.
		list.performItemClick(row, 1, 1);
		assertTrue(presets.isFinishing());
		// The stored order is a list of chord ids, not names; the name check after settling shows
		// the same order reached the chords screen, the preset's five chords first and then C.
		assertEquals(List.of(9, 10, 11, 8, 12), AppSettings.getInstance(presets).getChordOrder());
		ChordsActivityTest.settle(chords);
		assertEquals(List.of("E5", "G5", "A5", "C5", "D5", "C"), ChordsActivityTest.names(chords).subList(0, 6));
	}

	/**
	 * Builds the autoplay screen through the full create, start, resume setup; the controller is
	 * returned so a test can pause it later.
	 */
	private static ActivityController<ChordsAutoplayActivity> autoplay() {
		Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChordsAutoplayActivity.class);
		return Robolectric.buildActivity(ChordsAutoplayActivity.class, intent).setup();
	}

	/**
	 * Sends a down then an up at (5, 5) with the current uptime, so the button sees one tap at the
	 * clock's present time.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void autoplayStoresTempoAndPatternsAndRestoresThem() {
		ActivityController<ChordsAutoplayActivity> controller = autoplay();
		ChordsAutoplayActivity activity = controller.get();
		NumberPicker tempo = activity.findViewById(R.id.tempo_picker);
		// A fresh screen shows 120 beats a minute and offers four patterns for the third chord.
		assertEquals(120, tempo.getValue());
		Spinner third = activity.findViewById(R.id.chords_autoplay_3_chord_spinner);
		assertEquals(4, third.getCount());
		// Position 2 is chosen, then the looper runs for 100 ms so the selection is handled before
		// the taps.
		third.setSelection(2);
		ChordsActivityTest.idle(100);
		// two taps about 400 ms apart on a chord button: about 150 beats a minute
		View button = activity.findViewById(R.id.chords_autoplay_2_chord_button);
		tap(button);
		// lastTapTime is read right after each tap, so the interval is whatever the screen itself
		// recorded.
		long first = activity.lastTapTime;
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		tap(button);
		// Integer division: a 400 ms gap gives 60000 / 400 = 150, a 425 ms gap gives 141 and a 426
		// ms gap 140, so the check accepts gaps from 398 to 425 ms.
		int bpm = (int) (60000 / (activity.lastTapTime - first));
		assertTrue(bpm > 140 && bpm <= 150);
		assertEquals(bpm, tempo.getValue());
		// The settings are read only after pause, so by then the tempo and chord choice must be
		// stored.
		controller.pause();
		AppSettings settings = AppSettings.getInstance(activity);
		assertEquals(bpm, settings.getMetronomeBpm());
		// Spinner position 2 is stored as chord id 3, and the new screen shows it back at position
		// 2.
		assertEquals(3, settings.getChord3Id());

		// A second screen, built from scratch, must take both values from the stored settings.
		ChordsAutoplayActivity again = autoplay().get();
		assertEquals(bpm, ((NumberPicker) again.findViewById(R.id.tempo_picker)).getValue());
		assertEquals(2, ((Spinner) again.findViewById(R.id.chords_autoplay_3_chord_spinner)).getSelectedItemPosition());
		((Toolbar) again.findViewById(R.id.chords_toolbar)).getChildAt(0).performClick();
		// The toolbar's first child is clicked and must close the screen.
		assertTrue(again.isFinishing());
	}
}
