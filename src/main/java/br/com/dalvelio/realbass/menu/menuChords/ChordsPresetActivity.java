/*
 * Shows a full-screen list of saved chord presets, with the same window setup as the other chord
 * screens. loadPresets runs a single SQLite query through the ChordDatabase singleton and sorts
 * the presets by name, ignoring case. The query also builds a description that joins the full
 * names of up to eight chords. Each row is turned into an item by ChordDatabase.readPreset. The
 * adapter and click listener are attached only when at least one preset exists.
 */
package br.com.dalvelio.realbass.menu.menuChords;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import br.com.dalvelio.realbass.R;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.ChordDatabase;
import unnamed.PresetAdapter;
import unnamed.PresetItemClickListener;

public class ChordsPresetActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this class and starts as null.
     */
    public static ChordsActivity chordsActivity = null;

    public ChordDatabase dbHelper;
    public ListView presetList;
    /**
     * Replaced by a new list on each loadPresets call.
     */
    public ArrayList presets;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } catch (Exception ignored) {
            }
        }

        onWindowFocusChanged(true);

        setContentView(R.layout.activity_chords_presets);

        AppSettings settings = AppSettings.getInstance(this);

        if (!settings.isDeviceRotateEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Toolbar toolbar = findViewById(R.id.chords_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(v -> finish());

        dbHelper = ChordDatabase.getInstance(this);
        presetList = findViewById(R.id.chords_preset_list);

        int safeMargin = settings.getSafeMargin();

        // Unlike the autoplay screen, the list also gets the horizontal safe margin.
        if (safeMargin > 0) {
            try {
                toolbar.setPadding(safeMargin, 0, safeMargin, 0);
                presetList.setPadding(safeMargin, 0, safeMargin, 0);
            } catch (Exception ignored) {
            }
        }

        // Must come after presetList is found, because loadPresets sets the adapter on it.
        loadPresets();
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

    public final void loadPresets() {
        // trimIndent removes the shared indentation and the blank first and last lines. When a
        // chord id has no row in chords, its subquery gives NULL, and ' / ' joined to NULL is also
        // NULL, so COALESCE drops the separator together with the missing name. With chord1 'C',
        // chord2 'G' and the rest unmatched, the description is 'C / G'.
        String query = StringsKt.trimIndent("\n                SELECT id, name, chord1, chord2, chord3, chord4, chord5, chord6, chord7, chord8,\nCOALESCE((SELECT full_name FROM chords WHERE id = presets.chord1), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord2), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord3), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord4), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord5), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord6), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord7), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord8), '') AS description\n                FROM presets\n                ORDER BY name COLLATE NOCASE\n            ");
        String[] selectionArgs = new String[0];
        ArrayList presetItems = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);
        // If reading fails, closeFinally closes the cursor while keeping the original exception,
        // and that exception is then rethrown. The normal path closes the cursor below.
        try {
            while (cursor.moveToNext()) {
                presetItems.add(ChordDatabase.readPreset(cursor));
            }
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();
        // Stored even when it is empty.
        presets = presetItems;
        // With no rows, no adapter or click listener is set, so the list shows nothing.
        if (presetItems.size() > 0) {
            presetList.setAdapter(new PresetAdapter(this, this, presets));
            presetList.setOnItemClickListener(new PresetItemClickListener(this, (byte) 0));
        }
    }
}
