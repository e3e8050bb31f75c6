/*
 * A Runnable that a screen hands to a step it starts. Its run method has an empty body, so
 * finishing that step changes nothing, whatever the kind.
 */
package util;

import android.app.Activity;

/**
 * What a screen does once a step it started (the consent step) is over. Kind 1, ModeActivity's:
 * that screen shows no ad, so it carries on as it is.
 */
public final class ActivityCallback implements Runnable {
	private final Activity activity;
	private final int kind;

	public ActivityCallback(Activity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void run() {
	}
}
