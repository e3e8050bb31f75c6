/*
 * Exercises Billing and Interstitials against a plain Activity, with time moved by the main
 * looper's clock through waitFor. Ownership comes from IabHelper.setOwned, and Interstitials
 * reports its banner calls to a Base proxy that records method names.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.dalvelio.realbass.util.IabHelper;
import unnamed.AppSettings;

/** Billing and Interstitials, the two sides of the remove-ads purchase. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppSettings.getInstance(activity);
	}

	@After
	public void tearDown() {
		// The owned item is static, so clearing it keeps a purchase set in one test from carrying
		// into the next.
		IabHelper.setOwned(null);
	}

	private static void waitFor(Duration time) {
		// A zero duration runs only tasks already due; a longer one moves the looper clock forward
		// and runs whatever comes due.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	@Test
	public void anUnpaidPurchaseLeavesTheAdsAndAnItemOwnedIsRestoredWithTheBannerHidden() {
		AdView adView = new AdView(activity);
		Billing billing = new Billing(activity, adView);
		waitFor(Duration.ZERO);
		billing.buyRemoveAds();
		// With nothing owned the purchase does not complete: the flag stays off and the banner
		// stays visible.
		waitFor(Duration.ZERO);
		assertFalse(Preferences.isRkadl());
		assertEquals(View.VISIBLE, adView.getVisibility());

		IabHelper.setOwned(Billing.SKU_REMOVE_ADS);
		new Billing(activity, adView);
		waitFor(Duration.ZERO);
		assertTrue(Preferences.isRkadl());
		// A new Billing finds the owned item on start, sets the flag and makes the banner
		// INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, adView.getVisibility());
	}

	@Test
	public void anInterstitialComesAtMostEveryThreeMinutesWithTheBannerHiddenAndNeverOnceAdsAreRemoved() {
		final List<String> calls = new ArrayList<>();
		// Proxy needs Base to be an interface; every call returns null, which holds only while the
		// methods called return void or an object type.
		Base base = (Base) Proxy.newProxyInstance(Base.class.getClassLoader(), new Class<?>[] { Base.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		Interstitials interstitials = new Interstitials(activity, base);
		waitFor(Duration.ofMinutes(2));
		interstitials.maybeShowInterstitialAfterTime(); // too soon after the start
		waitFor(Duration.ofMinutes(1));
		interstitials.maybeShowInterstitialAfterTime();
		interstitials.maybeShowInterstitialAfterTime(); // too soon after the last one
		waitFor(Duration.ZERO);
		// Only the call at three minutes shows an interstitial: the banner is hidden for it and
		// shown again, giving exactly these two calls.
		assertEquals(Arrays.asList("hideAdMob", "showAdMob"), calls);

		AppSettings.getInstance(activity).setLicensed(true);
		waitFor(Duration.ofMinutes(3));
		interstitials.maybeShowInterstitialAfterTime();
		waitFor(Duration.ZERO);
		// Once licensed, another three minutes pass and no further call is made.
		assertEquals(2, calls.size());
	}
}
