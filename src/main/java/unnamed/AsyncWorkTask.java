/*
 * Runs one of three background jobs, chosen by a mode byte that each constructor fixes, with
 * payload and target holding the objects that job needs. Mode 0 fetches a native ad icon, either
 * from a cache or by downloading it with a ten-second limit, and onPostExecute reports the result
 * to the ad request's load callback as success or failure. Mode 1 does app startup off the UI
 * thread: a one-time removal of downloaded kits guarded by a preference flag, loading settings,
 * textures and kits, creating the shared audio core and recorder provider, and marking the
 * activity ready. Its onPostExecute then builds the board layout and launches coroutines. Mode 2
 * finishes a recording session, and its constructor also queues a main-thread runnable.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.dalvelio.realbass.MainActivity;
import br.com.dalvelio.realbass.R;

import com.google.ads.mediation.inmobi.InMobiMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ralvaria.com.kolbaudiolib.core.OboeAudioCore;
import ralvaria.com.kolbaudiolib.recorder.core.OboeRecorder;

public final class AsyncWorkTask extends AsyncTask {
    /**
     * Job selector: 0 is the ad icon fetch, 1 is startup, 2 is recording finish; doInBackground
     * sends every value other than 0 and 1 down the recording path.
     */
    public final byte mode;
    /**
     * Holds the image cache in mode 0, the activity in mode 1, or the recording session in mode 2;
     * the cast in each branch depends on the matching constructor.
     */
    public final Object payload;
    /**
     * Holds the ad loader in mode 0, the kit selection in mode 1, or the activity in mode 2.
     */
    public final Object target;

    /**
     * Startup job: the activity receives the loaded settings and audio objects, and the kit
     * selection is passed on to the kit loader.
     */
    public AsyncWorkTask(MainActivity mainActivity, KitSelection kitSelection) {
        this.mode = (byte) 1;
        this.payload = mainActivity;
        this.target = kitSelection;
    }

    /**
     * Ad icon job; each task gets a fresh NativeAdImageCache instance as its payload.
     */
    public AsyncWorkTask(NativeAdLoader nativeAdLoader) {
        this.mode = (byte) 0;
        this.payload = new NativeAdImageCache();
        this.target = nativeAdLoader;
    }

    /**
     * Recording-finish job; only the fourth argument is kept as target. The other two activities
     * go to a HandlerRunnable that is posted to the main looper during construction, so it is
     * queued before the task is executed, not when the background work runs.
     */
    public AsyncWorkTask(RecordingSession recordingSession, MainActivity mainActivity, MainActivity mainActivity2, MainActivity mainActivity3) {
        this.mode = (byte) 2;
        this.payload = recordingSession;
        this.target = mainActivity3;
        new Handler(Looper.getMainLooper()).post(new HandlerRunnable(this, mainActivity, mainActivity2, (byte) 29));
    }

    private final void clearStateA() {
    }

    private final void clearStateB() {
    }

    @Override 
    public final Object doInBackground(Object[] params) {
        byte currentMode = this.mode;
        Object targetObject = this.target;
        Object payloadObject = this.payload;
        switch (currentMode) {
            case 0:
                NativeAdImageCache nativeAdImageCache = (NativeAdImageCache) payloadObject;
                Map cache = (Map) nativeAdImageCache.cache;
                // The same "icon_key" entry serves two roles: its String.valueOf form is the cache
                // key, and the raw value is the URL to download.
                HashMap args = (HashMap) params[0];
                ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
                HashMap iconResult = null;
                try {
                    String iconKey = String.valueOf(args.get("icon_key"));
                    Drawable cached;
                    try {
                        // containsKey before get turns a missing key into null; a
                        // NullPointerException thrown during the lookup is logged and treated as a
                        // miss.
                        if (cache.containsKey(iconKey)) {
                            cached = (Drawable) cache.get(iconKey);
                        } else {
                            cached = null;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        cached = null;
                    }
                    Drawable icon;
                    // On a hit the cache is read a second time with the same key, so the returned
                    // icon is whatever is stored at that moment.
                    if (cached != null) {
                        String cachedKey = String.valueOf(args.get("icon_key"));
                        try {
                            if (cache.containsKey(cachedKey)) {
                                icon = (Drawable) cache.get(cachedKey);
                            } else {
                                icon = null;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            icon = null;
                        }
                    } else {
                        // On a miss, the "icon_key" value must be a URL. The download waits at
                        // most 10 seconds, and the drawable is then stored under the URL's string
                        // form, so a later lookup with the same URL hits.
                        URL url = (URL) args.get("icon_key");
                        icon = (Drawable) newCachedThreadPool.submit(new ImageDownloadTask(url, (byte) 1)).get(10L, TimeUnit.SECONDS);
                        nativeAdImageCache.put(icon, String.valueOf(args.get("icon_key")));
                    }
                    // The result reuses the input key but maps it to the Drawable. It stays null
                    // if the wait is interrupted, the download throws or the limit passes, and
                    // onPostExecute reports that case as a failure.
                    HashMap hashMap = new HashMap();
                    hashMap.put("icon_key", icon);
                    iconResult = hashMap;
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }
                return iconResult;
            case 1:
                MainActivity mainActivity = (MainActivity) payloadObject;
                // The returned instance is discarded; the call comes before KitsManager.appContext
                // is read on the next line.
                KitsManager.getInstance(mainActivity);
                Context appContext = KitsManager.appContext;
                PreferencesFactory factory = PreferencesManager.factory;
                PreferencesManager preferencesManager = factory.forContext(appContext);
                Object defaultValue = Boolean.FALSE;
                // If the stored preferences lack the resolved key, the plain name is used instead,
                // so a value saved under the unresolved name is still read.
                String resolveKey = preferencesManager.resolveKey(".resetdownloadedkitsforchords");
                SharedPreferences sharedPreferences = (SharedPreferences) preferencesManager.sharedPreferences;
                if (!sharedPreferences.contains(resolveKey)) {
                    resolveKey = ".resetdownloadedkitsforchords";
                }
                // Reads the stored value according to the requested type
                TypeRef typeRef = ClassTypes.of(Boolean.class);
                Boolean completed;
                if (typeRef.equals(ClassTypes.of(boolean.class))) {
                    completed = sharedPreferences.getBoolean(resolveKey, false);
                } else if (typeRef.equals(ClassTypes.of(int.class))) {
                    completed = (Boolean) (Object) PreferenceReader.readInt((Integer) defaultValue, sharedPreferences, resolveKey);
                } else if (typeRef.equals(ClassTypes.of(float.class))) {
                    completed = (Boolean) (Object) PreferenceReader.readFloat((Float) defaultValue, sharedPreferences, resolveKey);
                } else if (typeRef.equals(ClassTypes.of(long.class))) {
                    completed = (Boolean) (Object) PreferenceReader.readLong((Long) defaultValue, sharedPreferences, resolveKey);
                } else {
                    // Any other type reports an error and ends the whole startup job with null.
                    // onPostExecute still runs for mode 1, but settings, audio and the ready flag
                    // are never set.
                    if (!typeRef.equals(ClassTypes.of(String.class))) {
                        ErrorReporter.report(PreferenceReader.unsupportedTypeMessage(ClassTypes.of(Boolean.class), "Unsupported type "));
                        return null;
                    }
                    String storedValue = sharedPreferences.getString(resolveKey, null);
                    completed = (Boolean) (storedValue != null ? storedValue : defaultValue);
                }
                // A value that was found under the plain name is written back through putValue
                // when that plain key exists in the preferences.
                if (resolveKey.equals(".resetdownloadedkitsforchords") && sharedPreferences.contains(".resetdownloadedkitsforchords")) {
                    preferencesManager.putValue(".resetdownloadedkitsforchords", completed);
                }
                // The migration runs in three steps: reset the selected bass type to 0, delete the
                // downloaded_kit directory, then set the flag to true. Each step commits
                // synchronously, and a failure logs and skips the rest, so the flag stays false
                // and the next startup tries again.
                if (completed) {
                    Log.d("KitsManager", "deleteLegacyKits -> Chords migration already completed");
                } else if (!sharedPreferences.edit().putInt(preferencesManager.resolveKey(".basstype"), 0).commit()) {
                    Log.e("KitsManager", "deleteLegacyKits -> Error resetting selected kit");
                } else {
                    File file = new File(new AppDataDir(KitsManager.appContext).getKitsDir(), "downloaded_kit");
                    // Continues when the directory was already absent or deletion reported
                    // success; the exists check below catches a deletion that left the directory
                    // in place.
                    if (!file.exists() || KitsManager.deleteRecursively(file)) {
                        if (file.exists()) {
                            Log.e("KitsManager", "deleteLegacyKits -> Downloaded kits directory still exists");
                        } else if (!sharedPreferences.edit().putBoolean(preferencesManager.resolveKey(".resetdownloadedkitsforchords"), true).commit()) {
                            Log.e("KitsManager", "deleteLegacyKits -> Error saving migration state");
                        } else {
                            Log.d("KitsManager", "deleteLegacyKits -> Downloaded kits deleted for chords migration");
                        }
                    } else {
                        Log.e("KitsManager", "deleteLegacyKits -> Error deleting downloaded kits");
                    }
                }
                // Settings are reloaded on every startup, whatever the migration outcome.
                mainActivity.s01 = factory.forContext(mainActivity).getSettingOne();
                mainActivity.s02 = factory.forContext(mainActivity).getSettingTwo();
                mainActivity.s03 = factory.forContext(mainActivity).getSettingThree();
                mainActivity.s04 = factory.forContext(mainActivity).getSettingFour();
                mainActivity.s05 = factory.forContext(mainActivity).getSettingFive();
                mainActivity.s06 = factory.forContext(mainActivity).getSettingSix();
                mainActivity.s07 = factory.forContext(mainActivity).getSettingSeven();
                mainActivity.s08 = factory.forContext(mainActivity).getSettingEight();
                // s09 is true only when s06 is false and setting nine is true; for example s06 =
                // true forces s09 = false whatever setting nine holds.
                mainActivity.s09 = (mainActivity.s06 || !factory.forContext(mainActivity).getSettingNine()) ? false : true;
                mainActivity.s10 = factory.forContext(mainActivity).getSettingTen();
                mainActivity.s11 = factory.forContext(mainActivity).getSettingEleven();
                mainActivity.s12 = factory.forContext(mainActivity).getSettingTwelve();
                // Textures load before the kit loader runs, and the loader gets both of the
                // activity's selections plus the kit selection given to the constructor.
                KitsManager.getInstance(mainActivity).loadDownloadedGuitarTextures(mainActivity.kitSelection, mainActivity.progressState);
                KitsManager.getInstance(mainActivity).loadStringTextures(mainActivity.chordKitSelection, mainActivity.progressState);
                mainActivity.mainController.kitLoader.loadKits(mainActivity.chordKitSelection, mainActivity.kitSelection, (KitSelection) targetObject);
                // The audio core is a static field on MainActivity, so it is created once per
                // process; later startups reuse it and also skip the library load and the recorder
                // binding below.
                if (MainActivity.audioCore == null) {
                    OboeAudioCore oboeAudioCore = new OboeAudioCore(mainActivity);
                    MainActivity.audioCore = oboeAudioCore;
                    String defaultKitFileName = mainActivity.getString(R.string.settings_kitDefaultFileName);
                    Log.d("kolb_audio_lib", "Using OboeAudioCore");
                    int audioConstant = AudioConstants.value;
                    int heldAudioConstant = AudioConstantsHolder.value;
                    // Loads the "audio-core" native library through ContentInfoHolder with the
                    // core's stored context. An UnsatisfiedLinkError falls back to
                    // System.loadLibrary, and c(defaultKitFileName) runs after the load on either
                    // path. A null context throws IllegalArgumentException, which this try does
                    // not catch.
                    try {
                        Context context = (Context) oboeAudioCore.a.get();
                        ContentInfoHolder contentInfoHolder = new ContentInfoHolder((byte) 28);
                        if (context == null) {
                            throw new IllegalArgumentException("Given context is null");
                        }
                        ContentInfoHolder.logLoad("Beginning load of %s...", "audio-core");
                        contentInfoHolder.load(context, "audio-core");
                        oboeAudioCore.c(defaultKitFileName);
                    } catch (UnsatisfiedLinkError linkError) {
                        System.loadLibrary("audio-core");
                        oboeAudioCore.c(defaultKitFileName);
                    }
                    try {
                        // Binding failures are only logged, so startup goes on without the binder.
                        AudioRecorderBinder audioRecorderBinder = new AudioRecorderBinder(new WeakReference(mainActivity));
                        OboeAudioCore currentCore = MainActivity.audioCore;
                        audioRecorderBinder.bind(mainActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The recorder provider is a lazily created static instance, shared by later
                // startups and assigned to each activity.
                AudioRecorderProvider audioRecorderProvider = AudioRecorderProvider.instance;
                if (audioRecorderProvider == null) {
                    audioRecorderProvider = new AudioRecorderProvider(mainActivity, (byte) 28);
                    AudioRecorderProvider.instance = audioRecorderProvider;
                }
                mainActivity.audioRecorderProvider = audioRecorderProvider;
                // ready is set only after audio and the recorder provider exist; the runnable
                // posted to the UI thread follows.
                PitchEngine.instance.start();
                mainActivity.ready = true;
                mainActivity.runOnUiThread(new MainActivityRunnable(this, (byte) 9));
                return null;
            default:
                MainActivity activity = (MainActivity) targetObject;
                // Mode 2: the recordings directory is created first, and the mkdirs result is not
                // checked.
                new AppDataDir(activity).getRecordingsDir().mkdirs();
                RecordingSession recordingSession = (RecordingSession) payloadObject;
                RecorderHolder recorderHolder = recordingSession.recorderHolder;
                RecordingCallback recordingCallback = new RecordingCallback(this, activity, (byte) 8);
                // getClass throws NullPointerException here if the holder is null, before the
                // recorder is touched.
                recorderHolder.getClass();
                // The recorder's d receives the holder's activity and a callback that wraps
                // recordingCallback. On any exception the session's recording flag is cleared and
                // the encoder is closed, ignoring close errors, and the job returns before the
                // counter and finisher run.
                try {
                    ((OboeRecorder) recorderHolder.recorder).d((MainActivity) recorderHolder.activity, new RecordingCallback(recorderHolder, recordingCallback, (byte) 5));
                } catch (Exception e) {
                    Log.e("erro_ao_gravar", "finishMp3Generator: " + e.getMessage());
                    e.printStackTrace();
                    recordingSession.recording = false;
                    try {
                        recordingSession.encoder.close();
                        return null;
                    } catch (Exception closeError) {
                        return null;
                    }
                }
                // Only a recording that started without error increments the persistent
                // "record_count" counter and is passed to the finisher.
                PreferenceCounter.increment(activity, "record_count");
                RecordingFinisher.finish(activity);
                return null;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0:
                HashMap hashMap = (HashMap) result;
                super.onPostExecute(hashMap);
                NativeAdLoader nativeAdLoader = (NativeAdLoader) this.target;
                Request request = nativeAdLoader.request;
                // A null result means the icon fetch failed or timed out.
                if (hashMap != null) {
                    Drawable icon = (Drawable) hashMap.get("icon_key");
                    Uri imageUri = nativeAdLoader.imageUri;
                    // The icon is paired with the loader's image URI, and the images list holds a
                    // single transparent ColorDrawable placeholder (colour 0) with no URI.
                    request.nativeAdImage = new NativeAdImage(icon, imageUri);
                    MediationAdLoadCallback mediationAdLoadCallback = request.loadCallback;
                    ArrayList arrayList = new ArrayList();
                    ColorDrawable placeholder = new ColorDrawable(0);
                    arrayList.add(new NativeAdImage(placeholder, null));
                    request.images = arrayList;
                    // Success requires both a non-null icon and a load callback; otherwise error
                    // 109 is reported to the callback.
                    if (icon != null && mediationAdLoadCallback != null) {
                        request.callbackHolder.adCallback = (MediationNativeAdCallback) mediationAdLoadCallback.onSuccess(request);
                    } else {
                        AdError adError = AdErrorFactory.createError(109, "InMobi SDK failed to download native ad image assets.");
                        Log.w(InMobiMediationAdapter.TAG, adError.toString());
                        mediationAdLoadCallback.onFailure(adError);
                    }
                } else {
                    AdError adError = AdErrorFactory.createError(109, "InMobi SDK failed to download native ad image assets.");
                    Log.w(InMobiMediationAdapter.TAG, adError.toString());
                    request.loadCallback.onFailure(adError);
                }
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.payload;
                // The board layout is sized from the main layout's current width and height, which
                // are 0 if the view has not been laid out yet.
                View findViewById = (LinearLayout) mainActivity.findViewById(R.id.BoardMainLayout);
                float width = findViewById.getWidth();
                float height = findViewById.getHeight();
                float density = mainActivity.metrics.density;
                ProgressState progressState = mainActivity.progressState;
                UiState uiState = mainActivity.uiState;
                AudioSettings audioSettings = mainActivity.audioSettings;
                float safeMargin = AppSettings.provider.forContext(mainActivity).getSafeMargin();
                mainActivity.boardLayout = new BoardLayout(width, height, density, progressState, mainActivity, uiState, audioSettings, safeMargin);
                mainActivity.registerAction(new MainActivityAction(mainActivity, (byte) 10));
                mainActivity.mainController.layoutSetting = mainActivity.getLayoutSetting();
                ActivityScope activityScope = LifecycleScopeProvider.scopeOf(mainActivity);
                DispatcherRef defaultDispatcher = DefaultDispatchers.instance;
                // This coroutine runs on the UI dispatcher on every startup pass.
                LifecycleScopes.launchInScope$default(activityScope, UiDispatcherHolder.instance.dispatcher, null, new CoroutineTaskOne(mainActivity, null, (byte) 2), 2);
                // startupDone makes the second coroutine launch only once per activity, even if
                // the startup task runs again.
                if (!mainActivity.startupDone) {
                    mainActivity.startupDone = true;
                    LifecycleScopes.launchInScope$default(LifecycleScopeProvider.scopeOf(mainActivity), null, null, new CoroutineTaskTwo(mainActivity, null, (byte) 1), 3);
                }
                BoardLayout boardLayout = mainActivity.boardLayout;
                boardLayout.getClass();
                // A new PointCoordinates with an empty points map is bound to the freshly built
                // board layout and replaces the activity's previous one.
                PointCoordinates pointCoordinates = new PointCoordinates(0);
                pointCoordinates.layout = boardLayout;
                pointCoordinates.points = new HashMap();
                mainActivity.pointCoordinates = pointCoordinates;
                return;
            default:
                return;
        }
    }

    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 1:
                break;
            case 2:
                break;
            default:
                super.onPreExecute();
                break;
        }
    }
}
