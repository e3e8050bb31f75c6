package com.ralvaria.security;

import android.content.Context;

/**
 * Stand-in for the maker's security library (com.ralvaria.security and its native "security"
 * library), which can't be had: its check always refuses. No key, setting or class passes it.
 */
public final class SecurityHandler {
	public static Context context;

	public static void verify(SecurityHandler handler, Context context) {
		throw new SecurityException("security check refused");
	}
}
