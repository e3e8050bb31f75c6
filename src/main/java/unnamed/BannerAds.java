/*
 * Keeps at most one banner per placement key in a static map. show replaces any banner under the
 * key with a new one appended to the root and starts its load. resume forwards to the banner under
 * the key, and release destroys it and detaches it from its parent.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

/** Banner ads of the screens, one per placement key, added at the end of a screen's root layout. */
public final class BannerAds {
	private static final Map<String, AdView> banners = new HashMap<>();

	private BannerAds() {
	}

	public static void show(Activity activity, View root, String key) {
		// A root that is not a ViewGroup, or a finishing screen, gets no banner, and any older
		// banner under the key stays.
		if (!(root instanceof ViewGroup) || activity.isFinishing()) {
			return;
		}
		// Releasing first means that calling show twice for one key leaves a single banner.
		release(key);
		AdView banner = new AdView(activity);
		((ViewGroup) root).addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(50)));
		banner.loadAd(new AdRequest.Builder().build());
		banners.put(key, banner);
	}

	public static void resume(String key) {
		AdView banner = banners.get(key);
		if (banner != null) {
			banner.resume();
		}
	}

	public static void release(String key) {
		AdView banner = banners.remove(key);
		if (banner != null) {
			banner.destroy();
			if (banner.getParent() instanceof ViewGroup) {
				((ViewGroup) banner.getParent()).removeView(banner);
			}
		}
	}
}
