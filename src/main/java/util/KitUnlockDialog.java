/*
 * Puts a yes/no dialog in front of a rewarded ad. Every path ends in one of the two callbacks,
 * which the caller uses to unlock the kit or leave it locked.
 */
package util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import br.com.dalvelio.realbass.R;

import unnamed.AppSettings;

/**
 * Asks whether to unlock a kit of the kit server. Yes unlocks it with a rewarded ad (at once for a
 * user who bought remove ads); no, or an ad that fails, leaves it locked.
 */
public final class KitUnlockDialog {
	private KitUnlockDialog() {
	}

	public static void show(Activity activity, Runnable onUnlocked, Runnable onCanceled) {
		// Dismissing the dialog with back or a touch outside counts as no, because the cancel
		// listener runs onCanceled too.
		new AlertDialog.Builder(activity)
				.setMessage(R.string.kit_unlock_message)
				.setPositiveButton(R.string.dialog_yes, (dialog, which) -> unlock(activity, onUnlocked, onCanceled))
				.setNegativeButton(R.string.dialog_no, (dialog, which) -> onCanceled.run())
				.setOnCancelListener(dialog -> onCanceled.run())
				.show();
	}

	private static void unlock(Activity activity, Runnable onUnlocked, Runnable onCanceled) {
		if (AppSettings.getInstance(activity).isLicensed()) {
			onUnlocked.run();
			return;
		}
		RewardedAd ad = new RewardedAd(activity, "REWARD_ON_UNLOCK_KIT");
		// An ad is loaded on each unlock. Failing to load or failing to show ends in onCanceled;
		// only an earned reward runs onUnlocked.
		ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				// Showing waits for the load callback, so nothing appears until the ad has
				// arrived.
				ad.show(activity, new RewardedAdCallback() {
					@Override
					public void onUserEarnedReward(RewardItem reward) {
						onUnlocked.run();
					}

					@Override
					public void onRewardedAdFailedToShow(int errorCode) {
						onCanceled.run();
					}
				});
			}

			@Override
			public void onRewardedAdFailedToLoad(int errorCode) {
				onCanceled.run();
			}
		});
	}
}
