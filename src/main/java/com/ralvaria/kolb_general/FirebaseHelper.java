/*
 * Logs named Firebase Analytics events, each carrying one boolean under the "value" key. The class
 * holds only a static helper and cannot be instantiated.
 */
package com.ralvaria.kolb_general;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events.
 */
public final class FirebaseHelper {
	private FirebaseHelper() {
	}

	/** Logs the event with the flag as its "value" parameter, e.g. "guitar_change" with true. */
	public static void sendFirebaseEvent(Context context, String event, boolean value) {
		Bundle params = new Bundle();
		params.putBoolean("value", value);
		FirebaseAnalytics.getInstance(context).logEvent(event, params);
	}
}
