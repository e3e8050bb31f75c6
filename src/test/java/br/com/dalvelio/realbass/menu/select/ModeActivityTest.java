/*
 * Checks ModeActivity. The string-count buttons write Preferences, and Next and Close finish the
 * screen. Remove ads opens InAppActivity, whose result depends on the owned item set on IabHelper.
 * That owned item is static, so it is cleared after every test.
 */
package br.com.dalvelio.realbass.menu.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.dalvelio.realbass.Billing;
import br.com.dalvelio.realbass.Preferences;
import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.menu.select.menuBassType.InAppActivity;
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity;
import br.com.dalvelio.realbass.util.IabHelper;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {
	private final Context context = ApplicationProvider.getApplicationContext();

	@After
	public void nothingOwned() {
		IabHelper.setOwned(null);
	}

	private ModeActivity start() {
		return Robolectric.buildActivity(ModeActivity.class, new Intent(context, ModeActivity.class)).setup().get();
	}

	@Test
	public void theChosenStringsReachTheGameSettings() {
		ModeActivity activity = start();
		activity.findViewById(R.id.bt_5_strings).performClick();
		// Each click writes at once; the last one pressed, 4, wins.
		assertEquals(5, Preferences.getStrings());
		activity.findViewById(R.id.bt_4_strings).performClick();
		assertEquals(4, Preferences.getStrings());

		activity.findViewById(R.id.fl_next).performClick();
		assertTrue(activity.isFinishing());
		// Next has finished the first screen, so a fresh one is built to test Close.
		ModeActivity closed = start();
		closed.findViewById(R.id.bt_close).performClick();
		assertTrue(closed.isFinishing());
	}

	/** Remove ads starts the purchase; unpaid it changes nothing, bought it hides the button. */
	@Test
	public void removeAdsIsBoughtOnlyWhenPaid() {
		ModeActivity activity = start();
		activity.findViewById(R.id.bt_remove_ads).performClick();
		Intent purchase = shadowOf(activity).getNextStartedActivity();
		assertEquals(InAppActivity.class.getName(), purchase.getComponent().getClassName());

		// Nothing owned: the purchase screen ends on its own after the looper runs, and the app
		// stays unlicensed.
		InAppActivity unpaid = Robolectric.buildActivity(InAppActivity.class, purchase).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unpaid.isFinishing());
		assertFalse(AppSettings.getInstance(context).isLicensed());

		// With the item owned, the same intent is run again and must license the app.
		IabHelper.setOwned(Billing.SKU_REMOVE_ADS);
		Robolectric.buildActivity(InAppActivity.class, purchase).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppSettings.getInstance(context).isLicensed());
		// A new ModeActivity reads the license when built and hides the button.
		assertEquals(View.GONE, start().findViewById(R.id.bt_remove_ads).getVisibility());
	}
}
