package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' interstitial, with no network: loadAd reports a loaded ad on the
 * main thread; show opens it and the user closes it at once (onAdOpened, then onAdClosed).
 */
public final class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;
	private int shown;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * This runs without an ad unit ID; the real loadAd throws IllegalStateException when none was
	 * set.
	 */
	public void loadAd(AdRequest request) {
		handler.post(() -> {
			loaded = true;
			if (adListener != null) {
				adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** How many times this ad was shown. */
	public int getShownCount() {
		return shown;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		shown++;
		if (adListener != null) {
			adListener.onAdOpened();
			handler.post(() -> {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			});
		}
	}
}
