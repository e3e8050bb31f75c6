package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which can't be had here: it sends nothing anywhere and writes
 * each event and user property to the log.
 */
public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", "event " + name + " " + params);
	}

	public void setUserProperty(String name, String value) {
		Log.i("FirebaseAnalytics", "user property " + name + "=" + value);
	}
}
