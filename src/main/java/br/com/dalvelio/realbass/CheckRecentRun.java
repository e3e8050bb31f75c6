/*
 * Each start reads the file once, decides, and stops. When the reminder is due it posts a
 * notification; otherwise it schedules its own next start with AlarmManager at lastRun plus
 * DELAY_MS. Because the main screen restamps lastRun, an alarm that comes before the new due time
 * only schedules again. When enabled is false nothing is scheduled, so the chain ends there.
 */
package br.com.dalvelio.realbass;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * The return reminder. The main screen stamps lastRun (ms) and enabled in the file
 * "<package>.checkrecentrun" and starts this service; when enabled and the app has not run for
 * DELAY_MS it posts a notification that opens the main screen, otherwise it sets an alarm to look
 * again when that time is up. Then it stops.
 */
public class CheckRecentRun extends Service {
	/** How long the app may go unused before the reminder. */
	static final long DELAY_MS = 3L * 24 * 60 * 60 * 1000;
	private static final String CHANNEL_ID = "checkrecentrun";
	private static final int NOTIFICATION_ID = 1;
	private static final String MAIN_SCREEN = "br.com.dalvelio.realbass.RealBassActivity";
	/**
	 * FLAG_IMMUTABLE exists from API 23, and from API 31 every PendingIntent must state its
	 * mutability, so it is added wherever it exists.
	 */
	private static final int IMMUTABLE = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences settings = getSharedPreferences(getPackageName() + ".checkrecentrun", MODE_PRIVATE);
		if (settings.getBoolean("enabled", false)) {
			// Without a stored lastRun the base is now, so a first check schedules rather than
			// notifies. Example: lastRun at day 0 noon and a check on day 1 give a due time of day
			// 3 noon and an alarm. If the app has not run by then, that alarm's check notifies.
			long due = settings.getLong("lastRun", System.currentTimeMillis()) + DELAY_MS;
			if (System.currentTimeMillis() >= due) {
				sendNotification();
			} else {
				// Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent every time,
				// so a new alarm replaces the previous one. RTC does not wake the device; the
				// alarm fires when it next wakes.
				PendingIntent check = PendingIntent.getService(this, 0, new Intent(this, CheckRecentRun.class),
						PendingIntent.FLAG_UPDATE_CURRENT | IMMUTABLE);
				((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, due, check);
			}
		}
		// stopSelf(startId) stops only if no newer start has arrived. START_NOT_STICKY keeps the
		// system from restarting the service after a kill.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void sendNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Channels exist from API 26. Creating a channel that already exists keeps the user's
		// settings for it, so doing it on each notification is harmless.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(this, MAIN_SCREEN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent content = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | IMMUTABLE);
		// The fixed ID makes a new reminder replace one still shown, and auto-cancel removes it
		// when tapped.
		manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.reminder_text))
				.setContentIntent(content)
				.setAutoCancel(true)
				.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
