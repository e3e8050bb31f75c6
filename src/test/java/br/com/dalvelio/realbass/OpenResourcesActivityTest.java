/*
 * Launches the unlock screen through ActivityScenario and clicks its unlock button. It then runs
 * the main looper and checks that the scenario now holds a different activity instance, so the
 * screen was recreated.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OpenResourcesActivityTest {

	/** Pressing unlock plays the rewarded ad (stand-in) through, then the screen is recreated. */
	@Test
	public void unlockRunsTheRewardThenRecreatesTheScreen() {
		Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OpenResourcesActivity.class);
		// A lambda can only capture effectively final locals, so the first instance is held in an
		// AtomicReference for the later identity check.
		AtomicReference<OpenResourcesActivity> first = new AtomicReference<>();
		try (ActivityScenario<OpenResourcesActivity> scenario = ActivityScenario.launch(intent)) {
			scenario.onActivity(activity -> {
				first.set(activity);
				assertTrue(activity.findViewById(R.id.bt_unlock).performClick());
			});
			shadowOf(Looper.getMainLooper()).idle();
			scenario.onActivity(activity -> assertNotSame(first.get(), activity));
		}
	}
}
