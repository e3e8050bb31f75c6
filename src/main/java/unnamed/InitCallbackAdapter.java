/*
 * Bridges InitListener results to a Google Mobile Ads InitializationCompleteCallback: success is
 * forwarded as is, and a failure is logged as a warning under the Vungle mediation adapter's tag
 * before being passed on.
 */
package unnamed;

import android.util.Log;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;

public final class InitCallbackAdapter implements InitListener {
    public final InitializationCompleteCallback callback;

    public InitCallbackAdapter(InitializationCompleteCallback initializationCompleteCallback) {
        this.callback = initializationCompleteCallback;
    }

    @Override // unnamed.InitListener
    public final void onSucceeded() {
        this.callback.onInitializationSucceeded();
    }

    @Override // unnamed.InitListener
    public final void onFailed(AdError adError) {
        Log.w(VungleMediationAdapter.TAG, adError.toString());
        // The callback takes a String, so only the AdError's text reaches it.
        this.callback.onInitializationFailed(adError.toString());
    }
}
