package br.com.dalvelio.realbass.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for Google Play's in-app billing (the service and its client helper), which can't be
 * had here. It answers unpaid: the user owns nothing and every purchase flow ends without a
 * purchase (user cancelled). Only a test's own call to setOwned gives the user an item.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	private static final Set<String> owned = new CopyOnWriteArraySet<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setupDone;
	private boolean disposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * Context and key are ignored; the real helper keeps both and binds the billing service in
	 * startSetup.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the user owns sku from now on (or nothing, with null). */
	public static void setOwned(String sku) {
		if (sku == null) {
			owned.clear();
		} else {
			owned.add(sku);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(() -> {
			setupDone = !disposed;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		});
	}

	/**
	 * Unlike the real helper, which throws IllegalStateException before setup is done or after
	 * dispose, neither this nor launchPurchaseFlow checks setupDone or disposed.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(() -> {
			Inventory inventory = new Inventory();
			for (String sku : owned) {
				inventory.addPurchase(new Purchase(sku));
			}
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		handler.post(() -> {
			if (owned.contains(sku)) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
			} else {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			}
		});
	}

	/** No billing activity is ever started, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public void dispose() {
		disposed = true;
		setupDone = false;
	}
}
