/*
 * Base activity for the main screen. It starts, stops and tracks several audio sources (song
 * recording, voice, timed playback, preview and the recorder tab) and switches the visible screen
 * to match whichever source is active. It also refreshes, pauses and destroys the banner ad and
 * decides when interstitials and the premium prompt may appear. Most state lives in static
 * singletons such as RecordingManager.get(), VoiceManager.get(), TimedPlayback.get(),
 * PreviewPlayer, PlayerHolder and BannerAds. As a result, stopAudio, onPause and updateScreens
 * depend on the order in which they change that shared state. Subclasses supply views, ads,
 * player, menu, settings and the hooks onAfterStop and releaseAudio through abstract methods.
 */
package com.ralvaria.kolb_general;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import br.com.dalvelio.realbass.AbstractAudioGameActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.ralvaria.kolb_general.records.RecordActivity;
import com.ralvaria.kolb_general.records.RecordStore;

import ads.AdState;
import ads.BannerAds;
import ads.InterstitialAds;

import app.AdClosedAction;
import app.AudioFocusListener;
import app.BackgroundLoadAction;
import app.BackgroundSetupAction;
import app.DelayedUiAction;
import app.MetronomeEntity;
import app.PanelHolder;
import app.Prefs;
import app.RecordResultCallback;
import app.ScreenDelegate;
import app.ScreenSet;
import app.UiRefreshAction;

import async.ScopeFactory;
import async.TaskDispatchers;

import callbacks.ResultCallback;
import callbacks.ResultHandler;

import capture.RecorderHolder;

import engine.EngineActivity;

import entities.ModifiableEntity;

import extras.DelayedTask;
import extras.RecorderTab;
import extras.ResultRelay;

import files.FileSelectionListener;

import helpers.MainThreadHandler;
import helpers.RecordingsFolder;
import helpers.WindowHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import ralvaria.com.kolbaudiolib.core.OboeAudioCore;
import ralvaria.com.kolbaudiolib.player.OboePlayer;

import mediarec.RecorderSession;

import mixing.Mixer;

import modifiers.FadeModifier;

import nativeaudio.AudioEngine;

import playback.PlayerHolder;

import preview.PreviewPlayer;

import recording.LoadRecordsTask;
import recording.Recorder;
import recording.RecordingListener;
import recording.RecordingManager;
import recording.TimedPlayback;
import recording.TimedPlaybackListener;
import recording.Track;
import recording.TrackListener;
import recording.VoiceListener;
import recording.VoiceManager;

import scene.SceneNode;

import screens.DrumpadScreen;
import screens.FxScreen;
import screens.LoopsScreen;
import screens.PadScreen;
import screens.RhythmScreen;
import screens.Screen;

import sharing.ExternalActions;

import stage.StageScene;

import tasks.TaskLauncher;

import writer.AudioFileWriter;
import writer.WriterListener;

/**
 * Acts as the listener for recording, voice, track, timed playback, writer and file events.
 * Several of those components later cast their stored listener or delegate back to this class to
 * call updateScreens.
 */
public abstract class AbstractMainActivity extends EngineActivity
        implements ScreenDelegate, RecordingListener, VoiceListener, TrackListener, TimedPlaybackListener,
        WriterListener, FileSelectionListener, LifecycleObserver {
    /**
     * Holds every screen object and the playing, recording and looping markers. stopAudio reads it
     * outside any null check, so a null value makes stopAudio return false after the audio sources
     * are already stopped. updateScreens and showScreen swallow the same failure silently.
     */
    public ScreenSet screens;
    /**
     * Scene that may hold the metronome node; removeMetronome checks membership here before
     * detaching it.
     */
    public StageScene playlist;

    public DisplayMetrics displayMetrics;
    public PanelHolder panelHolder;
    public RecorderHolder recorderHolder;
    public Mixer mixer;
    /**
     * Optional pad recorder. When it is non-null, openRecordScreen offers tab 1, and while it is
     * active updateScreens picks screen 3. onStart assigns it to a Recorder variable, so it must
     * be non-null whenever needsInit is true.
     */
    public RecorderTab recorderTab;

    public MediaPlayer mediaPlayer;

    public static final int DEFAULT_VALUE = 0;

    public AdSize adSize = null;

    public LinearLayout backgroundLayout;

    public AudioManager audioManager;
    public int currentAction;
    public int lastAction;
    public int pendingAction;
    /**
     * Only gates the stopAudio(true) call in onPause; nothing else shown reads it.
     */
    public boolean started = false;

    /**
     * The same instance is passed to requestAudioFocus in onStart and to abandonAudioFocus in
     * onDestroy. The audio manager matches an abandon call to its request by this listener object.
     */
    public final AudioFocusListener focusListener =
            new AudioFocusListener();

    /**
     * Compared with the current premium flag in onResume; any difference calls onLocaleChanged and
     * then ends the process.
     */
    public boolean wasPremium;
    /**
     * Set by openRecordScreen so that the onPause fired when the record activity covers this one
     * skips stopAudio(true). onPause clears it again, so it covers only a single pause.
     */
    public boolean returningFromRecord = false;

    /**
     * Boxed flag unboxed in onResume; it starts FALSE so checkPermissions runs on the first resume
     * of each activity instance only.
     */
    public Boolean permissionsRequested = Boolean.FALSE;

    /**
     * One-shot request consumed by the next onStart, which wires up and starts the recorder tab.
     */
    public boolean needsInit = false;


    // start launchers
    public ActivityResultLauncher<Intent> storageLauncher, mediaLauncher, recordLauncher, settingsLauncher;
    // end launchers

    public abstract void handleIntent();

    public abstract void setupViews();

    public abstract void setupAds();

    public abstract void setupPlayer();

    public abstract void setupMenu();

    /**
     * Called from onResume just before the process exits when the premium state has changed since
     * wasPremium was recorded.
     */
    public abstract void onLocaleChanged();

    public abstract void loadSettings();

    public abstract void initScreens();

    /**
     * Called by onFirstRun after the metronome is removed and before the startup tip flag is
     * cleared.
     */
    public abstract void resetState();

    public abstract void onPrepare();

    /**
     * Last step inside stopAudio's try block; if it throws, stopAudio returns false even though
     * every source was already stopped.
     */
    public abstract void onAfterStop();

    /**
     * Called by updateScreens each time no audio source is active, before screen 0 is chosen, even
     * if screen 0 is already showing.
     */
    public abstract void releaseAudio();

    /**
     * Final with an empty body, so subclasses cannot react to this callback; the same holds for
     * onFinished below.
     */
    @Override
    public final void onStarted() {
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public void onEngineReady() {
        // intentionally empty — subclasses override as needed
    }


    /**
     * Final, so subclasses hook in only through the abstract methods. The shared main thread
     * handler is prepared before super.onCreate, and any failure there is ignored so creation
     * continues.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {


        try {
            // The handler is static and bound to the main looper, so it is created once per
            // process and reused by later activity instances.
            if (MainThreadHandler.instance == null) {
                MainThreadHandler.instance = new MainThreadHandler(Looper.getMainLooper());
            }
            MainThreadHandler.prepare();
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the window it adjusts already exists.
        WindowHelper.apply(getWindow());

        // Observes the whole process lifecycle rather than this activity, so onMoveToForeground
        // fires when the app as a whole returns to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public final void onFileSelected(@Nullable File file, int code) {

    }

    /**
     * Shows the menu node before launching; onResume hides it again when this activity returns. An
     * exception while setting visibility is ignored so the launch still happens. The launcher must
     * have been set by registerLaunchers, or the launch throws.
     */
    public final void launchActivity(Intent intent, ActivityResultLauncher<Intent> launcher) {
        ScreenSet screenSet = screens;
        if (screenSet != null) {
            SceneNode menuToHide = screenSet.menu;
            if (menuToHide != null) {
                try {
                    menuToHide.visible = true;
                } catch (Exception e) {
                }
            }
        }
        launcher.launch(intent);
    }

    /**
     * Builds the list of tab ids the record activity should show. With a recorder tab the array is
     * [0, 1, 2, 3, 5]; without one it is [0, 2, 3, 5]. Tab 4 is never offered. The flag is set
     * first because launching pauses this activity, and onPause must see it.
     */
    public final void openRecordScreen() {
        returningFromRecord = true;

        Intent intent = new Intent(this, RecordActivity.class);

        List<Integer> tabsList = new ArrayList<>();
        tabsList.add(0);

        if (recorderTab != null) {
            tabsList.add(1);
        }

        tabsList.add(2);
        tabsList.add(3);
        tabsList.add(5);


        // putExtra needs a primitive int array, so the boxed list is copied element by element;
        // the receiver must read the same "PARAM_TABS" key.
        int[] tabsArray = new int[tabsList.size()];
        for (int i = 0; i < tabsList.size(); i++) {
            tabsArray[i] = tabsList.get(i);
        }

        intent.putExtra("PARAM_TABS", tabsArray);

        // Routed through recordLauncher, so the result arrives at RecordResultCallback.
        launchActivity(intent, recordLauncher);
    }

    /**
     * Only checks permission and never requests it. The first background action (code 0) starts
     * unconditionally on its own thread. A second one (code 1) starts only when read access is
     * already granted and the voice manager reports it has not loaded yet.
     */
    public void checkPermissions() {

        new Thread(
                new BackgroundLoadAction(this, 0)
        ).start();

        try {
            // From API 33 audio files need READ_MEDIA_AUDIO; older versions check
            // READ_EXTERNAL_STORAGE instead.
            boolean hasPermission = Build.VERSION.SDK_INT >= 33 ?
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (hasPermission) {

                if (!VoiceManager.get().loaded) {
                    new Thread(
                            new BackgroundLoadAction(this, 1)
                    ).start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * When needsInit is set, the recorder tab is given this activity as context and listener, the
     * sample cache is cleared, and the tab is marked active. The screens are refreshed before
     * recording starts.
     */
    @Override
    public void onStart() {
        super.onStart();


        if (needsInit) {
            needsInit = false;
            Recorder recorder = recorderTab;
            recorder.context = this;
            recorder.listener = this;
            SampleCache.entries.clear();
            recorder.active = true;
            ((AbstractMainActivity) recorder.listener).updateScreens();
            recorder.start();
        }

        try {
            Prefs sharedPrefs = Prefs.get(this);
            // Audio focus is requested only when the user enabled the preference (default false).
            // audioManager stays null otherwise, which is what lets onDestroy skip abandoning
            // focus.
            if (sharedPrefs.preferences.getBoolean(sharedPrefs.prefix + ".decreasevolumeotherapps", false)) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(focusListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus that lets other apps keep playing at a lower volume.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs on the process ON_START event, which the process lifecycle owner dispatches on the main
     * thread. The handler created here therefore posts the delayed UI action (code 0) to the main
     * looper after 100 ms.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        new Handler().postDelayed(
                new DelayedUiAction(this, 0), 100
        );
    }

    /**
     * Can be called from background threads; runOnUiThread runs the action at once on the UI
     * thread or posts it otherwise.
     */
    public final void refreshUi() {
        runOnUiThread(new UiRefreshAction(this, 0));
    }


    /**
     * AndroidX only accepts registerForActivityResult before the activity is started, so this must
     * run during creation. Each launcher sends its result to its own handler: storage to
     * ResultCallback, media to ResultRelay, record to RecordResultCallback and settings to
     * ResultHandler.
     */
    public void registerLaunchers() {
        storageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 7));
        mediaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRelay(this, 16));
        recordLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new RecordResultCallback(this));
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 8));

    }

    @Override
    public final void onNewIntent(Intent intent) {
        android.util.Log.e("xxx", "onNewIntent");
        super.onNewIntent(intent);
        // setIntent must come first so that handleIntent, and the later restart in onResume, read
        // the new intent through getIntent.
        setIntent(intent);
        handleIntent();
    }




    /**
     * The callbacks below have empty bodies and are not final, so subclasses may override them
     * individually.
     */
    @Override
    public void onSoundChanged(boolean isWet) {
    }

    @Override
    public void onRecordStopped() {
    }

    @Override
    public void onPlaybackStopped() {

    }

    @Override
    public void onTrackChanged(Track track) {

    }

    @Override
    public void onTrackAdded(Track track) {

    }

    @Override
    public void onTrackRemoved(Track track) {

    }

    @Override
    public void onSessionEnd() {

    }

    /**
     * stopAudio returns true only when RecordingManager's stop reported false and nothing threw,
     * and only then is an interstitial shown with AdClosedAction(0).
     */
    public final void onStopPressed() {
        if (stopAudio(false)) {
            InterstitialAds.show(this, new AdClosedAction(0));
        }
    }

    @Override
    public void onRecordCancelled() {
        // Clearing the flag keeps interstitials from being treated as active after a cancelled
        // recording.
        InterstitialAds.active = false;
    }

    /**
     * Order matters: the metronome is removed before the subclass resets state, so the reset
     * starts from a scene without it. The startup tip flag is cleared with apply(), which writes
     * asynchronously. Saved records load off the main thread while the record screen opens, and
     * interstitials are disabled last.
     */
    public final void onFirstRun() {

        removeMetronome();
        resetState();

        Prefs sharedPrefs = Prefs.get(this);
        sharedPrefs.preferences.edit().putBoolean(sharedPrefs.prefix + ".showstartuptip", false).apply();


        RecordStore recordStore = RecordStore.Companion.getInstance();
        // Runs LoadRecordsTask in a scope on the IO dispatcher, so the UI thread is not blocked;
        // the two null arguments are passed through as they are.
        TaskLauncher.launch(ScopeFactory.create(
                TaskDispatchers.io), new LoadRecordsTask(
                        recordStore, null, null)
        );

        openRecordScreen();

        InterstitialAds.active = false;
    }

    /**
     * Does nothing until the native audio engine exists. Otherwise it starts a recording when none
     * is running and stops one through stopAudio(false) when one is, so the take is not cancelled.
     */
    public final void toggleRecording() {
        OboeAudioCore audioCore = AbstractAudioGameActivity.audioCore;
        if ((audioCore == null ? null : (AudioEngine) audioCore.engine.getValue()) == null) {
            return;
        }
        InterstitialAds.active = false;
        removeMetronome();

        if (!RecordingManager.get().recording) {
            // The state flags and start time are set before updateScreens. With recording true,
            // the screen switches to the effects screen (2) unless the voice manager or the
            // recorder tab is active.
            RecordingManager manager = RecordingManager.get();
            manager.recording = true;
            manager.started = true;
            manager.startTime = Calendar.getInstance().getTimeInMillis();

            Handler timeoutHandler = manager.timeoutHandler;
            if (timeoutHandler != null) {
                // Drops every pending message on the old handler so a timeout left from an earlier
                // session cannot fire into this one.
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            // runs a follow-up task ten minutes after the recording started
            (manager.timeoutHandler = new Handler()).postDelayed(new DelayedTask(7, manager, this), 600000L);

            updateScreens();

            try {
                String title = getResources().getString(br.com.dalvelio.realbass.R.string.record_recording);
                Calendar now = Calendar.getInstance();
                // The file name is the localized title, a space, then the local time formatted as
                // year-month-day hour-minute-second, with dashes between the time fields.
                String fileName = title + " "
                        + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault()).format(now.getTime());
                (manager.writer = new AudioFileWriter()).start(this, new RecordingsFolder(this).getDirectory().getAbsolutePath(), fileName);
            } catch (Exception e) {
                // If the writer cannot start, the recording flag is cleared again and the screens
                // are refreshed so the UI does not show a recording that is not happening.
                e.printStackTrace();
                manager.recording = false;
                updateScreens();
            }
        } else {
            stopAudio(false);
        }
    }

    /**
     * Runs the permission check on the first resume only. If the premium state changed, the
     * process ends. Otherwise the menu is hidden, the background is set up once, and the banner is
     * resumed and possibly reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!permissionsRequested) {
            permissionsRequested = Boolean.TRUE;
            checkPermissions();
        }

        if (wasPremium != (Prefs.get(this).isPremium())) {
            onLocaleChanged();

            // Ends the process immediately, so any unsaved in-memory state is lost at this point.
            System.exit(0);
            startActivity(getIntent());
        } else {

            ScreenSet screenSet = screens;
            if (screenSet != null) {
                SceneNode menuToHide = screenSet.menu;
                if (menuToHide != null) {
                    try {
                        menuToHide.visible = false;
                    } catch (Exception e) {
                    }
                }
            }

            // The layout is looked up only once. The same null check means the delayed setup below
            // is scheduled only on the first resume of this instance.
            if (backgroundLayout == null) {
                backgroundLayout = findViewById(br.com.dalvelio.realbass.R.id.background);
                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                worker.schedule(new BackgroundSetupAction(this, 0), 1500, TimeUnit.MILLISECONDS);
                // Shutting down right after scheduling still lets the delayed task run after 1500
                // ms, because a scheduled executor runs already scheduled delayed tasks after
                // shutdown by default. No new tasks are accepted, and the worker thread ends once
                // the task finishes.
                worker.shutdown();
            }

            BaseAdView banner = BannerAds.banner;
            if (banner != null) {
                banner.resume();
            }

            // The banner is refreshed only when ads are not removed and a banner exists.
            if (!Prefs.get(this).isAdsRemoved() && BannerAds.banner != null) {
                android.util.Log.e("XXX", "BANNER - refreshBanner");
                final View bannerView = BannerAds.banner;

                if (bannerView != null) {
                    if (AdState.hidden) {
                        // Zero alpha hides the banner but keeps its space in the layout.
                        bannerView.setAlpha(0);
                    } else {
                        bannerView.setAlpha(1);
                        if (!Intrinsics.areEqual(BannerAds.adUnitId, "")) {
                            // When the configured ad unit differs from the one that was loaded,
                            // the old banner is removed from its container and destroyed. The
                            // loaded id is reset, and a new banner is loaded with the stored
                            // parameters and callbacks.
                            if (!Intrinsics.areEqual(BannerAds.loadedAdUnitId, BannerAds.adUnitId)) {
                                if (BannerAds.container != null) {
                                    BannerAds.container.removeView(BannerAds.banner);
                                }
                                if (BannerAds.banner != null) {
                                    BannerAds.banner.destroy();
                                }
                                BannerAds.banner = null;
                                BannerAds.loadedAdUnitId = "";
                                BannerAds.load(
                                        this,
                                        BannerAds.container,
                                        BannerAds.appKey,
                                        BannerAds.placement,
                                        BannerAds.adUnitId,
                                        BannerAds.adSize,
                                        BannerAds.onLoaded,
                                        BannerAds.onFailed
                                );
                            }
                        }
                    }
                }
                BannerAds.banner.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Every step sits inside one try block, so an exception skips the remaining steps, yet
     * super.onPause still runs as Android requires. When the preview delegate was never set, the
     * helper throws here and nothing else below runs.
     */
    @Override
    public void onPause() {
            try {
                PreviewPlayer.playing = false;
                if (PreviewPlayer.delegate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                }

                // Mutes the shared player unless its stream id is -1.
                OboePlayer player = PlayerHolder.player;
                if (player != null) {
                    if (player.streamId != -1) {
                        player.setVolume(0.0f);
                    }
                }

                ScreenDelegate delegate = PreviewPlayer.delegate;
                if (delegate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                }
                ((AbstractMainActivity) delegate).updateScreens();

                Recorder recorder = recorderTab;
                if (recorder != null) {
                    recorder.stop();
                }

                // While an external action is pending, the pause only resets its counter and flag
                // and leaves every audio source running.
                if (ExternalActions.pending) {
                    ExternalActions.count = 0;
                    ExternalActions.pending = false;
                } else {

                    // Passing true cancels the current recording rather than finishing it.
                    RecordingManager.get().stop(this, this, true);

                    VoiceManager.get().stop(this);

                    TimedPlayback tts = TimedPlayback.get();

                    try {
                        // Cancel and purge stop the timer and clear its queue; nulling the field
                        // lets later checks see that no timer exists.
                        if (tts.timer != null) {
                            tts.timer.cancel();
                            tts.timer.purge();
                            tts.timer = null;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        tts.running = false;
                        ((AbstractMainActivity) tts.listener).updateScreens();

                    } catch (Exception e) {
                    }
                    // Full stop only when playback has started and the pause was not caused by
                    // opening the record screen.
                    if (!returningFromRecord) {
                        if (started) {
                            if (!ExternalActions.pending) {
                                stopAudio(true);
                            }
                        }
                    }
                }
                // Cleared on every pause that gets this far, so the flag protects only one pause.
                returningFromRecord = false;

                BaseAdView banner = BannerAds.banner;
                if (banner != null) {
                    banner.pause();
                }

            } catch (Exception e) {
            }
        super.onPause();
    }

    /**
     * Final and only delegates, so subclasses cannot add work on stop.
     */
    @Override
    public final void onStop() {

        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Set first so any later banner refresh keeps the banner fully transparent.
        AdState.hidden = true;

        // Focus was requested only if the preference was on in onStart, so the null check skips
        // abandoning when it never was.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }

        super.onDestroy();
        try {

            if (recorderHolder != null) {
                // Stops a session that is still recording; any exception here or while destroying
                // the banner is printed and ignored.
                RecorderSession recorder = recorderHolder.recorder;
                if (recorder.isRecording()) {
                    recorder.stop();
                }
            }


            BaseAdView banner = BannerAds.banner;
            if (banner != null) {
                banner.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        // The process ends here, so static state such as the main thread handler and the manager
        // singletons does not carry over to the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Stops every source in order: recording (cancelRecording is passed only to RecordingManager),
     * voice, the timed playback timer, the recorder tab, the preview and the player. It then hides
     * the three markers and calls onAfterStop. It returns the opposite of RecordingManager's stop
     * result: true from stop gives false here. Any exception, including a null screens field,
     * returns false.
     */
    public final boolean stopAudio(boolean cancelRecording) {

        if (cancelRecording) {
            android.util.Log.e("XXX", "stop(cancelRecording = TRUE");
        }

        boolean wasStopped;

        try {
            wasStopped = RecordingManager.get().stop(this, this, cancelRecording);

            VoiceManager.get().stop(this);

            TimedPlayback tts = TimedPlayback.get();

            try {
                if (tts.timer != null) {
                    tts.timer.cancel();
                    tts.timer.purge();
                    tts.timer = null;
                }
            } catch (Exception e) {
            }
            try {
                // Runs in its own try because the listener is cast to this class; a failure here
                // does not prevent the remaining sources from being stopped.
                tts.running = false;
                ((AbstractMainActivity) tts.listener).updateScreens();

            } catch (Exception e) {
            }

            if (recorderTab != null) {
                recorderTab.stop();
            }

            // The preview is handled only while it plays. A missing delegate throws out to the
            // outer catch, which makes the method return false and skips the steps below.
            if (PreviewPlayer.playing) {
                PreviewPlayer.playing = false;
                if (PreviewPlayer.delegate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                }

                OboePlayer player = PlayerHolder.player;
                if (player != null) {
                    if (player.streamId != -1) {
                        player.setVolume(0.0f);
                    }
                }

                ScreenDelegate delegate = PreviewPlayer.delegate;
                if (delegate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                }
                ((AbstractMainActivity) delegate).updateScreens();
            }

            // Mutes the shared player again whether or not a preview was playing, so a player
            // started elsewhere is silenced too.
            OboePlayer player = PlayerHolder.player;
            if (player != null) {
                if (player.streamId != -1) {
                    player.setVolume(0.0f);
                }
            }

            // Each marker is hidden in its own try so one failure does not leave the other markers
            // visible.
            if (screens.playingMarker != null) {
                try {
                    screens.playingMarker.visible = false;
                } catch (Exception e) {
                }
            }
            if (screens.recordingMarker != null) {
                try {
                    screens.recordingMarker.visible = false;
                } catch (Exception e) {
                }
            }
            if (screens.loopingMarker != null) {
                try {
                    screens.loopingMarker.visible = false;
                } catch (Exception e) {
                }
            }


            onAfterStop();
        } catch (Exception e) {
            return false;
        }
        return !wasStopped;
    }

    /**
     * Synchronized on the activity so concurrent callers do not register modifiers at the same
     * time. The two branches pass the same first argument and swap the last two, and any exception
     * from registerModifier is ignored.
     */
    public final synchronized void applyPanning(ModifiableEntity track, boolean toLeft) {
        try {
            if (toLeft) {
                track.registerModifier(new FadeModifier(0.3f, 1f, 0f));
            } else {
                track.registerModifier(new FadeModifier(0.3f, 0f, 1f));
            }
        } catch (Exception e) {
        }
    }

    public void maybeShowPremiumDialog() {

        // The badge is refreshed before any early return, so it matches the ads-removed state even
        // when no prompt is shown.
        togglePremiumSound();

        Log.e("xxx", "onMaybeShowPremiumVersion");

        if (Prefs.get(this).isAdsRemoved()) {
            Log.e("xxx", "onMaybeShowPremiumVersion isRkadl");
            return;
        }

        // the notification is shown at most once every five days
        Prefs sharedPrefs = Prefs.get(this);
        // No stored date (default -1) means this is the first check. A date 120 hours in the past
        // is stored and the method returns without showing anything.
        if (sharedPrefs.preferences.getLong(sharedPrefs.prefix + ".premiumversionnotificationlastdate", -1L) == -1L) {
            Prefs.get(this).setPremiumNotificationDate(System.currentTimeMillis() - (1000 * 60 * 60) * 120);
            return;
        }

        Prefs sharedPrefs2 = Prefs.get(this);
        // (1000 * 60 * 60) * 120 is 432,000,000 ms, or 120 hours. It fits in an int, and adding it
        // to the long read here promotes the sum to long, so nothing overflows.
        long dateToShowNotification = sharedPrefs2.preferences.getLong(sharedPrefs2.prefix + ".premiumversionnotificationlastdate", -1L) + (1000 * 60 * 60) * 120;

        if (dateToShowNotification > System.currentTimeMillis()) {
            Log.e("xxx", "dateToShowNotification:" + dateToShowNotification + " > System.currentTimeMillis():" + System.currentTimeMillis());
            return;
        }

        Log.e("xxx", "onMaybeShowPremiumVersion SHOW");

        // The prompt runs 400 ms later through DelayedUiAction code 1; the stored date is not
        // updated here.
        new Handler().postDelayed(
                new DelayedUiAction(this, 1), 400
        );

    }

    /**
     * Chooses the screen by priority: voice (1), then an active recorder tab (3), then any
     * recording, preview or timed playback (2), and otherwise idle (0), which first calls
     * releaseAudio. For example, with voice active and a recording running the result is 1, and
     * the voice screen's record indicator is highlighted. The current screen is closed and the
     * next opened only when the index changes, and any exception abandons the switch partway.
     */
    public final void updateScreens() {
        try {

            // screen indexes: 0 songs, 1 voice, 2 effects, 3 pad, 4 rhythm, 5 loops, 6 drum pad
            int nextScreen;

            if (VoiceManager.get().active) {
                nextScreen = 1;
            }
            else if (recorderTab != null && recorderTab.active) {
                nextScreen = 3;
            }
            else if (RecordingManager.get().recording || PreviewPlayer.playing || TimedPlayback.get().running) {
                nextScreen = 2;
            }
            else {
                releaseAudio();
                nextScreen = 0;
            }

            if (nextScreen != Screen.current) {

                // Screens 4 to 6 are never chosen above, but they can be current after showScreen,
                // so they still need closing here.
                switch (Screen.current) {
                    case 0:
                        screens.songsScreen.close(true);
                        break;

                    case 1:
                        screens.ttsScreen.close(true);
                        break;

                    case 2: {
                        FxScreen fxScreen = screens.fxScreen;
                        fxScreen.recordIndicator.clearModifiers();
                        Screen.hide(fxScreen.header, true);
                        Screen.hide(fxScreen.footer, true);
                        Screen.hide(fxScreen.recordIndicator, false);
                        break;
                    }

                    case 3: {
                        PadScreen padScreen = screens.padScreen;
                        Screen.hide(padScreen.header, true);
                        Screen.hide(padScreen.footer, true);
                        Screen.hide(padScreen.levelMeter, true);
                        Screen.hide(padScreen.levelMeter.bar, true);
                        break;
                    }

                    case 4:
                        Screen.hide(screens.rhythmScreen.header, true);
                        break;

                    case 5: {
                        LoopsScreen loopsScreen = screens.loopsScreen;
                        Screen.hide(loopsScreen.header, true);
                        Screen.hide(loopsScreen.firstPad, false);
                        Screen.hide(loopsScreen.secondPad, false);
                        Screen.hide(loopsScreen.thirdPad, false);
                        Screen.hide(loopsScreen.fourthPad, false);
                        break;
                    }

                    case 6: {
                        DrumpadScreen drumpadScreen = screens.drumpadScreen;
                        Screen.hide(drumpadScreen.firstPanel, true);
                        Screen.hide(drumpadScreen.fourthPanel, true);
                        Screen.hide(drumpadScreen.thirdPanel, true);
                        Screen.hide(drumpadScreen.secondPanel, true);
                        break;
                    }

                    default:
                        break;
                }

                switch (nextScreen) {
                    case 0:
                        screens.songsScreen.open(true);
                        break;

                    case 1:
                        screens.ttsScreen.open(true);
                        break;

                    case 2: {
                        FxScreen fxScreen = screens.fxScreen;
                        // For screens 2, 4 and 6 Screen.current is set directly, since their parts
                        // are shown piece by piece rather than through an open call.
                        Screen.current = 2;
                        Screen.show(fxScreen.header, true);
                        Screen.show(fxScreen.footer, true);
                        break;
                    }

                    case 3:
                        screens.padScreen.open(true);
                        break;

                    case 4: {
                        RhythmScreen rhythmScreen = screens.rhythmScreen;
                        Screen.current = 4;
                        Screen.show(rhythmScreen.header, true);
                        break;
                    }

                    case 5:
                        screens.loopsScreen.open(true);
                        break;

                    case 6: {
                        DrumpadScreen drumpadScreen = screens.drumpadScreen;
                        Screen.current = 6;
                        Screen.show(drumpadScreen.firstPanel, true);
                        Screen.show(drumpadScreen.fourthPanel, true);
                        Screen.show(drumpadScreen.thirdPanel, true);
                        Screen.show(drumpadScreen.secondPanel, true);
                        break;
                    }

                    default:
                        break;
                }
            }

            // Highlighting runs even when no switch happened, so a recording started while already
            // on screen 2 or 1 still lights its indicator.
            if (Screen.current == 2) {
                if (RecordingManager.get().recording) {
                    Screen.highlight(screens.fxScreen.recordIndicator);
                }
            }

            if (Screen.current == 1) {
                if (RecordingManager.get().recording) {
                    Screen.highlight(screens.ttsScreen.recordIndicator);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Either meter or both can update on one call, depending on which of the recorder tab and the
     * voice manager is active; the two calls pass different second arguments.
     */
    public final void setVolumeLevel(float percent) {

        if (recorderTab != null) {
            if (recorderTab.active) {
                screens.padScreen.levelMeter.setLevel(percent, true);
            }
        }
        if (VoiceManager.get().active) {
            screens.ttsScreen.levelMeter.setLevel(percent, false);
        }
    }

    /**
     * Works only when a metronome exists and is attached to the playlist. It hides and detaches
     * the node, then resets the song track's modifiers and scale to 1. The transform dirty flags
     * are set so the scene recomputes the track's transform with the restored scale.
     */
    public final void removeMetronome() {
        MetronomeEntity metronome = screens.metronome;
        if (metronome != null) {
            //metronome remove
            if (playlist.indexOf(metronome) > -1) {
                SceneNode metronomeNode = screens.metronome;
                try {
                    metronomeNode.visible = false;
                } catch (Exception e) {
                }
                playlist.detach(screens.metronome);

                SceneNode songTrack = screens.songsScreen.songTrack;
                try {
                    songTrack.clearModifiers();
                    songTrack.scaleX = 1.0F;
                    songTrack.scaleY = 1.0F;
                    songTrack.localTransformDirty = true;
                    songTrack.parentTransformDirty = true;

                } catch (Exception e) {
                }

            }
        }
    }


    /**
     * Despite its name it only toggles the premium badge: hidden when ads are removed, shown
     * otherwise. It uses both the Screen helper and the node's visible flag, and any failure is
     * ignored.
     */
    public final void togglePremiumSound() {
        try {
            if (Prefs.get(this).isAdsRemoved()) {
                Screen.hide(screens.songsScreen.premiumBadge, false);
                screens.songsScreen.premiumBadge.visible = false;
            } else {
                Screen.show(screens.songsScreen.premiumBadge, false);
                screens.songsScreen.premiumBadge.visible = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike updateScreens, every screen's parts are hidden first, with no comparison against
     * Screen.current. Any index from 0 to 6 can be opened, and false is passed where updateScreens
     * passes true. An index outside 0 to 6 leaves everything hidden.
     */
    public final void showScreen(int nextScreen) {

        try {
            screens.songsScreen.close(false);

            DrumpadScreen drumpadScreen = screens.drumpadScreen;
            Screen.hide(drumpadScreen.firstPanel, false);
            Screen.hide(drumpadScreen.fourthPanel, false);
            Screen.hide(drumpadScreen.thirdPanel, false);
            Screen.hide(drumpadScreen.secondPanel, false);

            screens.ttsScreen.close(false);

            FxScreen fxScreen = screens.fxScreen;
            fxScreen.recordIndicator.clearModifiers();
            Screen.hide(fxScreen.header, false);
            Screen.hide(fxScreen.footer, false);
            Screen.hide(fxScreen.recordIndicator, false);

            PadScreen padScreen = screens.padScreen;
            Screen.hide(padScreen.header, false);
            Screen.hide(padScreen.footer, false);
            Screen.hide(padScreen.levelMeter, false);
            Screen.hide(padScreen.levelMeter.bar, false);

            Screen.hide(screens.rhythmScreen.header, false);

            LoopsScreen loopsScreen = screens.loopsScreen;
            Screen.hide(loopsScreen.header, false);
            Screen.hide(loopsScreen.firstPad, false);
            Screen.hide(loopsScreen.secondPad, false);
            Screen.hide(loopsScreen.thirdPad, false);
            Screen.hide(loopsScreen.fourthPad, false);


            switch (nextScreen) {
                case 0:
                    screens.songsScreen.open(false);
                    break;

                case 1:
                    screens.ttsScreen.open(false);
                    break;

                case 2: {
                    FxScreen nextFxScreen = screens.fxScreen;
                    Screen.current = 2;
                    Screen.show(nextFxScreen.header, false);
                    Screen.show(nextFxScreen.footer, false);
                    break;
                }

                case 3:
                    screens.padScreen.open(false);
                    break;

                case 4: {
                    RhythmScreen rhythmScreen = screens.rhythmScreen;
                    Screen.current = 4;
                    Screen.show(rhythmScreen.header, false);
                    break;
                }

                case 5:
                    screens.loopsScreen.open(false);
                    break;

                case 6: {
                    DrumpadScreen nextDrumpadScreen = screens.drumpadScreen;
                    Screen.current = 6;
                    Screen.show(nextDrumpadScreen.firstPanel, false);
                    Screen.show(nextDrumpadScreen.fourthPanel, false);
                    Screen.show(nextDrumpadScreen.thirdPanel, false);
                    Screen.show(nextDrumpadScreen.secondPanel, false);
                    break;
                }

                default:
                    break;
            }

        } catch (Exception e) {
        }
    }

}
