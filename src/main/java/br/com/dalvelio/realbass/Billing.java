/*
 * The constructor starts IabHelper's setup and queries the inventory only when setup succeeds, so
 * a remove-ads already bought is restored on every start. buyRemoveAds reaches the same removeAds
 * after a successful purchase. Both paths answer later through callbacks, so each callback first
 * checks that destroy has not cleared iabHelper. After destroy, pending callbacks and buyRemoveAds
 * do nothing.
 */
package br.com.dalvelio.realbass;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import br.com.dalvelio.realbass.util.IabHelper;
import br.com.dalvelio.realbass.util.IabResult;
import br.com.dalvelio.realbass.util.Inventory;
import br.com.dalvelio.realbass.util.Purchase;

import unnamed.AppSettings;

/**
 * In-app billing of the one item, remove-ads: at start a purchase already made is restored, and
 * buyRemoveAds runs the store's purchase flow. Owning it sets the premium flag (Preferences.isRkadl)
 * and hides the banner.
 */
public class Billing {
	public static final String SKU_REMOVE_ADS = "remove_ads";
	/** Request code of the purchase flow, handed back through IabHelper.handleActivityResult. */
	private static final int RC_REQUEST = 10001;
	/** The store's public licence key of the app is not in the repository (the stand-in needs none). */
	private static final String BASE64_PUBLIC_KEY = "";

	private final Activity activity;
	private final AdView adView;
	private IabHelper iabHelper;

	public Billing(Activity activity, AdView adView) {
		this.activity = activity;
		this.adView = adView;
		iabHelper = new IabHelper(activity, BASE64_PUBLIC_KEY);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (iabHelper == null || result.isFailure())
					return;
				iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if (iabHelper != null && result.isSuccess() && inventory.hasPurchase(SKU_REMOVE_ADS))
							removeAds();
					}
				});
			}
		});
	}

	public void buyRemoveAds() {
		// Before setup has finished, or after destroy, a tap does nothing.
		if (iabHelper == null || !iabHelper.isSetupDone())
			return;
		iabHelper.launchPurchaseFlow(activity, SKU_REMOVE_ADS, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// The sku is compared as well, so a purchase of any other item leaves the ads on.
				if (iabHelper != null && result.isSuccess() && SKU_REMOVE_ADS.equals(purchase.getSku()))
					removeAds();
			}
		}, "");
	}

	public IabHelper getIabHelper() {
		return iabHelper;
	}

	public void destroy() {
		// Disposing once and clearing the field turns every callback still pending into a no-op.
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}

	private void removeAds() {
		// The flag is stored in AppSettings, which Preferences.isRkadl reads, so Interstitials
		// stops loading and showing ads from then on. INVISIBLE keeps the banner's room in the
		// layout, unlike GONE.
		AppSettings.getInstance(activity).setLicensed(true);
		adView.setVisibility(View.INVISIBLE);
		adView.setEnabled(false);
	}
}
