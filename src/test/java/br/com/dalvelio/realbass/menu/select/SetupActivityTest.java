package br.com.dalvelio.realbass.menu.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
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

	@Before
	public void storedType() {
		Preferences.initPreferences(context.getSharedPreferences(context.getPackageName(), 0));
		Preferences.setGuitar(2);
	}

	private SetupActivity start() {
		SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, new Intent(context, SetupActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	/** The centred type (adapter position - 1, past the leading blank pad). */
	private static int centred(SetupActivity activity) {
		RecyclerView list = activity.findViewById(R.id.rv_menu);
		return list.getChildAdapterPosition(list.findChildViewUnder(list.getWidth() / 2f, list.getHeight() / 2f)) - 1;
	}

	@Test
	public void nextStoresTheCentredTypeAndOpensTheStringsScreen() {
		SetupActivity activity = start();
		assertEquals(2, centred(activity));

		activity.findViewById(R.id.bt_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		int type = centred(activity);
		assertTrue("right arrow moves on: " + type, type > 2);

		activity.findViewById(R.id.fl_next).performClick();
		assertEquals(type, Preferences.getGuitar());
		assertEquals(ModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leftArrowAndCloseStoreTheCentredType() {
		SetupActivity activity = start();
		activity.findViewById(R.id.bt_left).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		int type = centred(activity);
		assertTrue("left arrow moves back: " + type, type < 2);

		activity.findViewById(R.id.bt_close).performClick();
		assertEquals(type, Preferences.getGuitar());
		assertTrue(activity.isFinishing());
	}
}
