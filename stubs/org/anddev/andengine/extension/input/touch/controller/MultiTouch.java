package org.anddev.andengine.extension.input.touch.controller;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stands in for the AndEngine MultiTouch extension's MultiTouch. */
public class MultiTouch {
	/** Whether the device's screen tracks several pointers. */
	public static boolean isSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
