/*
 * Tests the chords screen: its grid of chords, the diagram drawn for a selection, drag reordering,
 * saving the order and presets, the editor round trip and the five-string set. start builds the
 * activity and settle waits for its load; names, grid and drawn read the results, while touch and
 * drag feed raw MotionEvents to the grid and diagram.
 */
package br.com.dalvelio.realbass.menu.menuChords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.dalvelio.realbass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.Chord;
import unnamed.ChordDatabase;

@RunWith(RobolectricTestRunner.class)
public class ChordsActivityTest {

	static ChordsActivity start() {
		Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChordsActivity.class);
		ChordsActivity activity = Robolectric.buildActivity(ChordsActivity.class, intent).setup().get();
		settle(activity);
		return activity;
	}

	/** Runs the main looper until the chords load is over and the grid is laid out. */
	static void settle(ChordsActivity activity) {
		// Sleeps 10 ms of real time and idles the looper on each turn while the pending job is
		// active, up to 6000 turns, about a minute.
		for (int i = 0; i < 6000 && activity.getPendingJob() != null && activity.getPendingJob().isActive(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		idle(100);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> names(ChordsActivity activity) {
		List<String> names = new ArrayList<>();
		for (Chord chord : activity.getGridFragment().getChordAdapter().getChords()) {
			names.add(chord.fullName);
		}
		return names;
	}

	static RecyclerView grid(ChordsActivity activity) {
		return activity.findViewById(R.id.grid_recycler_view);
	}

	/** The images the chord diagram draws, by resource name, in order. */
	static List<String> drawn(ChordsActivity activity) {
		List<String> names = new ArrayList<>();
		// Only the two drawBitmap overloads are overridden, so lines, text and other bitmap calls
		// draw normally and go unrecorded.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				// Robolectric describes a resource bitmap by its path; dropping everything up to
				// the last slash leaves the resource name, such as chord_f1.
				names.add(shadowOf(bitmap).getDescription().replaceAll(".*/", ""));
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				names.add(shadowOf(bitmap).getDescription().replaceAll(".*/", ""));
			}
		};
		activity.findViewById(R.id.chord_diagram).draw(canvas);
		return names;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Long-presses the grid's item at from and drags it onto the item at to. */
	static void drag(ChordsActivity activity, int from, int to) {
		RecyclerView grid = grid(activity);
		// from and to are child indexes, which match adapter positions only while the first item
		// is on screen.
		View start = grid.getChildAt(from);
		View end = grid.getChildAt(to);
		float x = start.getX() + start.getWidth() / 2f;
		float y = start.getY() + start.getHeight() / 2f;
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		// one task at a time: while a drag runs, its scroll check posts itself every frame
		long pressEnd = SystemClock.uptimeMillis() + ViewConfiguration.getLongPressTimeout() + 100;
		// Runs tasks until the drag begins, the long-press timeout plus 100 ms has passed on the
		// looper clock, or no task is queued, which a zero next task time shows.
		while (!activity.getGridFragment().getDragDropManager().isDragging() && SystemClock.uptimeMillis() < pressEnd
				&& !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		float dx = end.getX() + end.getWidth() / 2f - x;
		float dy = end.getY() + end.getHeight() / 2f - y;
		// Ten MOVE steps along the straight line, each followed by one task, so the drag handler
		// follows the finger step by step.
		for (int i = 1; i <= 10; i++) {
			touch(grid, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		touch(grid, MotionEvent.ACTION_UP, x + dx, y + dy);
		// A second of looper time lets the drop finish before the order is read.
		idle(1000);
	}

	@Test
	public void gridListsTheDatabaseChordsAndATapDrawsOne() {
		ChordsActivity activity = start();
		assertEquals(List.of("C", "C5", "D", "D5", "E", "Em", "E5", "G", "G5", "A", "Am", "A5"), names(activity));
		assertFalse(drawn(activity).contains("chord_f1"));
		grid(activity).getChildAt(1).performClick();
		assertEquals("C5", ((TextView) activity.findViewById(R.id.txt_chord_name)).getText().toString());
		// C5: A string fret 3 finger 1, D string fret 5 finger 3; E and G not played
		List<String> drawn = drawn(activity);
		assertEquals(List.of("bt_round_bt", "bt_round", "bt_round", "bt_round_bt"), drawn.subList(0, 4));
		assertTrue(drawn.containsAll(List.of("chord_f1", "chord_f3", "chord_n_1")));
	}

	@Test
	public void a5TogglesPowerChordsAndAHighOneDrawsFromItsLowestFret() {
		ChordsActivity activity = start();
		activity.findViewById(R.id.btn_a5_toggle).performClick();
		// The toggle reloads the chords, so the grid is waited for again.
		settle(activity);
		assertTrue(AppSettings.getInstance(activity).isPowerChords());
		assertEquals(List.of("C5", "D5", "E5", "G5", "A5"), names(activity));
		grid(activity).getChildAt(4).performClick();
		// Item 4 of the power-chord list is A5.
		assertTrue(drawn(activity).contains("chord_n_5"));
	}

	@Test
	public void dragReordersAndEditSaveKeepsTheOrderAndOffersAPreset() {
		ChordsActivity activity = start();
		// Outside edit mode a drag leaves the order as it was.
		drag(activity, 0, 2);
		assertEquals("C", names(activity).get(0));
		activity.findViewById(R.id.btn_edit_save).performClick();
		drag(activity, 0, 2);
		// In edit mode dragging C from 0 to 2 moves C5 and D up one place each.
		assertEquals(List.of("C5", "D", "C"), names(activity).subList(0, 3));
		activity.findViewById(R.id.btn_edit_save).performClick();
		// The saved order holds chord ids; the editor test shows that C has id 1.
		assertEquals(List.of(8, 2, 1), AppSettings.getInstance(activity).getChordOrder().subList(0, 3));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Saving offers a preset dialog; accepting it brings the presets table to three rows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(3L, DatabaseUtils.queryNumEntries(ChordDatabase.getInstance(activity).getReadableDatabase(), "presets"));
		// A newly started screen reads the saved order back.
		assertEquals(List.of("C5", "D", "C"), names(start()).subList(0, 3));
	}

	@Test
	public void backSavesTheOrderWhileEditingAndLeavesAfterTheAd() {
		ChordsActivity activity = start();
		activity.findViewById(R.id.btn_edit_save).performClick();
		drag(activity, 1, 0);
		// Back while editing stores the order at once, with the dragged C5 first, while finishing
		// only follows after more looper time.
		activity.onBackPressed();
		assertEquals(8, (int) AppSettings.getInstance(activity).getChordOrder().get(0));
		idle(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theEditorChangesTheSelectedChordAndTheGridReloadsIt() {
		ChordsActivity activity = start();
		grid(activity).getChildAt(0).performClick();
		activity.findViewById(R.id.btn_edit_save).performClick();
		View diagram = activity.findViewById(R.id.chord_diagram);
		touch(diagram, MotionEvent.ACTION_DOWN, 50, 50);
		// A press and release 2 px apart is a tap on the diagram, which in edit mode starts the
		// editor for a result with the selected chord's id.
		touch(diagram, MotionEvent.ACTION_UP, 52, 50);
		Intent editorIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(1, editorIntent.getExtras().get("chord_id"));

		ChordActivity editor = Robolectric.buildActivity(ChordActivity.class, editorIntent).setup().get();
		((EditText) editor.findViewById(R.id.chord_editor_fret_s1)).setText("5");
		editor.findViewById(R.id.chord_editor_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// Robolectric does not return results by itself, so the editor's result intent is handed
		// to the chords screen, which then reloads.
		shadowOf(activity).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		settle(activity);
		assertEquals("5", activity.getSelectedChord().fretS1);
		assertTrue(drawn(activity).contains("bt_round"));
	}

	@Test
	public void fiveStringsListTheFiveStringChords() {
		// The preference is written before start, so the screen loads with five strings from the
		// beginning.
		AppSettings.getInstance(ApplicationProvider.getApplicationContext()).putPreference(".stringscount", 5);
		ChordsActivity activity = start();
		assertEquals(14, names(activity).size());
		assertTrue(names(activity).contains("B5"));
	}
}
