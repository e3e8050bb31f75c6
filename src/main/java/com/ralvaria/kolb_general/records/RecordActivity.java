/*
 * Tabbed library screen that shows recordings, lessons, loops, device songs and backing tracks in
 * a ViewPager, with an optional menu entry that opens MetronomeActivity. The tabs array holds ids
 * 0 to 4 for pages and 5 for the metronome entry. Tabs are added in id order; positionOf maps an
 * id to its position, and TabPagerAdapter inverts that mapping to create the right fragment.
 * Record names, lesson names and songs come from the main screen's RecordManager while it is
 * running. Each created page is kept in a field so callbacks can reach it, and a metronome result
 * is passed straight back to the caller.
 */
package com.ralvaria.kolb_general.records;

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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.RealBassActivity;
import br.com.dalvelio.realbass.RecordManager;
import br.com.dalvelio.realbass.Song;

import com.google.android.material.tabs.TabLayout;
import com.ralvaria.kolb_general.api.dto.MusicsDTO;

import java.util.ArrayList;
import java.util.Arrays;

import recordings.BackingTrackData;
import recordings.LessonsData;
import recordings.LoopsData;
import recordings.RecordsData;
import recordings.SongsData;

import unnamed.AppSettings;

public class RecordActivity extends AppCompatActivity {

    public SongsData songsData;
    public BackingTrackData backingTrackData;
    public RecordsData recordsData;
    public LoopsData loopsData;
    public LessonsData lessonsData;
    public ArrayList<Song> tracks;
    public ArrayList<String> recordItems;
    public ArrayList<String> lessonItems;
    /**
     * Never null after onCreate: either the intent's extra or a default.
     */
    public MusicsDTO playAlongDto;
    /**
     * Ids shown: 0 recordings, 1 lessons, 2 loops, 3 songs, 4 backing track, 5 metronome menu
     * item. Their order in the array does not matter.
     */
    public int[] tabs;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    /**
     * Both launchers are registered in onCreate, because registration must happen before the
     * activity starts.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    public ActivityResultLauncher<Intent> metronomeLauncher;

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

        // Without extras (the lesson score's Menu button) the tabs are those the program has data
        // for, and the metronome.
        tabs = getIntent().getExtras() == null ? new int[]{0, 1, 2, 3, 5} : getIntent().getExtras().getIntArray("PARAM_TABS");

        // The names are copied now, so later changes in the manager are seen only when this runs
        // again.
        loadRecordData();
        // An empty list replaces missing songs. Otherwise the main screen's list itself is shared.
        tracks = recordManager() == null ? new ArrayList<>() : recordManager().getSongsList();
        // A missing extra is replaced by a MusicsDTO built with an empty item list.
        playAlongDto = getIntent().getSerializableExtra("PARAM_PLAY_ALONG_DTO") == null ? new MusicsDTO("", new ArrayList<>()) : (MusicsDTO) getIntent().getSerializableExtra("PARAM_PLAY_ALONG_DTO");

        if (!AppSettings.getInstance(this).isDeviceRotateEnabled())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Once granted, the music page lists its songs again.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            // songsData stays null until the pager has created the songs page.
            if (granted && songsData != null) {
                songsData.refresh();
            }
        });

        tabLayout = findViewById(R.id.tab_layout);

        // Tabs are added only for ids present in the array and always in increasing id order,
        // which positionOf relies on.
        if (contains(tabs, 0)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getResources().getString(R.string.record_recordings));
            tabLayout.addTab(tab);
        }

        if (contains(tabs, 1)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getResources().getString(R.string.record_lessons));
            tabLayout.addTab(tab);
        }

        if (contains(tabs, 2)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getResources().getString(R.string.record_loops));
            tabLayout.addTab(tab);
        }

        if (contains(tabs, 3)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getResources().getString(R.string.record_songs));
            tabLayout.addTab(tab);
        }

        if (contains(tabs, 4)) {
            TabLayout.Tab tab = tabLayout.newTab();
            // newTab attaches the tab to tabLayout, so parent is set here and the text comes from
            // the same resources as the other tabs.
            View parent = tab.parent;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            tab.setText(parent.getResources().getText(R.string.record_backing_track));
            tabLayout.addTab(tab);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        final ViewPager pager = findViewById(R.id.pager);

        // The page count equals the number of tabs added, so pages and tabs match one to one.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(adapter);

        // Swiping moves the tab indicator; the tab listener below does the reverse.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppSettings preferences = AppSettings.getInstance(getApplicationContext());
                int position = tab.getPosition();
                // The position is saved, not the id, under a key prefixed with the package name.
                preferences.prefs.edit().putInt(preferences.packageName + ".lastrecordtab", position).apply();
                pager.setCurrentItem(tab.getPosition());

                // Tab that lists the device's music and therefore needs storage access
                int musicPage = 3;
                // For two particular package names the music list is on id 1 instead of id 3.
                if (getApplicationContext().getPackageName().equals("com.example.electropads") || getApplicationContext().getPackageName().equals("com.example.funkbrasil")) {
                    musicPage = 1;
                }

                // The permission is asked for only when that id is shown and its tab is the one
                // just selected.
                if (contains(tabs, musicPage) && tab.getPosition() == positionOf(musicPage)) {
                    // A request is made only if the permission is not granted yet; the answer
                    // arrives in permissionLauncher.
                    if (ContextCompat.checkSelfPermission(RecordActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        try {
            AppSettings preferences = AppSettings.getInstance(getApplicationContext());
            // The tab listener is already attached, so moving the pager away from the first page
            // selects the matching tab and runs onTabSelected, which can ask for the permission at
            // once. ViewPager clamps a saved position past the last page to the last page. If the
            // tab set differs from the last visit, the same position may show a different page.
            pager.setCurrentItem(preferences.prefs.getInt(preferences.packageName + ".lastrecordtab", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int margin = AppSettings.getInstance(this).getSafeMargin();
        if (margin > 0) {
            try {
                toolbar.setPadding(margin, 0, margin, 0);
                pager.setPadding(margin, 0, margin, 0);
            } catch (Exception ignore) {
            }
        }

        // The metronome's tempo and beats are handed on to whoever opened this screen.
        metronomeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A metronome closed without Start returns no OK result and leaves this screen open.
            if (result.getResultCode() == RESULT_OK) {
                setResult(RESULT_OK, result.getData());
                finish();
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_records, menu);
        // menuitem is always dropped. The metronome entry stays only when id 5 is in tabs.
        menu.removeItem(R.id.menuitem);
        if (!contains(tabs, 5)) {
            menu.removeItem(R.id.menuMetronome);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The item is matched by its order value 200 rather than its id, so any item with that
        // order opens the metronome.
        if (item.getOrder() == 200) {
            metronomeLauncher.launch(new Intent(this, MetronomeActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void loadRecordData() {
        // Empty lists while the main screen, whose records manager holds them, is not running.
        recordItems = recordManager() == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(recordManager().getRecordsList()));
        lessonItems = recordManager() == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(recordManager().getLessonsList()));
    }

    /** The running main screen's records manager, or null. */
    public static RecordManager recordManager() {
        RealBassActivity main = RealBassActivity.getInstance();
        return main == null ? null : main.getRecordManager();
    }

    private static boolean contains(int[] array, int value) {
        // Linear scan; an empty array gives false.
        for (int element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    /** The position of the tab with this id: tabs are added in id order. */
    private int positionOf(int id) {
        // Counts the shown ids below id. With tabs {0, 1, 3, 5}, positionOf(3) is 2.
        int position = 0;
        for (int i = 0; i < id; i++) {
            if (contains(tabs, i)) {
                position++;
            }
        }
        return position;
    }

    // Hides the system bars and lets the content extend into the display cutout.
    @Override
    public final synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus undoes nothing; the next focus gain hides the bars again.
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

    /**
     * FragmentPagerAdapter reuses fragments already held by the fragment manager, so getItem runs
     * only for pages not yet created. The field set there points to the latest instance it built.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {
        public int tabCount;

        public TabPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.tabCount = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            int id = 0;
            // Finds the shown id whose position matches. For tabs {0, 1, 3, 5} and position 2, the
            // scan skips id 2, which is not shown, and stops at id 3. position is below getCount,
            // so a match always exists among ids 0 to 4.
            while (!contains(tabs, id) || positionOf(id) != position) {
                id++;
            }
            switch (id) {
                case 0:
                    return recordsData = new RecordsData();
                case 1:
                    return lessonsData = new LessonsData();
                case 2:
                    return loopsData = new LoopsData();
                case 3:
                    return songsData = new SongsData();
                // Only id 4, the backing track, reaches here.
                default:
                    return backingTrackData = new BackingTrackData();
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
