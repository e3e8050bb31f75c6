/*
 * Metronome setup screen: the user picks a tempo of 40 to 400 beats per minute, with the picker or
 * by tapping, and a beat count of 1 to 4. Start returns both as the activity result. Tempo and
 * beat count are written to AppSettings as soon as they change, so the screen reopens with the
 * last values. The beat count lives only in AppSettings, and updateBeatSelection reads it back to
 * highlight one of four layouts. A SoundPool created in onCreate plays a click on each tap and is
 * released in onDestroy.
 */
package com.ralvaria.kolb_general.records;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import br.com.dalvelio.realbass.R;

import unnamed.AppSettings;

public class MetronomeActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public NumberPicker bpmPicker;
    public LinearLayout beat1Layout;
    public LinearLayout beat2Layout;
    public LinearLayout beat3Layout;
    public LinearLayout beat4Layout;

    /**
     * Event time in milliseconds of the previous tap, or 0 before any tap.
     */
    public long lastTapTime = 0L;
    private SoundPool soundPool;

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
        // Called directly so the bars are hidden before the window gets focus.
        onWindowFocusChanged(true);

        setContentView(R.layout.records_metronome);

        if (!AppSettings.getInstance(this).isDeviceRotateEnabled())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Lowercases the whole title and then capitalises its first letter, so "METRONOME" becomes
        // "Metronome". The string must not be empty, or charAt throws.
        StringBuilder sb = new StringBuilder(getString(R.string.metronome_title).toLowerCase());
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        toolbar.setTitle(sb.toString());
        // The action bar puts the activity's title back on the toolbar when the screen starts.
        setTitle(sb.toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        int margin = AppSettings.getInstance(this).getSafeMargin();
        if (margin > 0) {
            try {
                toolbar.setPadding(margin, 0, margin, 0);
            } catch (Exception ignore) {
            }
        }

        bpmPicker = findViewById(R.id.pickerBpm);
        // These limits match the clamp used by tap tempo below.
        bpmPicker.setMinValue(40);
        bpmPicker.setMaxValue(400);
        // Keeps the picker's text field from taking focus, so the value is changed by scrolling,
        // not typing.
        bpmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The wheel stops at 40 and 400 instead of wrapping round.
        bpmPicker.setWrapSelectorWheel(false);
        // With wrapping off, NumberPicker clamps a stored value outside 40 to 400 to the nearest
        // limit.
        bpmPicker.setValue(AppSettings.getInstance(this).getMetronomeBpm());

        final LinearLayout tapArea = findViewById(R.id.layoutTap);

        // At most two clicks can play at once. Loading is asynchronous, so a tap made before the
        // sample is ready may be silent.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        int click = soundPool.load(this, R.raw.metronome, 1);
        tapArea.setOnTouchListener((v, event) -> {
            // Only the finger-down event counts as a tap. Move and up events are consumed without
            // effect, so one touch is never counted twice.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            soundPool.play(click, 1.0f, 1.0f, 0, 0, 1.0f);
            // Tap tempo: beats per minute from the time since the previous tap. Below 40 (gaps
            // over 1500 ms, or the first tap) the tempo is left unchanged; above 400 it is 400.
            long tapTime = event.getEventTime();
            // For taps 500 ms apart, 60000 / 500 = 120 bpm. For taps 100 ms apart, 600 is capped
            // to 400. Math.max guards against division by zero when two taps have the same time.
            long bpm = 60000L / Math.max(1L, tapTime - lastTapTime);
            if (bpm >= 40) {
                bpmPicker.setValue((int) Math.min(400L, bpm));
                // Setting the value from code does not fire the picker's change listener, so the
                // tempo is saved here explicitly.
                AppSettings.getInstance(this).setMetronomeBpm(bpmPicker.getValue());
            }
            // The time is stored even when the tempo was rejected, so the next tap is measured
            // from this one.
            lastTapTime = tapTime;
            return true;
        });

        // Scrolling the picker saves each new value at once.
        bpmPicker.setOnValueChangedListener((picker, oldValue, newValue) -> AppSettings.getInstance(this).setMetronomeBpm(newValue));

        beat1Layout = findViewById(R.id.layoutBeat1);
        beat1Layout.setOnClickListener(v -> selectBeats(1));
        beat2Layout = findViewById(R.id.layoutBeat2);
        beat2Layout.setOnClickListener(v -> selectBeats(2));
        beat3Layout = findViewById(R.id.layoutBeat3);
        beat3Layout.setOnClickListener(v -> selectBeats(3));
        beat4Layout = findViewById(R.id.layoutBeat4);
        beat4Layout.setOnClickListener(v -> selectBeats(4));
        // Highlights the beat count saved from an earlier visit.
        updateBeatSelection();

        // Start hands the chosen tempo and beats back to the records screen.
        findViewById(R.id.layoutStart).setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("bpm", bpmPicker.getValue());
            // The beat count is read from settings because no field of this screen holds it.
            result.putExtra("beats", AppSettings.getInstance(this).getMetronomeBeats());
            setResult(RESULT_OK, result);
            finish();
        });
    }

    /**
     * Saves first, because updateBeatSelection reads the count back from settings.
     */
    private void selectBeats(int beats) {
        AppSettings.getInstance(this).setMetronomeBeats(beats);
        updateBeatSelection();
    }

    /**
     * Clears all four layouts, then selects the one matching the stored count. A stored value
     * outside 1 to 4 leaves none selected.
     */
    public final void updateBeatSelection() {
        beat1Layout.setSelected(false);
        beat2Layout.setSelected(false);
        beat3Layout.setSelected(false);
        beat4Layout.setSelected(false);

        switch (AppSettings.getInstance(this).getMetronomeBeats()) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sound pool's native resources together with the screen.
        soundPool.release();
    }

    // Hides the system bars and lets the content extend into the display cutout.
    @Override
    public final synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
