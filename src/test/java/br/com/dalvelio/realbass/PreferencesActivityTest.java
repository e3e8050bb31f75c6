/*
 * Drives the preferences screen by binding rows straight from its RecyclerView adapter, then reads
 * the results back through the static Preferences getters and AppSettings. Each helper binds a
 * fresh row, so a click, toggle or slide reaches the adapter's own listeners for that position.
 * The default locale and the cached AppSettings field are process-wide, so both are put back after
 * every test.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
	private final Locale locale = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(locale);
		// Clearing the static cache keeps a value cached during one test from reaching the next.
		AppSettings.cachedRkadl = null;
	}

	private static PreferencesActivity start() {
		Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PreferencesActivity.class);
		// setup() takes the activity through create, start, resume and visible, so its list and
		// adapter exist when it returns.
		return Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
	}

	/** The row at position, bound by the screen's own adapter. */
	private static View row(PreferencesActivity activity, int position) {
		RecyclerView list = activity.findViewById(R.id.recyclerView);
		RecyclerView.Adapter adapter = list.getAdapter();
		// A new holder is made on every call rather than reading a laid-out child, so positions
		// off screen can be reached and every call binds from the current data.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static void toggle(PreferencesActivity activity, int position) {
		((Switch) row(activity, position).findViewById(R.id.pref_switch)).toggle();
	}

	private static void slide(PreferencesActivity activity, int position, int value) {
		((SeekBar) row(activity, position).findViewById(R.id.pref_slider)).setProgress(value);
	}

	/** Each kind of row stores its value where the game's Preferences reads it. */
	@Test
	public void rowsChangeWhatTheGameReads() {
		PreferencesActivity activity = start();
		row(activity, 0).performClick();
		// Clicking the first row opens a choice dialog; picking item 2 is what makes
		// getSelectedScale return 2 below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		for (int position : new int[] {1, 2, 3, 4, 5, 9}) {
			toggle(activity, position);
		}
		slide(activity, 6, 1);
		slide(activity, 7, 45);
		slide(activity, 8, 30);
		assertEquals(2, Preferences.getSelectedScale());
		assertTrue(Preferences.isReverseStrings() && Preferences.isLetRing() && Preferences.isSoloLockCasaZero());
		assertTrue(Preferences.isBend() && Preferences.isChordSustain());
		assertFalse(Preferences.isDeviceRotate());
		assertEquals(1, Preferences.getScaleLength());
		assertEquals(45, Preferences.getGuitarVolume());
		assertEquals(30, Preferences.getLoopsVolume());
	}

	@Test
	public void toolbarBackFinishes() {
		PreferencesActivity activity = start();
		Toolbar toolbar = activity.findViewById(R.id.toolbarPreferencesOption);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// The navigation button is found by its type, as an ImageButton child of the toolbar,
			// not by an id.
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		}
		assertTrue(activity.isFinishing());
	}

	/** The last row, a button when the privacy options are offered. */
	private static View lastRow(PreferencesActivity activity) {
		RecyclerView list = activity.findViewById(R.id.recyclerView);
		// Built from the activity passed in, so the row reflects the locale and licence in force
		// when that activity started.
		return row(activity, list.getAdapter().getItemCount() - 1);
	}

	/** The privacy button is there only where consent is required (the EEA) and the user is not premium. */
	@Test
	public void privacyButtonOnlyWhereRequiredAndNotPremium() {
		// The default locale decides the privacy row: with US no button is offered, with GERMANY
		// it appears.
		Locale.setDefault(Locale.US);
		assertFalse(lastRow(start()) instanceof Button);
		Locale.setDefault(Locale.GERMANY);
		PreferencesActivity activity = start();
		assertEquals("Privacy options", ((Button) lastRow(activity)).getText().toString());
		// performClick returns true only when a click listener is attached, so the button does act
		// on a click.
		assertTrue(lastRow(activity).performClick());
		// Once licensed, a newly started screen leaves the button out even in the German locale.
		AppSettings.getInstance(activity).setLicensed(true);
		assertFalse(lastRow(start()) instanceof Button);
	}
}
