/*
 * The ad listener keeps the state. loading is cleared when a load ends either way, and closing an
 * ad restores the banner and loads the next one, because a loaded interstitial is shown only once.
 * maybeShowInterstitialAfterTime is the only path that shows an ad. onPause and onResume must
 * follow the screen's own calls so that nothing shows while it is paused.
 */
package br.com.dalvelio.realbass;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The main screen's interstitial ads: one is kept loaded and shown at most once every INTERVAL_MS
 * (counted from the start for the first one), never while the screen is paused and never once
 * remove-ads was bought. The banner is hidden while an interstitial is open.
 */
public class Interstitials {
	/** The least time between two interstitials. */
	private static final long INTERVAL_MS = 3 * 60 * 1000;

	private final Base base;
	private final InterstitialAd interstitialAd;
	/**
	 * Keeps a second loadAd from starting while one is still in flight.
	 */
	private boolean loading;
	private boolean paused;
	/**
	 * Measured with elapsedRealtime, which keeps counting through deep sleep.
	 */
	private long lastShown;

	public Interstitials(Activity activity, final Base base) {
		this.base = base;
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				loading = false;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load is not retried here; the next verifyNewInterstitial, from a show
				// attempt, a resume or a close, tries again.
				loading = false;
			}

			@Override
			public void onAdOpened() {
				base.hideAdMob();
			}

			@Override
			public void onAdClosed() {
				base.showAdMob();
				verifyNewInterstitial();
			}
		});
		lastShown = SystemClock.elapsedRealtime();
		verifyNewInterstitial();
	}

	/** Starts loading an interstitial unless one is loaded or loading (or ads were removed). */
	public void verifyNewInterstitial() {
		if (!Preferences.isRkadl() && !loading && !interstitialAd.isLoaded()) {
			loading = true;
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public void maybeShowInterstitialAfterTime() {
		// Example: lastShown is 0. A call at 120,000 ms returns, since less than 180,000 ms have
		// passed. At 200,000 ms a loaded ad is shown and lastShown becomes 200,000. With no ad
		// loaded, lastShown stays put, so the next call shows as soon as one is ready.
		if (Preferences.isRkadl() || paused || SystemClock.elapsedRealtime() - lastShown < INTERVAL_MS)
			return;
		if (interstitialAd.isLoaded()) {
			lastShown = SystemClock.elapsedRealtime();
			interstitialAd.show();
		} else {
			verifyNewInterstitial();
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		verifyNewInterstitial();
	}
}
