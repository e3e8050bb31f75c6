package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads: the reward a rewarded ad grants. */
public interface RewardItem {
	String getType();

	int getAmount();
}
