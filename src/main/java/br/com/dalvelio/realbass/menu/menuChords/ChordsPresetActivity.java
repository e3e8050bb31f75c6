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

import br.com.dalvelio.realbass.R;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.ChordsDbHelper;
import unnamed.CloseableUtils;
import unnamed.DbHelperFactory;
import unnamed.DecorInsetsHelper;
import unnamed.EventListenerFactory;
import unnamed.InsetsControllerCompat;
import unnamed.NoteMapper;
import unnamed.PresetAdapter;
import unnamed.PresetItemClickListener;
import unnamed.ScreenClickListener;
import unnamed.StringUtils;
import unnamed.WindowUtils;
import unnamed.WindowInsetsControllerApi26;
import unnamed.WindowInsetsControllerApi30;
import unnamed.WindowInsetsControllerApi35;
import unnamed.WindowInsetsControllerBase;

public class ChordsPresetActivity extends BaseActivity {

    public static ChordsActivity chordsActivity = null;

    public ChordsDbHelper dbHelper;
    public ListView presetList;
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
                EventListenerFactory.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            } catch (Exception ignored) {
            }
        }

        onWindowFocusChanged(true);

        setContentView(R.layout.activity_chords_presets);

        NoteMapper mapper = AppSettings.mapper;

        if (!mapper.getSettings(this).isDeviceRotateEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Toolbar toolbar = findViewById(R.id.chords_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hideTitle();

        toolbar.setNavigationOnClickListener(new ScreenClickListener(this, (byte) 3));

        int dbVersion = ChordsDbHelper.version;
        dbHelper = DbHelperFactory.create(this);
        presetList = findViewById(R.id.chords_preset_list);

        int safeMargin = mapper.getSettings(this).getSafeMargin();

        if (safeMargin > 0) {
            try {
                toolbar.setPadding(safeMargin, 0, safeMargin, 0);
                presetList.setPadding(safeMargin, 0, safeMargin, 0);
            } catch (Exception ignored) {
            }
        }

        loadPresets();
    }

    @Override
    public final synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowUtils.setDecorFitsSystemWindows(getWindow(), false);
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            DecorInsetsHelper insetsHelper = new DecorInsetsHelper(decorView);
            int sdkInt = Build.VERSION.SDK_INT;
            // Pick the insets controller implementation for the running platform version
            InsetsControllerCompat insetsController;
            if (sdkInt >= 35) {
                insetsController = new WindowInsetsControllerApi35(window, insetsHelper);
            } else if (sdkInt >= 30) {
                insetsController = new WindowInsetsControllerApi30(window, insetsHelper);
            } else if (sdkInt >= 26) {
                insetsController = new WindowInsetsControllerApi26(window, insetsHelper);
            } else {
                insetsController = new WindowInsetsControllerBase(window, insetsHelper);
            }
            insetsController.setSystemBarsBehavior(3);
            insetsController.hideSystemBars();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                EventListenerFactory.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    public final void loadPresets() {
        String query = StringUtils.trimIndent("\n                SELECT id, name, chord1, chord2, chord3, chord4, chord5, chord6, chord7, chord8,\nCOALESCE((SELECT full_name FROM chords WHERE id = presets.chord1), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord2), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord3), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord4), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord5), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord6), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord7), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord8), '') AS description\n                FROM presets\n                ORDER BY name COLLATE NOCASE\n            ");
        String[] selectionArgs = new String[0];
        ArrayList presetItems = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                presetItems.add(ChordsDbHelper.readPreset(cursor));
            }
        } catch (Throwable e) {
            CloseableUtils.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();
        presets = presetItems;
        if (presetItems.size() > 0) {
            PresetAdapter adapter = new PresetAdapter(this, this, presets);
            presetList.setAdapter(adapter);
            presetList.setOnItemClickListener(new PresetItemClickListener(this, (byte) 0));
        }
    }
}
