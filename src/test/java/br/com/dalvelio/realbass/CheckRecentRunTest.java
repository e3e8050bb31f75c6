/*
 * Tests the reminder service on its own. Each run writes the service's preferences file (enabled,
 * lastRun), starts the service once and checks that it stopped itself. The test then reads the
 * alarm the service set or the notification it posted.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CheckRecentRunTest {
	/**
	 * One day is 86,400,000 ms.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Runs the service as the main screen leaves it: last run so many days ago, reminder on or off. */
	private void run(boolean enabled, long lastRun) {
		// commit writes synchronously, so the service sees these values when it starts.
		app.getSharedPreferences(app.getPackageName() + ".checkrecentrun", Context.MODE_PRIVATE).edit()
				.putBoolean("enabled", enabled).putLong("lastRun", lastRun).commit();
		// startCommand with flags 0 and start id 1 delivers a single start.
		ServiceController<CheckRecentRun> service = Robolectric.buildService(CheckRecentRun.class).create().startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void remindsOnlyWhenEnabledAndUnusedForThreeDaysAndOtherwiseLooksAgainWhenTheyAreUp() {
		long lastRun = System.currentTimeMillis() - DAY;
		run(true, lastRun);
		// After a run one day ago, the next check is scheduled three days after lastRun, which is
		// two days from now.
		assertEquals(lastRun + 3 * DAY, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().triggerAtTime);
		// With the reminder off, even four unused days post nothing.
		run(false, System.currentTimeMillis() - 4 * DAY);
		assertEquals(0, shadowOf(notifications).size());

		run(true, System.currentTimeMillis() - 4 * DAY);
		// With the reminder on and four unused days, the notification shows the reminder text and
		// opens the main screen when tapped.
		Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.reminder_text), shadowOf(reminder).getContentText());
		assertEquals("br.com.dalvelio.realbass.RealBassActivity",
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
