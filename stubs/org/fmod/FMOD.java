/*
 * Each init replaces the stored application context; close clears it.
 */
package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Android Java glue (fmod.jar), which can't be had here. The real class hands
 * the application context to the native FMOD library (for asset access and audio output) and takes
 * it back; this one only holds the context between init and close.
 */
public class FMOD {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void close() {
		context = null;
	}
}
