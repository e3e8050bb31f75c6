/*
 * Lets the user pick four or five strings, highlighting the choice by fading one button's
 * selection and light views in and the other's out. onCreate reads the saved count from
 * Preferences, runs the first highlight, wires the buttons, hides remove-ads when licensed, shifts
 * corner buttons by the safe margin and may lock landscape. animateButtons attaches a
 * SelectionAnimationListener, which switches the selection, light and mask views to match the
 * fade.
 */
package br.com.dalvelio.realbass.menu.select.menuStrings;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.dalvelio.realbass.Preferences;
import br.com.dalvelio.realbass.R;

import base.BaseActivity;

import consent.ConsentCallback;
import consent.ConsentHelper;

import listeners.ButtonTouchListener;
import listeners.FiveStringsClickListener;
import listeners.FourStringsClickListener;
import listeners.NextClickListener;
import listeners.RemoveAdsClickListener;

import unnamed.AppSettings;
import unnamed.CloseClickListener;

import util.ActivityCallback;

public class ModeActivity extends BaseActivity {
	public static boolean launched = false;
	public static boolean reloadNeeded = false;
	/**
	 * Read from Preferences in onCreate; animateForStringCount treats 5 as five strings and any
	 * other value as four.
	 */
	public int stringCount;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode);

		// Must be set before animateForStringCount runs, because that method branches on this
		// field.
		stringCount = Preferences.getStrings();

		animateForStringCount();

		ImageButton fourStrings = findViewById(R.id.bt_4_strings);
		ImageButton fiveStrings = findViewById(R.id.bt_5_strings);

		ButtonTouchListener touchListener = new ButtonTouchListener();

		fourStrings.setOnClickListener(new FourStringsClickListener(this, 0));

		fiveStrings.setOnClickListener(new FiveStringsClickListener(this, 0));

		fourStrings.setOnTouchListener(touchListener);
		fiveStrings.setOnTouchListener(touchListener);

		findViewById(R.id.bt_close).setOnClickListener(new CloseClickListener(this, 1));

		findViewById(R.id.fl_next).setOnClickListener(new NextClickListener(this, 0));

		findViewById(R.id.bt_remove_ads).setOnClickListener(new RemoveAdsClickListener(this, 0));

		if (AppSettings.getInstance(this).isLicensed()) {
			findViewById(R.id.bt_remove_ads).setVisibility(View.GONE);
		}

		int safeMargin = AppSettings.getInstance(this).getSafeMargin();

		// Move the corner buttons inward by the side inset
		if (safeMargin > 0) {
			// The casts assume both views have ConstraintLayout parameters; a failed cast is
			// caught and printed, and any margin not yet changed stays as it was.
			try {
				ConstraintLayout.LayoutParams closeParams = (ConstraintLayout.LayoutParams) findViewById(R.id.bt_close).getLayoutParams();
				// The inset is added to the existing margin, so a left margin of 16 with a safe
				// margin of 24 becomes 40.
				closeParams.leftMargin += safeMargin;
				findViewById(R.id.bt_close).setLayoutParams(closeParams);

				ConstraintLayout.LayoutParams nextParams = (ConstraintLayout.LayoutParams) findViewById(R.id.fl_next).getLayoutParams();
				nextParams.rightMargin += safeMargin;
				findViewById(R.id.fl_next).setLayoutParams(nextParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!AppSettings.getInstance(this).isDeviceRotateEnabled()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public final void loadConsent() {
		ConsentHelper.show(this, new ConsentCallback(new ActivityCallback(this, 1)));
	}

	public final void animateForStringCount() {
		// For example, a count of 4 fades in the four-string highlight and fades out the
		// five-string one.
		if (stringCount != 5) {
			animateButtons(4, R.anim.strings_menu_fade_in);
			animateButtons(5, R.anim.strings_menu_fade_out);
		} else {
			animateButtons(4, R.anim.strings_menu_fade_out);
			animateButtons(5, R.anim.strings_menu_fade_in);
		}
	}

	/**
	 * Branches on its own parameter rather than the field, so any value other than 5 targets the
	 * four-string views.
	 */
	public final void animateButtons(int stringCount, int anim) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), anim);

		if (stringCount != 5) {
			View buttonSelection = findViewById(R.id.bt_4_strings_selection);
			View buttonLight = findViewById(R.id.bt_4_strings_light);
			View buttonOverlay = findViewById(R.id.bt_4_strings_mask);

			// A group whose selection is already hidden is not faded out again, so its listener
			// never runs and its mask keeps its current state.
			if (buttonSelection.getVisibility() != View.VISIBLE && anim == R.anim.strings_menu_fade_out) return;

			animation.setAnimationListener(new SelectionAnimationListener(anim, buttonSelection, buttonLight, buttonOverlay));
			// One Animation instance drives both views; the mask is never animated, only shown or
			// hidden by the listener.
			buttonSelection.startAnimation(animation);
			buttonLight.startAnimation(animation);
		} else {
			View buttonSelection = findViewById(R.id.bt_5_strings_selection);
			View buttonLight = findViewById(R.id.bt_5_strings_light);
			View buttonOverlay = findViewById(R.id.bt_5_strings_mask);

			if (buttonSelection.getVisibility() != View.VISIBLE && anim == R.anim.strings_menu_fade_out) return;

			animation.setAnimationListener(new SelectionAnimationListener(anim, buttonSelection, buttonLight, buttonOverlay));
			buttonSelection.startAnimation(animation);
			buttonLight.startAnimation(animation);
		}
	}

	public static final class SelectionAnimationListener implements Animation.AnimationListener {
		public final int anim;
		public final View selection;
		public final View light;
		public final View mask;

		public SelectionAnimationListener(int anim, View selection, View light, View mask) {
			this.anim = anim;
			this.selection = selection;
			this.light = light;
			this.mask = mask;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
			// For a fade-in, the views are made visible at the start so the fade is seen and the
			// mask is hidden.
			if (anim == R.anim.strings_menu_fade_in) {
				selection.setVisibility(View.VISIBLE);
				light.setVisibility(View.VISIBLE);
				mask.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			// For a fade-out, the views are hidden only at the end so they stay visible while
			// fading, then the mask is shown again.
			if (anim == R.anim.strings_menu_fade_out) {
				selection.setVisibility(View.INVISIBLE);
				light.setVisibility(View.INVISIBLE);
				mask.setVisibility(View.VISIBLE);
			}
		}

		@Override public final void onAnimationRepeat(Animation animation) {}
	}
}
