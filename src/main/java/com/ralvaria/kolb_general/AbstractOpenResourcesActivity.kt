/*
 * Gives subclasses an unlock button and a suspend helper for rewarded ads. A tap on bt_unlock
 * calls loadRewardKit, which each subclass supplies. reward turns the ad's load and show callbacks
 * into two waits in a row, so the caller's coroutine resumes only after the ad is done.
 */
package com.ralvaria.kolb_general

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** A screen that offers to unlock resources by watching a rewarded ad. */
abstract class AbstractOpenResourcesActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_resources)
        findViewById<View>(R.id.bt_unlock).setOnClickListener { loadRewardKit() }
    }

    abstract fun loadRewardKit()

    /**
     * Loads and shows the rewarded ad of the placement: onReward runs when the user earns the
     * reward, onComplete when the ad is closed or could not be loaded or shown.
     */
    suspend fun reward(placement: String, onComplete: () -> Unit, onReward: () -> Unit) {
        val ad = RewardedAd(this, placement)
        // Waits for the load; a failed load skips the show and goes straight to onComplete.
        val loaded = suspendCancellableCoroutine<Boolean> { continuation ->
            ad.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() = continuation.resume(true)

                override fun onRewardedAdFailedToLoad(errorCode: Int) = continuation.resume(false)
            })
        }
        if (loaded) {
            suspendCancellableCoroutine<Unit> { continuation ->
                ad.show(this, object : RewardedAdCallback() {
                    // onReward runs inside the ad's callback, while the coroutine is still
                    // waiting.
                    override fun onUserEarnedReward(reward: RewardItem) = onReward()

                    override fun onRewardedAdClosed() = continuation.resume(Unit)

                    override fun onRewardedAdFailedToShow(errorCode: Int) = continuation.resume(Unit)
                })
            }
        }
        // onComplete runs once on every path that is not cancelled; a cancelled wait throws and
        // skips it.
        onComplete()
    }
}
