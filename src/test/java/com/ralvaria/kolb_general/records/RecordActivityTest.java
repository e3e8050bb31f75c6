/*
 * Checks RecordActivity, whose tabs list recordings, lessons, loops and songs, and
 * MetronomeActivity. The tabs come from the PARAM_TABS extra, or a set of four when it is absent.
 * A pick from a list acts on the main screen and closes the records screen. The metronome reports
 * its tempo and beats as an activity result that the records screen passes back, and both values
 * are also kept in AppSettings.
 */
package com.ralvaria.kolb_general.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import br.com.dalvelio.realbass.Loops;
import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.RealBassActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import recordings.RecordsPage;
import unnamed.AppSettings;

/** The shared library's records screen (J28) and its metronome (J29), each started by its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RecordActivityTest {
	private final Context context = ApplicationProvider.getApplicationContext();

	private static void idle() {
		// Runs the main looper over three seconds of clock so delayed work in the pager and lists
		// has run before any check.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
	}

	private RecordActivity open(int... tabs) {
		Intent intent = new Intent(context, RecordActivity.class);
		// With no ids given, the extra is left out entirely rather than sent as an empty array.
		if (tabs.length > 0) {
			intent.putExtra("PARAM_TABS", tabs);
		}
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
		idle();
		return records;
	}

	private static void select(RecordActivity records, int position) {
		TabLayout tabs = records.findViewById(R.id.tab_layout);
		tabs.getTabAt(position).select();
		idle();
	}

	private static ListView list(RecordsPage page) {
		return page.getListView();
	}

	private static String title(ListView list, int position) {
		// Builds a fresh row view from the adapter and reads its R.id.textView, so no layout pass
		// is needed.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView)).getText().toString();
	}

	/** Started with no extras over the main screen: its four tabs list the program's data, a tap plays, the tab is kept. */
	@Test
	public void tabsListTheMainScreensDataAndTheLastTabIsKept() throws Exception {
		// A record file in the app's external records folder; the list shows its name without the
		// .rec ending.
		File dir = context.getExternalFilesDir("records");
		dir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(dir, "Take 1.rec"))) {
			writer.write("1000\n0;1;3\n");
		}
		// The main screen is created first, because a pick in the songs list must start playback
		// on its record manager.
		RealBassActivity main = Robolectric.buildActivity(RealBassActivity.class).setup().get();
		idle();

		RecordActivity records = open();
		TabLayout tabs = records.findViewById(R.id.tab_layout);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Songs", tabs.getTabAt(3).getText().toString());
		// On first opening the pager shows page 1.
		assertEquals(1, ((ViewPager) records.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Take 1", title(list(records.recordsData), 0));
		assertEquals("Sunday Engine", title(list(records.lessonsData), 0));
		// The loops tab lists one row per entry of Loops.getLoopsList().
		assertEquals(Loops.getLoopsList().length, list(records.loopsData).getCount());
		select(records, 3);
		assertEquals("Sunday Engine", title(list(records.songsData), 0));
		// Item 1 of the songs list is picked with a null view; the main screen must then be
		// playing a song, and the records screen closes.
		list(records.songsData).performItemClick(null, 1, 1);
		assertTrue(main.getRecordManager().isPlayingSong());
		assertTrue(records.isFinishing());

		records = open();
		// The new screen opens on tab 3, the last one chosen.
		assertEquals(3, ((ViewPager) records.findViewById(R.id.pager)).getCurrentItem());
		select(records, 2);
		// Picking loop 5 makes it the last loop and closes the screen.
		list(records.loopsData).performItemClick(null, 5, 5);
		assertEquals(5, Loops.getLastLoopId());
		assertTrue(records.isFinishing());
	}

	/** The music tab asks for storage by the position it has, not by its id. */
	@Test
	public void theSongsTabAsksForStorageWhereverItSits() {
		// With ids 0, 2, 3 and 5, position 1 holds id 2 and position 2 holds id 3.
		RecordActivity records = open(0, 2, 3, 5);
		select(records, 1);
		// Position 1 asks for nothing; only position 2 asks for read access to external storage.
		assertNull(shadowOf(records).getLastRequestedPermission());
		select(records, 2);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
				shadowOf(records).getLastRequestedPermission().requestedPermissions[0]);
	}

	/** The Metronome menu item opens the metronome; its Start returns the tempo and beats, stored, through the records screen. */
	@Test
	public void metronomeFromTheMenuReturnsTheChosenTempoAndBeats() {
		RecordActivity records = open(0, 5);
		Toolbar toolbar = records.findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menuMetronome, 0));
		// Started for a result, so the metronome's answer comes back to the records screen.
		Intent started = shadowOf(records).getNextStartedActivityForResult().intent;
		assertEquals(MetronomeActivity.class.getName(), started.getComponent().getClassName());

		MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class, started).setup().get();
		assertEquals("Metronome", ((Toolbar) metronome.findViewById(R.id.toolbar)).getTitle().toString());
		// Two taps 600 ms apart: 60000 / 600 = 100 beats a minute.
		tap(metronome, 10000);
		tap(metronome, 10600);
		assertTrue(metronome.findViewById(R.id.layoutBeat3).performClick());
		assertTrue(metronome.beat3Layout.isSelected());
		assertTrue(metronome.findViewById(R.id.layoutStart).performClick());
		// Start sets RESULT_OK with bpm 100 and beats 3, and stores both in AppSettings.
		Intent result = shadowOf(metronome).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(metronome).getResultCode());
		assertEquals(100, result.getIntExtra("bpm", 0));
		assertEquals(3, result.getIntExtra("beats", 0));
		assertEquals(100, AppSettings.getInstance(context).getMetronomeBpm());
		assertEquals(3, AppSettings.getInstance(context).getMetronomeBeats());

		// The records screen receives that result, closes, and passes the bpm on in its own
		// result.
		shadowOf(records).receiveResult(started, Activity.RESULT_OK, result);
		assertTrue(records.isFinishing());
		assertEquals(100, shadowOf(records).getResultIntent().getIntExtra("bpm", 0));
	}

	private static void tap(MetronomeActivity metronome, long time) {
		// Only a down event is sent, with its event time given, so the tempo follows the given
		// times rather than the clock.
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0);
		metronome.findViewById(R.id.layoutTap).dispatchTouchEvent(down);
	}

	/** Tap tempo: the first tap and too slow taps leave the tempo, too fast taps give 400. */
	@Test
	public void tapsSetTheTempoWithinItsRange() {
		MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
		// The first tap has nothing to measure against and leaves 120.
		tap(metronome, 50000);
		assertEquals(120, metronome.bpmPicker.getValue());
		// 500 ms would give 60000 / 500 = 120 anyway, so the value stays 120.
		tap(metronome, 50500);
		assertEquals(120, metronome.bpmPicker.getValue());
		// 400 ms gives 60000 / 400 = 150.
		tap(metronome, 50900);
		assertEquals(150, metronome.bpmPicker.getValue());
		// 2000 ms would be 30 beats a minute, too slow, so 150 stays.
		tap(metronome, 52900);
		assertEquals(150, metronome.bpmPicker.getValue());
		// 50 ms would be 1200; it is held at 400, the top of the range, and that value is stored.
		tap(metronome, 52950);
		assertEquals(400, metronome.bpmPicker.getValue());
		assertEquals(400, AppSettings.getInstance(metronome).getMetronomeBpm());
		assertNotNull(metronome.findViewById(R.id.pickerBpm));
	}
}
