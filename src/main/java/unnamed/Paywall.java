/*
 * Setup runs asynchronously. The purchase flow starts only when setup succeeds and the activity is
 * still live, and the helper is disposed on every path the listeners reach.
 */
package unnamed;

import android.app.Activity;

import br.com.dalvelio.realbass.util.IabHelper;

/**
 * Opens the purchase of premium through in-app billing; a bought item sets the premium flag of the
 * settings store. The screen it was opened from (NavigationState.origin) goes with the purchase.
 */
public final class Paywall {
	public static final String SKU_PREMIUM = "premium";
	private static final int REQUEST_CODE = 10001;

	private Paywall() {
	}

	public static void open(final Activity activity) {
		final IabHelper helper = new IabHelper(activity, null);
		helper.startSetup(setup -> {
			if (!setup.isSuccess() || activity.isFinishing()) {
				helper.dispose();
				return;
			}
			// Read when setup completes, not when open is called; null goes out as an empty
			// string.
			String origin = NavigationState.origin;
			helper.launchPurchaseFlow(activity, SKU_PREMIUM, REQUEST_CODE, (result, purchase) -> {
				if (result.isSuccess() && purchase != null) {
					AppSettings.getInstance(activity).setLicensed(true);
				}
				helper.dispose();
			}, origin != null ? origin : "");
		});
	}
}
