package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded ad, with no network: loadAd reports a loaded ad on the
 * main thread; show plays it through at once: opened, the reward (one "unlock") earned, closed.
 */
public final class RewardedAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private boolean loaded;

	public RewardedAd(Context context, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
		handler.post(() -> {
			loaded = true;
			callback.onRewardedAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show(Activity activity, RewardedAdCallback callback) {
		if (!loaded) {
			callback.onRewardedAdFailedToShow(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			return;
		}
		loaded = false;
		callback.onRewardedAdOpened();
		handler.post(() -> {
			callback.onUserEarnedReward(new RewardItem() {
				@Override
				public String getType() {
					return "unlock";
				}

				@Override
				public int getAmount() {
					return 1;
				}
			});
			callback.onRewardedAdClosed();
		});
	}
}
