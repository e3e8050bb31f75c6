/*
 * Checks that the exit screen puts the view held in AdViewHolder.adView into its ad layout, and
 * that either of its two buttons closes it. The holder is static, so the test sets it first and
 * clears it at the end.
 */
package com.ralvaria.kolb_general.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import br.com.dalvelio.realbass.R;

import common.AdViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J30: the exit screen shows the held native ad; Yes leaves the app, No goes back. */
@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {

	@Test
	public void showsTheAdAndYesOrNoCloseIt() {
		// Any View serves as the held ad; the check is that this very instance becomes adLayout's
		// first child.
		AdViewHolder.adView = new TextView(ApplicationProvider.getApplicationContext());
		ExitAd exit = Robolectric.buildActivity(ExitAd.class).setup().get();
		assertSame(AdViewHolder.adView, ((ViewGroup) exit.findViewById(R.id.adLayout)).getChildAt(0));
		assertFalse(exit.isFinishing());
		// performClick returns true only when a click listener is set.
		assertTrue(exit.findViewById(R.id.btYes).performClick());
		assertTrue(exit.isFinishing());

		// The first screen has finished, so No is tried on a new one.
		exit = Robolectric.buildActivity(ExitAd.class).setup().get();
		assertTrue(exit.findViewById(R.id.btNo).performClick());
		assertTrue(exit.isFinishing());
		// Cleared so later tests do not find this view held.
		AdViewHolder.adView = null;
	}
}
