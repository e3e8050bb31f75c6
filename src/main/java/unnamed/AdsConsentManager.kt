/*
 * Fetches the consent state from Google's User Messaging Platform and publishes it only when the
 * update request succeeds.
 */
package unnamed

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/** The user's consent to ads, through Google's User Messaging Platform. */
object AdsConsentManager {
    /** The consent state, once asked for; null before. */
    var consentInformation: ConsentInformation? = null
        /**
         * Written only by the success callback in requestConsentInfoUpdate.
         */
        private set

    /** Asks the platform for the current consent state; consentInformation holds it on success. */
    fun requestConsentInfoUpdate(activity: Activity) {
        val info = UserMessagingPlatform.getConsentInformation(activity)
        // The failure callback is empty, so a failed update leaves consentInformation as it was,
        // null if no earlier request succeeded.
        info.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(),
            { consentInformation = info }, { })
    }
}
