package com.ralvaria.kolb_general.ads;

import a3.b4_2;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import br.com.dalvelio.realbass.R;

import common.AdViewHolder;
import common.AppPreferences;

import f.e;

import i2.l_2;

import n0.h0;
import n0.k0_2;
import n0.l0_2;
import n0.m0_2;

import ug.a_2;

public class ExitAd extends e {

    @Override
    @SuppressLint("SetTextI18n")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } catch (Exception ignore) {
            }
        }
        // Called directly before setContentView so the full-screen window setup runs at creation,
        // not only after the first real focus change.
        onWindowFocusChanged(true);

        setContentView(R.layout.activity_exit_ad);

        // With rotation disabled the screen is locked to landscape; otherwise the declared
        // orientation is left in place.
        if (!AppPreferences.getInstance(this).isRotationEnabled())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LinearLayout layoutContent = findViewById(R.id.layoutContent);

        int margin = AppPreferences.getInstance(this).getSidePadding();
        // Only a positive side padding is applied; zero or less keeps the layout's own padding.
        // Top and bottom padding are set to 0.
        if (margin > 0) {
            try {
                layoutContent.setPadding(margin, 0, margin, 0);
            } catch (Exception ignore) {
            }
        }

        try {
            LinearLayout linearLayout = findViewById(R.id.adLayout);

            View view = AdViewHolder.adView;

            if (view != null) {
                // The shared ad view can have only one parent, and addView throws if it is still
                // attached elsewhere, so it is detached first. A parent that is not a LinearLayout
                // fails the cast, and the catch then leaves the ad slot empty.
                if (view.getParent() != null) {
                    ((LinearLayout) AdViewHolder.adView.getParent()).removeView(AdViewHolder.adView);
                }

                linearLayout.addView(AdViewHolder.adView);
            }
        } catch (Exception ignore) {
        }

        findViewById(R.id.btYes).setOnClickListener(new l_2(this, 2));
        findViewById(R.id.btNo).setOnClickListener(new a_2(this, 0));
    }

    // Hides the system bars and lets the content extend into the display cutout.
    @Override
    public final synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            h0.a(this.getWindow(), false);

            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            b4_2 windowInsetsControllerCompat;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowInsetsControllerCompat = new m0_2(window);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowInsetsControllerCompat = new l0_2(window, decorView);
            } else {
                windowInsetsControllerCompat = new k0_2(window, decorView);
            }
            windowInsetsControllerCompat.f();
            windowInsetsControllerCompat.i();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

}
