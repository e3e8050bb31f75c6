/*
 * Runs one purchase and has no layout of its own. onCreate sets up the billing helper, and its
 * asynchronous setup either closes the screen or starts the purchase flow. The flow's result comes
 * back through onActivityResult, which the helper must see so that it can call onPurchaseFinished.
 * Every path ends in finish.
 */
package br.com.dalvelio.realbass.menu.select.menuBassType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.dalvelio.realbass.Billing;
import br.com.dalvelio.realbass.util.IabHelper;
import br.com.dalvelio.realbass.util.IabResult;
import br.com.dalvelio.realbass.util.Purchase;

import unnamed.AppSettings;

/**
 * Buys remove ads: starts the in-app purchase at once and closes when it ends. A bought item sets
 * the premium flag.
 */
public class InAppActivity extends Activity {
	private static final int PURCHASE_REQUEST = 10001;
	/** The app's billing key of the store; not known here (the billing stand-in takes any). */
	private static final String BASE64_PUBLIC_KEY = "";

	private IabHelper iabHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iabHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
		iabHelper.startSetup(result -> {
			// A screen that is already finishing does not start the flow.
			if (result.isFailure() || isFinishing()) {
				finish();
				return;
			}
			iabHelper.launchPurchaseFlow(this, Billing.SKU_REMOVE_ADS, PURCHASE_REQUEST, this::onPurchaseFinished, "");
		});
	}

	private void onPurchaseFinished(IabResult result, Purchase purchase) {
		// Only a successful purchase of the remove-ads SKU sets the license; a cancel or an error
		// closes the screen without changing it.
		if (result.isSuccess() && purchase != null && Billing.SKU_REMOVE_ADS.equals(purchase.getSku())) {
			AppSettings.getInstance(this).setLicensed(true);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		iabHelper.dispose();
		super.onDestroy();
	}
}
