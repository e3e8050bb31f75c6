/*
 * Licensed users skip the ad. Otherwise each call builds a new interstitial and shows it once it
 * has loaded, and every outcome the listener handles ends in the caller's callback.
 */
package unnamed

import android.app.Activity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Loads the interstitial of [placement] and shows it over [activity]; [onAdClosed] runs once it is
 * closed, or at once when it fails to load, the activity is finishing or remove-ads was bought.
 */
fun showInterstitialAdAndLoadKit(activity: Activity, placement: String, onAdClosed: () -> Unit) {
    if (AppSettings.getInstance(activity).isLicensed) {
        onAdClosed()
        return
    }
    // Needed because inside the listener object onAdClosed names the listener's own override, so
    // calling it there would recurse instead of reaching the caller.
    val closed = onAdClosed
    val ad = InterstitialAd(activity)
    ad.adUnitId = placement
    ad.setAdListener(object : AdListener() {
        override fun onAdLoaded() {
            if (activity.isFinishing) closed() else ad.show()
        }

        override fun onAdFailedToLoad(errorCode: Int) = closed()

        override fun onAdClosed() = closed()
    })
    ad.loadAd(AdRequest.Builder().build())
}
