package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads: the outcome of loading a rewarded ad. */
public abstract class RewardedAdLoadCallback {
	public void onRewardedAdLoaded() {
	}

	public void onRewardedAdFailedToLoad(int errorCode) {
	}
}
