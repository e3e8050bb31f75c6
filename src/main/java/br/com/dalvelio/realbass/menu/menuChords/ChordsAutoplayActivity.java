/*
 * Builds a full-screen screen, locked to landscape when rotation is off, where four spinners each
 * pick an Autoplay.PikingType (without the id-0 entry) and a NumberPicker sets a tempo from 40 to
 * 400. AppSettings supplies the starting tempo and each spinner's stored id, and onPause writes
 * the tempo back. onCreate calls onWindowFocusChanged(true) itself before setContentView, so the
 * system bars are hidden before the window first gains focus. dispatchChordSelection is a static
 * helper that maps one of the four spinner view ids to a ChordSelectionRunnable and runs it.
 */
package br.com.dalvelio.realbass.menu.menuChords;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import br.com.dalvelio.realbass.Autoplay;
import br.com.dalvelio.realbass.R;

import com.ralvaria.kolb_general.util.CustomSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.ChordSelectionRunnable;
import unnamed.LayoutTouchListener;
import unnamed.SpinnerItem;
import unnamed.SpinnerLayoutRunnable;
import unnamed.SpinnerSelectionListener;
import unnamed.TempoButtonTouchListener;
import unnamed.AutoplayRepository;

public class ChordsAutoplayActivity extends BaseActivity {
    public NumberPicker tempoPicker;
    /**
     * Items whose id equals this value are left out of the chord spinner lists.
     */
    public static final int NONE = 0;
    /**
     * Created in onCreate; its pikingTypes list supplies every spinner entry.
     */
    public AutoplayRepository autoplayRepository;
    public long lastTapTime = 0;

    /**
     * Builds a new map on each call, from the four spinner view ids to runnables that hold the
     * settings, the selected id and a byte index from 0 to 3, then runs only the entry for
     * spinnerId. For example, the third spinner's id runs the runnable built with index 2, and an
     * id not in the map does nothing.
     */
    public static void dispatchChordSelection(Context context, int spinnerId, int selectedId) {
        AppSettings prefs = AppSettings.getInstance(context);
        final Map<Integer, Runnable> selectionActions = new HashMap<>();
        selectionActions.put(R.id.chords_autoplay_1_chord_spinner, new ChordSelectionRunnable(prefs, selectedId, (byte) 0));
        selectionActions.put(R.id.chords_autoplay_2_chord_spinner, new ChordSelectionRunnable(prefs, selectedId, (byte) 1));
        selectionActions.put(R.id.chords_autoplay_3_chord_spinner, new ChordSelectionRunnable(prefs, selectedId, (byte) 2));
        selectionActions.put(R.id.chords_autoplay_4_chord_spinner, new ChordSelectionRunnable(prefs, selectedId, (byte) 3));
        Runnable action = selectionActions.get(spinnerId);
        if (action != null) {
            action.run();
        }
    }

    /**
     * Linear search that returns the position of the first SpinnerItem whose id matches, or -1 for
     * an empty list or no match. For ids [3, 5, 9] and id 5 it returns 1. Every element must be a
     * SpinnerItem, or the cast throws ClassCastException.
     */
    public static int indexOfId(int id, ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            if (((SpinnerItem) items.get(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // The cutout mode only exists from API 28, and any exception here is swallowed, which
        // leaves the window's default cutout mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } catch (Exception ignored) {
            }
        }

        // Applies the immersive settings now instead of waiting for the first real focus event.
        onWindowFocusChanged(true);

        setContentView(R.layout.activity_chords_autoplay);

        AppSettings settings = AppSettings.getInstance(this);

        if (!settings.isDeviceRotateEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Toolbar toolbar = findViewById(R.id.chords_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toolbar's up arrow closes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());

        tempoPicker = findViewById(R.id.tempo_picker);

        tempoPicker.setMinValue(40);
        tempoPicker.setMaxValue(400);
        // Blocking descendant focus keeps the picker's inner text field from taking focus.
        // Wrapping is turned off before setValue, so a stored tempo outside 40 to 400 is clamped
        // to the nearer end instead of wrapped.
        tempoPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tempoPicker.setWrapSelectorWheel(false);
        tempoPicker.setValue(settings.getMetronomeBpm());

        LinearLayout chordsAutoplayLayout = findViewById(R.id.chords_autoplay_adapt_layout);
        chordsAutoplayLayout.setOnTouchListener(new LayoutTouchListener(this, chordsAutoplayLayout, (byte) 0));

        int safeMargin = settings.getSafeMargin();

        // Horizontal padding is added only for a positive margin; zero or a negative value leaves
        // the toolbar as laid out.
        if (safeMargin > 0) {
            try {
                toolbar.setPadding(safeMargin, 0, safeMargin, 0);
            } catch (Exception ignored) {
            }
        }

        final ConstraintLayout constraintLayout = findViewById(R.id.chords_constraint_layout);

        int screenLayout = getResources().getConfiguration().screenLayout;
        // Masks out the size bucket, so both large and xlarge screens count as large.
        boolean isLargeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        if (isLargeScreen) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
            // Each side is set to 80% of the display, truncated. A 2560x1600 display gives
            // 2048x1280.
            layoutParams.width = (int) (screenWidth * 0.8);
            layoutParams.height = (int) (screenHeight * 0.8);
            constraintLayout.setLayoutParams(layoutParams);
        }

        autoplayRepository = new AutoplayRepository(this);
        ArrayList<Autoplay.PikingType> pikingTypes = autoplayRepository.pikingTypes;
        // Converts each PikingType to a SpinnerItem holding its name and id, keeping the
        // repository's order.
        List<SpinnerItem> spinnerItems = new ArrayList<>(pikingTypes.size());
        for (Autoplay.PikingType item : pikingTypes) {
            spinnerItems.add(new SpinnerItem(item.getName(), item.getId()));
        }

        // Drops the NONE entry, so positions in this list are the positions the spinners show.
        ArrayList<SpinnerItem> chordItemsList = new ArrayList<>();
        for (SpinnerItem item : spinnerItems) {
            if (item.id != NONE) {
                chordItemsList.add(item);
            }
        }

        CustomSpinner ch1Spinner = findViewById(R.id.chords_autoplay_1_chord_spinner);
        CustomSpinner ch2Spinner = findViewById(R.id.chords_autoplay_2_chord_spinner);
        CustomSpinner ch3Spinner = findViewById(R.id.chords_autoplay_3_chord_spinner);
        CustomSpinner ch4Spinner = findViewById(R.id.chords_autoplay_4_chord_spinner);

        // All four spinners share this single list instance.
        ch1Spinner.setItems(chordItemsList);
        ch2Spinner.setItems(chordItemsList);
        ch3Spinner.setItems(chordItemsList);
        ch4Spinner.setItems(chordItemsList);

        // Restores each spinner from its stored id. An id that is not in the filtered list gives
        // -1.
        ch1Spinner.setSelectedItem(indexOfId(AppSettings.getInstance(this).getChord1Id(), chordItemsList));
        ch2Spinner.setSelectedItem(indexOfId(AppSettings.getInstance(this).getChord2Id(), chordItemsList));
        ch3Spinner.setSelectedItem(indexOfId(AppSettings.getInstance(this).getChord3Id(), chordItemsList));
        ch4Spinner.setSelectedItem(indexOfId(AppSettings.getInstance(this).getChord4Id(), chordItemsList));

        // One listener serves all four spinners, and it gets the same filtered list, so a selected
        // position maps back to the same item.
        SpinnerSelectionListener selectionListener = new SpinnerSelectionListener(this, chordItemsList, (byte) 1);

        ch1Spinner.setOnItemSelectedListener(selectionListener);
        ch2Spinner.setOnItemSelectedListener(selectionListener);
        ch3Spinner.setOnItemSelectedListener(selectionListener);
        ch4Spinner.setOnItemSelectedListener(selectionListener);

        final LinearLayout chordSpinnersLayout = findViewById(R.id.chords_autoplay_spinner_layout);

        // Posting puts each runnable on the UI thread's queue, so it runs after onCreate returns
        // rather than while the views are still unmeasured.
        ch1Spinner.post(new SpinnerLayoutRunnable(chordSpinnersLayout, ch1Spinner, (byte) 16));
        ch2Spinner.post(new SpinnerLayoutRunnable(chordSpinnersLayout, ch2Spinner, (byte) 16));
        ch3Spinner.post(new SpinnerLayoutRunnable(chordSpinnersLayout, ch3Spinner, (byte) 16));
        ch4Spinner.post(new SpinnerLayoutRunnable(chordSpinnersLayout, ch4Spinner, (byte) 16));

        // These listeners take indices 1 to 4, while dispatchChordSelection uses 0 to 3.
        findViewById(R.id.chords_autoplay_1_chord_button).setOnTouchListener(new TempoButtonTouchListener(this, 1));
        findViewById(R.id.chords_autoplay_2_chord_button).setOnTouchListener(new TempoButtonTouchListener(this, 2));
        findViewById(R.id.chords_autoplay_3_chord_button).setOnTouchListener(new TempoButtonTouchListener(this, 3));
        findViewById(R.id.chords_autoplay_4_chord_button).setOnTouchListener(new TempoButtonTouchListener(this, 4));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the tempo each time the screen pauses, so a later visit starts from the last value
        // chosen.
        AppSettings.getInstance(this).setMetronomeBpm(tempoPicker.getValue());
    }

    @Override
    public final synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // The compat controller picks the implementation for the running platform version
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }
}
