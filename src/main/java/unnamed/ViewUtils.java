/*
 * Converts dp to pixels using the system density, with rounding: at density 1.5, dp(3) gives 4.5,
 * which rounds to 5.
 */
package unnamed;

import android.content.res.Resources;

/** Sizes in pixels. */
public final class ViewUtils {
	private ViewUtils() {
	}

	public static int dp(int value) {
		return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
	}
}
