package com.ralvaria.kolb_general.records;

import a3.b4_2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultRegistry$a;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.e0_2;
import androidx.viewpager.widget.ViewPager;

import audio.Track;

import br.com.dalvelio.realbass.R;

import cache.TrackCache;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.tabs.TabLayout;
import com.ralvaria.kolb_general.api.dto.MusicsDTO;

import common.AppPreferences;

import d.d_2;

import f.e;

import java.util.ArrayList;

import n0.h0;
import n0.k0_2;
import n0.l0_2;
import n0.m0_2;

import recordings.BackingTrackData;
import recordings.LessonItem;
import recordings.LessonsData;
import recordings.LoopsData;
import recordings.RecordItem;
import recordings.RecordsData;
import recordings.RecordsStore;
import recordings.SongsData;

/**
 * Tabbed screen for recordings, lessons, loops, songs and backing track. The PARAM_TABS extra
 * picks tabs by id: 0 recordings, 1 lessons, 2 loops, 3 songs, 4 backing track. The id 5 enables
 * the metronome menu item.
 */
public class RecordActivity extends e {

    public SongsData songsData;
    public BackingTrackData backingTrackData;
    public RecordsData recordsData;
    public LoopsData loopsData;
    public LessonsData lessonsData;
    public Track[] tracks;
    public ArrayList<RecordItem> recordItems;
    public ArrayList<LessonItem> lessonItems;
    public MusicsDTO playAlongDto;
    public int[] tabs;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public ActivityResultRegistry$a permissionLauncher;
    public ActivityResultRegistry$a metronomeLauncher;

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
        onWindowFocusChanged(true);

        setContentView(R.layout.records);

        // Extras are required. An intent started without any makes getExtras() return null, and
        // onCreate then throws.
        tabs = getIntent().getExtras().getIntArray("PARAM_TABS");

        loadRecordData();
        // An empty array replaces a missing cache. Otherwise the cached array itself is shared.
        tracks = TrackCache.tracks == null ? new Track[0] : TrackCache.tracks;
        playAlongDto = getIntent().getExtras().getSerializable("PARAM_PLAY_ALONG_DTO") == null ? new MusicsDTO("", new ArrayList<>()) : (MusicsDTO) getIntent().getExtras().getSerializable("PARAM_PLAY_ALONG_DTO");

        if (!AppPreferences.getInstance(this).isRotationEnabled())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        toolbar = findViewById(R.id.toolbar);
        E(toolbar);
        C().m(true);
        C().n();
        toolbar.setNavigationOnClickListener(l -> finish());

        permissionLauncher = (ActivityResultRegistry$a) x(new d.c_2(), new i2.c_2(this, 11));

        tabLayout = findViewById(R.id.tab_layout);

        // Tabs are added in this fixed id order whatever the order in PARAM_TABS, and their
        // positions are dense. With tabs {1, 3}, lessons is position 0 and songs is position 1.
        // Everything below works with positions, not ids.
        if (ArrayUtils.contains(tabs, 0)) {
            TabLayout.g_2 tab = tabLayout.i();
            tab.a(getResources().getString(R.string.record_recordings));
            tabLayout.b(tab);
        }

        if (ArrayUtils.contains(tabs, 1)) {
            TabLayout.g_2 tab = tabLayout.i();
            tab.a(getResources().getString(R.string.record_lessons));
            tabLayout.b(tab);
        }

        if (ArrayUtils.contains(tabs, 2)) {
            TabLayout.g_2 tab = tabLayout.i();
            tab.a(getResources().getString(R.string.record_loops));
            tabLayout.b(tab);
        }

        if (ArrayUtils.contains(tabs, 3)) {
            TabLayout.g_2 tab = tabLayout.i();
            tab.a(getResources().getString(R.string.record_songs));
            tabLayout.b(tab);
        }

        // Unlike the tabs above, this label is resolved through a view held by the tab. onCreate
        // fails with IllegalArgumentException when that view is null.
        if (ArrayUtils.contains(tabs, 4)) {
            TabLayout.g_2 tab = tabLayout.i();
            View parent = tab.f;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            tab.a(parent.getResources().getText(R.string.record_backing_track));
            tabLayout.b(tab);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        final ViewPager pager = findViewById(R.id.pager);

        // Built after all tabs are added, so the page count equals the tab count.
        TabPagerAdapter adapter = new TabPagerAdapter(y(), tabLayout.getTabCount());
        pager.setAdapter(adapter);

        TabLayout.h_2 h = new TabLayout.h_2(tabLayout);
        // The pager's listener list may still be null, so it is created before the add.
        if (pager.T == null) {
            pager.T = new ArrayList<>();
        }
        pager.T.add(h);

        tabLayout.a(new TabLayout.d_2() {
            @Override
            public void b(TabLayout.g_2 tab) {
                AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
                int position = tab.d;
                // Saves the position, not the tab id, so the saved value points to a different tab
                // when PARAM_TABS changes.
                preferences.sharedPreferences.edit().putInt(preferences.keyPrefix + ".lastrecordtab", position).apply();
                pager.setCurrentItem(tab.d);

                // Tab that lists the device's music and therefore needs storage access
                int musicPage = 3;
                if (getApplicationContext().getPackageName().equals("com.example.electropads") || getApplicationContext().getPackageName().equals("com.example.funkbrasil")) {
                    musicPage = 1;
                }

                if (tab.d == musicPage) {
                    // The permission is requested only while it is not granted, and it is checked
                    // again each time this callback runs for that position.
                    if (b0.a_2.a(RecordActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionLauncher.a(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }
        });

        try {
            AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
            // Defaults to position 1 when nothing is stored. ViewPager clamps a stored position
            // past the last page, and any failure here is logged without stopping onCreate.
            pager.setCurrentItem(preferences.sharedPreferences.getInt(preferences.keyPrefix + ".lastrecordtab", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int margin = AppPreferences.getInstance(this).getSidePadding();
        if (margin > 0) {
            try {
                toolbar.setPadding(margin, 0, margin, 0);
                pager.setPadding(margin, 0, margin, 0);
            } catch (Exception ignore) {
            }
        }

        metronomeLauncher = (ActivityResultRegistry$a) x(new d_2(), new com.applovin.exoplayer2.a.x(this, 10));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_records, menu);
        menu.removeItem(R.id.menuitem);
        // The generic item is always removed. The metronome item stays only when PARAM_TABS
        // contains 5.
        if (!ArrayUtils.contains(tabs, 5)) {
            menu.removeItem(R.id.menuMetronome);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The metronome item is matched by its order value 200, not by id, so any item with that
        // order opens the metronome.
        if (item.getOrder() == 200) {
            metronomeLauncher.a(new Intent(this, MetronomeActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void loadRecordData() {
        // Missing store lists are replaced by new empty lists. Existing ones are shared, not
        // copied.
        recordItems = RecordsStore.getInstance().recordItems == null ? new ArrayList<>() : RecordsStore.getInstance().recordItems;
        lessonItems = RecordsStore.getInstance().lessonItems == null ? new ArrayList<>() : RecordsStore.getInstance().lessonItems;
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

    /**
     * Keeps the tab count it was built with. The count is not updated if tabs are added later.
     */
    public final class TabPagerAdapter extends e0_2 {
        public int tabCount;

        public TabPagerAdapter(androidx.fragment.app.x fm, int numOfTabs) {
            super(fm);
            this.tabCount = numOfTabs;
        }

    }
}
