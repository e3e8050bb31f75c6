/*
 * Runs the User Messaging Platform consent flow: it requests a consent information update and, on
 * success, loads and shows the form only when required. Either path ends in the same
 * ConsentCallback.
 */
package consent;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent for ads: updates the consent information, then shows the consent
 * form where it is required. The callback runs when this is done, also when the update fails.
 */
public final class ConsentHelper {
	private ConsentHelper() {
	}

	public static void show(Activity activity, ConsentCallback callback) {
		ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
		// The update's failure listener reuses onConsentFormDismissed, so an update error is
		// logged and the callback still runs once.
		information.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, callback),
				callback::onConsentFormDismissed);
	}
}
