package com.ralvaria.kolb_general.records;

import a3.b4_2;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;

import br.com.dalvelio.realbass.R;

import common.AppPreferences;

import f.e;

import m2.b_2;

import n0.h0;
import n0.k0_2;
import n0.l0_2;
import n0.m0_2;

import recordings.j_2;
import recordings.k_2;
import recordings.l_2;

import ug.a_2;

/**
 * Metronome settings screen with a tempo picker, four beat-count choices, a tap area wired to the
 * click sound, and a start button.
 */
public class MetronomeActivity extends e {

    public Toolbar toolbar;
    public NumberPicker bpmPicker;
    public LinearLayout beat1Layout;
    public LinearLayout beat2Layout;
    public LinearLayout beat3Layout;
    public LinearLayout beat4Layout;

    public long lastTapTime = 0L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } catch (Exception ignore) {
            }
        }
        // Called directly before setContentView so the full-screen setup applies from creation,
        // not only after a focus change.
        onWindowFocusChanged(true);

        setContentView(R.layout.records_metronome);

        if (!AppPreferences.getInstance(this).isRotationEnabled())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        toolbar = findViewById(R.id.toolbar);
        E(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Lowercases the title and capitalises its first letter, e.g. "METRONOME" becomes
        // "Metronome". An empty title string would throw at charAt(0).
        StringBuilder sb = new StringBuilder(getString(R.string.metronome_title).toLowerCase());
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        toolbar.setTitle(sb.toString());
        C().m(true);
        C().n();

        int margin = AppPreferences.getInstance(this).getSidePadding();
        if (margin > 0) {
            try {
                toolbar.setPadding(margin, 0, margin, 0);
            } catch (Exception ignore) {
            }
        }

        bpmPicker = findViewById(R.id.pickerBpm);
        // Tempo range is 40 to 400 BPM. The bounds and the no-wrap flag are set before setValue,
        // which clamps a stored tempo outside the range to the nearest bound, e.g. 20 shows as 40.
        bpmPicker.setMinValue(40);
        bpmPicker.setMaxValue(400);
        // Keeps focus off the picker's inner text field so the value cannot be typed. Wrapping is
        // off, so scrolling stops at 40 and 400 instead of jumping from one to the other.
        bpmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        bpmPicker.setWrapSelectorWheel(false);
        bpmPicker.setValue(AppPreferences.getInstance(this).getMetronomeBpm());

        final LinearLayout pianoButton = findViewById(R.id.layoutTap);

        // At most two clicks can sound at once. load() returns the sound id immediately but loads
        // in the background, so playing before loading finishes gives no sound.
        SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        int click = soundPool.load(this, R.raw.metronome, 1);
        pianoButton.setOnTouchListener(new k_2(this, soundPool, click, pianoButton));

        bpmPicker.setOnValueChangedListener(new l_2(this));

        beat1Layout = findViewById(R.id.layoutBeat1);
        beat1Layout.setOnClickListener(new a_2(this, 3));
        beat2Layout = findViewById(R.id.layoutBeat2);
        beat2Layout.setOnClickListener(new b_2(this, 4));
        beat3Layout = findViewById(R.id.layoutBeat3);
        beat3Layout.setOnClickListener(new j_2(this, 1));
        beat4Layout = findViewById(R.id.layoutBeat4);
        beat4Layout.setOnClickListener(new m2.a_2(this, 4));
        // Must run after all four beat layouts are assigned, because it touches each of them.
        updateBeatSelection();

        findViewById(R.id.layoutStart).setOnClickListener(new i2.l_2(this, 5));
    }

    /**
     * Clears every beat option, then selects the one matching the stored beat count, so at most
     * one is ever selected. A count outside 1 to 4 leaves none selected.
     */
    public final void updateBeatSelection() {
        beat1Layout.setSelected(false);
        beat2Layout.setSelected(false);
        beat3Layout.setSelected(false);
        beat4Layout.setSelected(false);

        switch (AppPreferences.getInstance(this).getMetronomeBeats()) {
            case 1:
                beat1Layout.setSelected(true);
                break;

            case 2:
                beat2Layout.setSelected(true);
                break;

            case 3:
                beat3Layout.setSelected(true);
                break;

            case 4:
                beat4Layout.setSelected(true);
                break;

        }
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
