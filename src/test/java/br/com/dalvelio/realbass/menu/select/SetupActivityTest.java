/*
 * Checks SetupActivity's carousel of types. The type stored in Preferences decides which card is
 * centred on opening, and the right arrow moves one card. Next stores the centred type and opens
 * ModeActivity, while Close leaves the stored value as it was. The list has a blank card at each
 * end, so card positions are shifted by one from type numbers.
 */
package br.com.dalvelio.realbass.menu.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import br.com.dalvelio.realbass.Preferences;
import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity;
import br.com.dalvelio.realbass.menu.select.setup.SetupActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SetupActivityTest {
	private final Context context = ApplicationProvider.getApplicationContext();

	private SetupActivity start(int storedType) {
		// Preferences are set up and the type stored before the screen is built, since the opening
		// card is checked right after; the second of clock lets its scroll settle.
		Preferences.initPreferences(context.getSharedPreferences(context.getPackageName(), 0));
		Preferences.setGuitar(storedType);
		SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, new Intent(context, SetupActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	/** The centred type (adapter position - 1, past the leading blank pad). */
	private static int centred(SetupActivity activity) {
		RecyclerView list = activity.findViewById(R.id.rv_menu);
		// Example: the card at adapter position 6 is type 5.
		return list.getChildAdapterPosition(list.findChildViewUnder(list.getWidth() / 2f, list.getHeight() / 2f)) - 1;
	}

	/** The last type, past the trailing blank pad, is centred on opening, and Close keeps it. */
	@Test
	public void opensOnTheStoredLastTypeAndCloseKeepsIt() {
		SetupActivity activity = start(5);
		// Type 5 is last, and the trailing blank card lets it sit in the centre.
		assertEquals(5, centred(activity));

		activity.findViewById(R.id.bt_close).performClick();
		// Close does not change the stored type; it stays 5.
		assertEquals(5, Preferences.getGuitar());
		assertTrue(activity.isFinishing());
	}

	/** The first type, past the leading blank pad, is centred on opening; one right arrow centres the next type, which Next stores before opening the strings screen. */
	@Test
	public void rightArrowCentresTheNextTypeAndNextStoresIt() {
		SetupActivity activity = start(0);
		assertEquals(0, centred(activity));
		activity.findViewById(R.id.bt_right).performClick();
		// Two seconds of clock let the smooth scroll end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, centred(activity));

		activity.findViewById(R.id.fl_next).performClick();
		// Next writes the centred type, 1, before starting the strings screen.
		assertEquals(1, Preferences.getGuitar());
		assertEquals(ModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
