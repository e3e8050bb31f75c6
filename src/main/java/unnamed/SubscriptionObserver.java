/*
 * Keeps one lazily made instance per process, created under the class lock. hasAccess reads the
 * lesson's premium flag first, so a free lesson never touches the settings.
 */
package unnamed;

import android.content.Context;

/** Tells whether the user may open a lesson: a free lesson, or any lesson once premium is bought. */
public final class SubscriptionObserver {
	private static SubscriptionObserver instance;

	public static synchronized SubscriptionObserver getInstance(Context context) {
		if (instance == null) {
			instance = new SubscriptionObserver();
		}
		return instance;
	}

	public boolean hasAccess(Context context, Lesson lesson) {
		return !lesson.getPremium() || AppSettings.getInstance(context).isLicensed();
	}
}
