/*
 * Full-screen exit prompt that shows the ad view held in AdViewHolder.adView and either closes
 * itself or exits the app's screens. onCreate sets the full-screen and cutout flags before
 * setContentView, applies the settings' orientation lock and side margin, moves the shared ad view
 * into this screen's container, and wires the two buttons. onWindowFocusChanged hides the system
 * bars again each time the window regains focus.
 */
package com.ralvaria.kolb_general.ads;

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
import unnamed.AppSettings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class ExitAd extends AppCompatActivity {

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
        // Called directly so the bars are hidden at once, before the window has received focus.
        onWindowFocusChanged(true);

        setContentView(R.layout.activity_exit_ad);

        // Unless the user allowed rotation, this screen stays in landscape.
        if (!AppSettings.getInstance(this).isDeviceRotateEnabled())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LinearLayout layoutContent = findViewById(R.id.layoutContent);

        int margin = AppSettings.getInstance(this).getSafeMargin();
        // A zero or negative margin keeps the layout's own padding. The margin is applied to the
        // left and right only.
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
                // A view can have only one parent, so addView would throw while the ad is still
                // attached to the screen that showed it before. The cast assumes that parent is a
                // LinearLayout. Any failure falls to the outer catch, and the screen then shows no
                // ad.
                if (view.getParent() != null) {
                    ((LinearLayout) AdViewHolder.adView.getParent()).removeView(AdViewHolder.adView);
                }

                linearLayout.addView(AdViewHolder.adView);
            }
        } catch (Exception ignore) {
        }

        // finishAffinity closes this activity and those below it in the task that share its
        // affinity. No only closes this prompt.
        findViewById(R.id.btYes).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.btNo).setOnClickListener(v -> finish());
    }

    // Hides the system bars and lets the content extend into the display cutout.
    @Override
    public final synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On focus loss nothing changes. Bars that were shown by a swipe are hidden again when
        // focus returns.
        if (hasFocus) {
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);

            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, decorView);
            windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());
            windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

}
