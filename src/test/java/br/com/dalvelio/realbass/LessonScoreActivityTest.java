/*
 * Robolectric tests of the lesson score screen. open builds the screen from an intent carrying the
 * score, stars, lesson, the lesson list and the YouTube-gated name, then idles three seconds. The
 * tests read its text and image views. Where Retry, Next or Share act through the main screen, the
 * test first builds one with MainScreen.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import br.com.dalvelio.realbass.menu.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppSettings;

/** J19: the lesson score screen, started by its intent with the score and lessons extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LessonScoreActivityTest {
	/**
	 * Each entry has the form name;artist, and the score screen shows the part before the
	 * semicolon.
	 */
	private static final String[] LESSONS = {"Sunday Engine;Copper Street", "Tin Roof;Copper Street", "Blue Tram;Marta Quinn Trio"};
	private final Context context = ApplicationProvider.getApplicationContext();

	/** FileProvider keeps the folders of the first test that shares; each test has its own. */
	@Before
	@After
	public void forgetSharePaths() {
		// The cache is a private static map, so it is reached by reflection and cleared before and
		// after every test.
		ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private LessonScoreActivity open(String score, String stars, String lesson, String[] lessons, String unlockedYt) {
		Intent intent = new Intent(context, LessonScoreActivity.class);
		// The score extra is a list in the order score, stars, lesson entry.
		intent.putStringArrayListExtra("score", new ArrayList<>(Arrays.asList(score, stars, lesson)));
		intent.putExtra("lessons", lessons);
		intent.putExtra("unlockedYt", unlockedYt);
		LessonScoreActivity activity = Robolectric.buildActivity(LessonScoreActivity.class, intent).setup().get();
		// Three seconds on the main looper let any delayed UI work run before the test reads the
		// screen.
		idle(3000);
		return activity;
	}

	private static String text(LessonScoreActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int image(LessonScoreActivity activity, int id) {
		// The resource id that Robolectric records for the drawable tells which image the view
		// shows.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Launches a main screen for the actions whose results appear on it.
	 */
	private static RealBassActivity mainScreen() {
		return new MainScreen().activity;
	}

	@Test
	public void scoreAndStarsAppearAndTheBestScoreIsKept() {
		LessonScoreActivity activity = open("80.5", "3", LESSONS[0], LESSONS, "");
		assertEquals("Sunday Engine", text(activity, R.id.music_name));
		assertEquals(String.format("%.2f", 80.5f), text(activity, R.id.score));
		// Three stars means star 3 is filled and star 4 is empty.
		assertEquals(R.drawable.star, image(activity, R.id.score_star3));
		assertEquals(R.drawable.lesson_star_empty, image(activity, R.id.score_star4));
		// The first score for a lesson is also its best score.
		assertEquals(String.format("%.2f", 80.5f), text(activity, R.id.best_score));

		activity = open("50", "4", LESSONS[0], LESSONS, "");
		// A lower later score leaves the best at 80.5, yet the stored stars become 4.
		assertEquals(String.format("%.2f", 80.5f), text(activity, R.id.best_score));
		assertArrayEquals(new String[] {"80.5", "4"}, DatabaseHelper.getInstance(context).getStarAndScoreByLessonName("Sunday Engine"));
		assertTrue(activity.findViewById(R.id.score_exit).performClick());
		assertTrue(activity.isFinishing());
	}

	/** Retry plays this lesson, Next the one after it; after the last lesson, with none unlocked, the first. */
	@Test
	public void retryAndNextAskTheMainScreenToPlayTheLesson() {
		RealBassActivity main = mainScreen();
		// With a two-entry list, Next from the first entry goes to "Missing;Nobody", and Next from
		// the second wraps around to the first.
		String[] lessons = {LESSONS[0], "Missing;Nobody"};
		LessonScoreActivity activity = open("10", "1", LESSONS[0], lessons, "");
		assertTrue(activity.findViewById(R.id.btn_score_nextlesson).performClick());
		assertTrue(activity.isFinishing());
		// Next to that entry closes the score screen, and no song is playing on the main screen.
		assertFalse(main.getRecordManager().isPlayingSong());
		activity = open("10", "1", LESSONS[0], lessons, "");
		assertTrue(activity.findViewById(R.id.btn_score_retry).performClick());
		assertTrue(main.getRecordManager().isPlayingSong());

		// Stopping first makes the later assertion show that the wrap-around itself started a
		// song.
		main.getRecordManager().stop();
		activity = open("10", "1", lessons[1], lessons, "");
		assertTrue(activity.findViewById(R.id.btn_score_nextlesson).performClick());
		assertTrue(main.getRecordManager().isPlayingSong());
	}

	/** The YouTube-gated next lesson asks first; Yes unlocks it (read back after the last lesson) and opens the channel. */
	@Test
	public void theYoutubeGatedLessonIsUnlockedByYes() {
		RealBassActivity main = mainScreen();
		LessonScoreActivity activity = open("10", "1", LESSONS[0], LESSONS, "Tin Roof");
		// When the next lesson is gated, Next shows the YouTube icon.
		assertEquals(R.drawable.ic_next_youtube, image(activity, R.id.img_btn_next));
		assertTrue(activity.findViewById(R.id.btn_score_nextlesson).performClick());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		idle(100);
		// The unlocked-lessons setting now holds the record for Tin Roof.
		assertEquals("Tin Roof;1;lesson_ozzy;", AppSettings.getInstance(context).getLessonsUnlocked());
		assertTrue(main.fromYoutubeActivity);
		// Yes also opens a youtube: URI with ACTION_VIEW, marks the main screen as coming back
		// from it, and turns Next's icon plain.
		Intent channel = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, channel.getAction());
		assertEquals("youtube", channel.getData().getScheme());
		assertEquals(R.drawable.ic_next, image(activity, R.id.img_btn_next));

		// The plain icon shows here even though Tin Roof is still passed as gated.
		activity = open("10", "1", LESSONS[2], LESSONS, "Tin Roof");
		assertEquals(R.drawable.ic_next, image(activity, R.id.img_btn_next));
		assertTrue(activity.findViewById(R.id.btn_score_nextlesson).performClick());
		assertTrue(main.getRecordManager().isPlayingSong());
	}

	/** Share writes the screen as <lesson>.png and offers it through the main screen's chooser; the button comes back. */
	@Test
	public void shareWritesTheScreenshotAndOpensTheChooser() {
		RealBassActivity main = mainScreen();
		LessonScoreActivity activity = open("10", "1", LESSONS[0], LESSONS, "");
		View share = activity.findViewById(R.id.score_share);
		assertTrue(share.performClick());
		// After 700 ms the PNG has been written and the chooser started.
		idle(700);
		assertTrue(new File(activity.getExternalFilesDir(null), "Sunday Engine.png").length() > 0);
		// The chooser is started from the main activity, not from the score screen.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals(View.VISIBLE, share.getVisibility());
	}
}
