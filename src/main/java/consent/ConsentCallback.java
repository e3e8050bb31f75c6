/*
 * Ends the consent flow by logging any form or update error and then running the screen's callback
 * in every case. The screen therefore continues whether or not consent was gathered.
 */
package consent;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import util.ActivityCallback;

/**
 * The end of the consent step (see ConsentHelper): logs a failure, then hands on to the screen's
 * callback.
 */
public final class ConsentCallback implements ConsentForm.OnConsentFormDismissedListener {
	private final ActivityCallback listener;

	public ConsentCallback(ActivityCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onConsentFormDismissed(FormError formError) {
		if (formError != null) {
			// The tag matches ConsentHelper's name, so both steps appear under one log filter.
			Log.w("ConsentHelper", "consent: " + formError.getMessage());
		}
		listener.run();
	}
}
