/*
 * Base activity that builds a game engine and its GL render surface in onCreate, loads texture
 * atlases and fonts once on the first resume, and on every resume requeues textures, glyphs and
 * buffer objects and restarts the engine. onCreate reads and seeds preferences, publishes the
 * activity through several static holders, and sizes a landscape camera from the real display
 * metrics. Four flags keep the lifecycle in step: doResume runs only when the activity is paused,
 * resumed and focused. onPause undoes the running state, so each pause is matched by one doResume.
 * Both onCreate and doResume cast this to MainActivity, so any other subclass fails with
 * ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.dalvelio.realbass.MainActivity;

import com.ralvaria.kolb_general.pedals.PedalEditorActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class AndEngineBaseActivity extends GameActivity {
    /**
     * Replaced by a new lock on every doResume and released in onPause only while held, because
     * releasing a lock that is not held throws.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Created near the end of onCreate. runOnUpdateThread, onPause, onDestroy and doResume all
     * dereference it, so they need onCreate to have reached that point.
     */
    public Engine engine;
    /**
     * Found in the content view inflated by onCreate. It is paused and resumed in step with the
     * engine.
     */
    public RenderSurfaceView surfaceView;
    /**
     * True from onResume until onPause. It is one of the two conditions, with windowFocused, that
     * let doResume run.
     */
    public boolean resumed;
    /**
     * Starts true in onCreate and turns false only in doResume. It stops a second onPause or a
     * second resume event from repeating the work.
     */
    public boolean paused;
    /**
     * Set only after the whole loading block in doResume completes. If any load throws first, the
     * next resume runs the block again.
     */
    public boolean resourcesLoaded;
    /**
     * Holds the latest focus state reported to onWindowFocusChanged.
     */
    public boolean windowFocused;

    /**
     * Only queues the runnable in the engine's runnable handler and runs nothing here. Appends
     * happen under the handler's own monitor, so callers on different threads cannot interleave
     * their additions to the list.
     */
    public final void runOnUpdateThread(Runnable runnable) {
        RunnableHandler handler = engine.runnableHandler;
        synchronized (handler) {
            handler.runnables.add(runnable);
        }
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        // The superclass is set up before any field or preference access below.
        super.onCreate(pSavedInstanceState);
        // Marks the activity paused from the start, so the first onResume plus focus passes the
        // paused check in doResume.
        this.paused = true;
        MainActivity activity = (MainActivity) this;
        SettingsMapper mapper = AppSettings.mapper;
        AppSettings settings = mapper.getSettings(activity);
        SharedPreferences preferences = settings.preferences;
        Object defaultValue = Boolean.FALSE;
        // The full key is the settings prefix followed by ".liteversionchecked". A missing key
        // yields false, which leads into the first-run block below.
        String checkedKey = settings.prefix.concat(".liteversionchecked");
        KotlinType type = KotlinTypes.of(Boolean.class);
        Class<Boolean> booleanType = boolean.class;
        Boolean liteChecked;
        // The branch is picked by comparing the requested Boolean type against boolean, int,
        // float, long and String in turn. Only the matching branch reads the preference.
        if (type.equals(KotlinTypes.of(booleanType))) {
            liteChecked = preferences.getBoolean(checkedKey, false);
        } else if (type.equals(KotlinTypes.of(int.class))) {
            liteChecked = (Boolean) (Object) PrefsUtil.readInt((Integer) defaultValue, preferences, checkedKey);
        } else if (type.equals(KotlinTypes.of(float.class))) {
            liteChecked = (Boolean) (Object) PrefsUtil.readFloat((Float) defaultValue, preferences, checkedKey);
        } else if (type.equals(KotlinTypes.of(long.class))) {
            liteChecked = (Boolean) (Object) PrefsUtil.readLong((Long) defaultValue, preferences, checkedKey);
        } else {
            // Any type outside those five is rejected through Failures.illegalArgument.
            if (!type.equals(KotlinTypes.of(String.class))) {
                Failures.illegalArgument(PrefsUtil.withTypeName(KotlinTypes.of(Boolean.class), "Unsupported type "));
                // If that call returns, onCreate stops here, before the engine and content view
                // exist.
                return;
            }
            Object string = preferences.getString(checkedKey, null);
            liteChecked = (Boolean) (string == null ? defaultValue : string);
        }
        // Runs only while the check flag is unset. It sets the flag, so later launches skip it for
        // as long as the preference is kept.
        if (!liteChecked) {
            AppSettings checkedSettings = mapper.getSettings(activity);
            Boolean enabled = Boolean.TRUE;
            checkedSettings.putPreference(".liteversionchecked", enabled);
            // The second preference is written only on API levels below 29.
            if (Build.VERSION.SDK_INT < 29) {
                mapper.getSettings(activity).putPreference(".liteversion", enabled);
            }
        }

        // Reads ".liteversion" with the same type dispatch as the read above.
        AppSettings liteSettings = mapper.getSettings(activity);
        SharedPreferences litePreferences = liteSettings.preferences;
        String liteKey = liteSettings.prefix.concat(".liteversion");
        KotlinType liteType = KotlinTypes.of(Boolean.class);
        if (liteType.equals(KotlinTypes.of(booleanType))) {
            litePreferences.getBoolean(liteKey, false);
        } else if (liteType.equals(KotlinTypes.of(int.class))) {
            Boolean lite = (Boolean) (Object) PrefsUtil.readInt((Integer) defaultValue, litePreferences, liteKey);
        } else if (liteType.equals(KotlinTypes.of(float.class))) {
            Boolean lite = (Boolean) (Object) PrefsUtil.readFloat((Float) defaultValue, litePreferences, liteKey);
        } else if (liteType.equals(KotlinTypes.of(long.class))) {
            Boolean lite = (Boolean) (Object) PrefsUtil.readLong((Long) defaultValue, litePreferences, liteKey);
        } else {
            if (!liteType.equals(KotlinTypes.of(String.class))) {
                // The same unsupported-type exit as above also ends onCreate early.
                Failures.illegalArgument(PrefsUtil.withTypeName(KotlinTypes.of(Boolean.class), "Unsupported type "));
                return;
            }
            String string = litePreferences.getString(liteKey, null);
            Boolean lite = (Boolean) (string != null ? string : defaultValue);
        }

        AchievementRegistry.prepare(activity);
        // The cache key joins the package name, a colon and the AchievementIds class name. A
        // process that already built the list for this key skips the scan.
        String registryKey = TextUtil.concat(activity.getApplicationContext().getPackageName(), ":", AchievementIds.class.getName());
        // Collect the "achievement_" string resources once per package
        if (!Intrinsics.areEqual(AchievementRegistry.loadedKey, registryKey)) {
            synchronized (AchievementRegistry.lock) {
                if (!Intrinsics.areEqual(AchievementRegistry.loadedKey, registryKey)) {
                    ArrayList list = new ArrayList<>();
                    // Only public fields are returned here, and each one whose name starts with
                    // "achievement_" is considered.
                    Field[] fields = AchievementIds.class.getFields();
                    for (Field field : fields) {
                        String name = field.getName();
                        if (TextMatch.startsWith(name, "achievement_", false)) {
                            String string;
                            try {
                                // Reads the field as a static int (null receiver) and resolves it
                                // as a string resource.
                                string = activity.getString(field.getInt(null));
                            } catch (Exception ex) {
                                // A field that is not a static int, or whose id has no string, is
                                // skipped rather than failing the whole scan.
                                continue;
                            }
                            // Each entry pairs the field name with the resolved text, for example
                            // a field named achievement_x maps to that resource's string.
                            list.add(new KeyValue(name, string));
                        }
                    }
                    AchievementRegistry.setAchievements(list);
                    // The key is stored only after the list is handed over. A failure while
                    // building leaves it unset, so a later onCreate retries.
                    AchievementRegistry.loadedKey = registryKey;
                }
            }
        }
        // Passed later into GameLayout as isConfigured.
        activity.configured = true;
        SettingsMapper settingsMapper = AppSettings.mapper;
        // An empty unlocked-lesson list gets one default lesson, so a fresh install always starts
        // with at least one unlocked.
        if (Arrays.asList(settingsMapper.getSettings(activity).getUnlockedLessonsList()).isEmpty()) {
            settingsMapper.getSettings(activity).unlockLesson("Back In Black");
        }
        BillingManagerCompanion lock = BillingManager.lock;
        // Same double-checked pattern as the achievement scan. Only one BillingManager is created
        // per process, built from the application context rather than the activity.
        if (BillingManager.instance == null) {
            synchronized (lock) {
                if (BillingManager.instance == null) {
                    Context applicationContext = activity.getApplicationContext();
                    // requireNonNull throws NullPointerException if the application context is
                    // null.
                    BillingManager.instance = new BillingManager(Objects.requireNonNull(applicationContext));
                }
            }
        }
        AdHolder.instance.init(activity);
        AnalyticsTracker.instance.start(activity);
        // These static holders now point at this activity. A later onCreate overwrites them, so
        // the most recent activity is the one they reference.
        ContextHolder.context = activity;
        MarkerPanel.context = activity;
        MarkerSprite.context = activity;
        activity.audioSettings = new AudioSettings(activity, activity);
        activity.headsetReceiver = new HeadsetReceiver(activity);
        HeadsetReceiver.context = activity;
        PedalEditorActivity.mainActivity = activity;
        int initialLastLesson = Defaults.initialLastLesson;
        StringDecoder.initialise(activity);
        AudioRecorderProvider.context = activity;
        ConfigHolder.instance.enabled = false;
        AchievementRegistry.register(activity);
        AppSettings sessionSettings = mapper.getSettings(activity);
        SessionState.activity = activity;
        SessionState.settings = sessionSettings;
        LessonManager lessonManager = new LessonManager(activity);
        // The filter preference is read and written through the context of the billing session,
        // not through the activity directly.
        Context billingContext = lock.getSession(activity).context;
        String filter = settingsMapper.getSettings(billingContext).getLastFilterManager("1");
        // A null or empty stored value for filter key "1" is replaced with "rock_blues".
        if (filter == null || filter.equals("")) {
            settingsMapper.getSettings(billingContext).setLastFilterManager("1", "rock_blues");
        }
        BillingManager.ready = false;
        // The lesson manager is marked initialized before it is published on the activity.
        lessonManager.initialized = true;
        activity.lessonManager = lessonManager;
        // This value is kept when device rotation is enabled and replaced by 1 when it is
        // disabled. It becomes the engine's screen orientation.
        int orientation = 3;
        // The six launchers differ only in the byte code given to ActionCallback. AndroidX
        // requires them to be registered before the activity is started, which is why this happens
        // in onCreate.
        activity.libraryResult = (ResultLauncher) activity.registerForActivityResult(new StartActivityContract((byte) 3), new ActionCallback(activity, (byte) 1));
        activity.qaResult = (ResultLauncher) activity.registerForActivityResult(new StartActivityContract((byte) 3), new ActionCallback(activity, (byte) 2));
        activity.audioResult = (ResultLauncher) activity.registerForActivityResult(new StartActivityContract((byte) 3), new ActionCallback(activity, (byte) 3));
        activity.aboutResult = (ResultLauncher) activity.registerForActivityResult(new StartActivityContract((byte) 3), new ActionCallback(activity, (byte) 0));
        activity.settingsResult = (ResultLauncher) activity.registerForActivityResult(new StartActivityContract((byte) 3), new ActionCallback(activity, (byte) 5));
        activity.checkoutResult = (ResultLauncher) activity.registerForActivityResult(new StartActivityContract((byte) 3), new ActionCallback(activity, (byte) 6));
        activity.displayMetrics = new DisplayMetrics();
        // Real metrics include the system bar areas, so the camera covers the full physical
        // screen.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(activity.getDisplayMetrics());
        int widthPixels = activity.getDisplayMetrics().widthPixels;
        int height = activity.getDisplayMetrics().heightPixels;
        // Taking the larger side as width fixes a landscape frame whatever the current
        // orientation. For example, 1080 by 2400 gives screenWidth 2400 and screenHeight 1080.
        int screenWidth = Math.max(widthPixels, height);
        int screenHeight = Math.min(widthPixels, height);
        // The camera spans 0 to screenWidth horizontally and 0 to screenHeight vertically.
        Camera camera = new Camera();
        camera.minX = 0.0F;
        camera.maxX = screenWidth + 0.0F;
        camera.minY = 0.0F;
        camera.maxY = 0.0F + screenHeight;
        activity.camera = camera;

        // The rotation setting is stored on the activity, and the same setting decides the
        // orientation just below.
        activity.deviceRotateEnabled = mapper.getSettings(activity).isDeviceRotateEnabled();
        if (!mapper.getSettings(activity).isDeviceRotateEnabled()) {
            orientation = 1;
        }
        ResolutionPolicy policy = new ResolutionPolicy(screenWidth, screenHeight, (byte) 1);
        Camera engineCamera = activity.camera;
        // Kotlin-style lateinit guard. It throws if the camera is unset, and the throw null line
        // is never reached.
        if (engineCamera == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCamera");
            throw null;
        }
        EngineOptions engineOptions = new EngineOptions(orientation, policy, engineCamera);
        // The update thread priority is set before the Engine is built from these options.
        engineOptions.updateThreadPriority = -4;
        Engine createdEngine = new Engine(engineOptions);
        try {
            // Multi-touch is attached only on devices that report support. The controller is
            // linked to the engine in both directions.
            if (MultiTouchSupport.isSupported(activity)) {
                MultiTouchController controller = new MultiTouchController((byte) 0);
                // An SDK level below 5 throws MultiTouchException, which the catch below absorbs.
                if ((Integer.parseInt(Build.VERSION.SDK) >= 5 ? 1 : 0) == 0) {
                    throw new MultiTouchException();
                }
                createdEngine.touchController = controller;
                Object touchOptions = createdEngine.options.touchOptions;
                controller.engine = createdEngine;
            }
        } catch (Throwable ignored) {
            // multi-touch is optional
        }
        // The engine is stored only after touch setup, so the lifecycle methods always see the
        // fully configured instance.
        this.engine = createdEngine;
        EngineOptions options = createdEngine.options;
        Window window = this.getWindow();
        // Window flags and the feature request must come before setContentView. Android rejects
        // requestFeature once content has been set.
        window.addFlags(1024);
        window.clearFlags(2048);
        window.requestFeature(1);
        // Maps the orientation ordinal to a requested orientation. Ordinals 0, 1 and 2 each pick a
        // different value, and any other ordinal leaves the default in place.
        int orientationIndex = Ordinals.of(options.screenOrientation);
        if (orientationIndex != 0) {
            if (orientationIndex != 1) {
                if (orientationIndex == 2) {
                    this.setRequestedOrientation(6);
                }
            } else {
                this.setRequestedOrientation(1);
            }
        } else {
            this.setRequestedOrientation(0);
        }

        MainActivity contentActivity = (MainActivity) this;
        // The layout must contain the render surface id looked up on the next line. A missing view
        // gives a null and a NullPointerException.
        contentActivity.setContentView(2131558544);
        (contentActivity.surfaceView = (RenderSurfaceView) contentActivity.findViewById(2131363378)).setEGLConfigChooser(false);
        // The engine becomes the surface's renderer here, before any onPause or doResume calls
        // surfaceView.onPause or onResume.
        contentActivity.surfaceView.setRenderer(contentActivity.engine);
    }

    @Override
    public void onDestroy() {
        // Calling super first still leaves the engine reachable, so the interrupt below can stop
        // its update thread.
        super.onDestroy();
        engine.updateThread.interrupt();
    }

    @Override
    public void onPause() {
        // Cleared on every pause, even when the paused block below is skipped.
        this.resumed = false;
        // Already paused means nothing to undo, so two onPause calls without a resume in between
        // do the work once.
        if (!this.paused) {
            this.paused = true;
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }

            Engine engine = this.engine;
            // running is changed under the engine's monitor, the same lock used when reading it
            // elsewhere on the engine.
            synchronized (engine) {
                if (engine.running) {
                    engine.running = false;
                }
            }

            // Pauses the GL surface after the engine stops running.
            this.surfaceView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        // Resuming without focus does nothing yet. doResume then waits for onWindowFocusChanged to
        // report focus.
        if (this.paused && this.windowFocused) {
            this.doResume();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean pHasWindowFocus) {
        super.onWindowFocusChanged(pHasWindowFocus);
        this.windowFocused = pHasWindowFocus;
        // Mirror of onResume: whichever of the two events comes second triggers doResume. The
        // paused check keeps it from running twice.
        if (this.windowFocused && this.resumed && this.paused) {
            this.doResume();
        }

    }

    public final void doResume() {
        // Everything up to the flag assignment runs once per activity instance. The reload steps
        // after the block run on every resume.
        if (!this.resourcesLoaded) {
            MainActivity activity = (MainActivity) this;
            // A new scene is flagged and made the engine's current scene before any textures are
            // loaded.
            activity.scene = new Scene();
            activity.getScene().flag = true;
            Scene scene = activity.scene;
            this.engine.currentScene = scene;
            View bannerContainer = (LinearLayout) activity.findViewById(2131362444);
            // Cutout insets are read only on API 28 and above.
            if (Build.VERSION.SDK_INT >= 28) {
                Insets insets = WindowInsetsHelper.getInsets(activity);
                int cutout = Math.max(insets.left, insets.right);
                // The margin only grows and keeps the largest side inset seen. With insets left 0
                // and right 88 and a stored 0, it becomes 88.
                if ((activity.safeMargin = Math.max(activity.safeMargin, cutout)) > 0) {
                    // Only a positive margin is saved and applied. The banner container then gets
                    // a full-width, wrap-height layout with that right margin.
                    AppSettings.mapper.getSettings(activity).putPreference(".safemargin", activity.safeMargin);
                    ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
                    lp.setMargins(0, 0, activity.safeMargin, 0);
                    bannerContainer.setLayoutParams(lp);
                }
            }

            // Request height is 70 percent of the display height in dp, rounded. For example, 1080
            // px at density 2.75 is 392.7 dp, and 0.7 of that rounds to 275.
            int requestHeight = MathUtil.roundToInt(WindowInsetsHelper.getDisplayHeight(activity) / activity.getResources().getDisplayMetrics().density * 0.7F);
            Request defaultRequest = Request.DEFAULT;
            int size = Requests.measure(activity, requestHeight, 2).width;
            int defaultSize = Request.DEFAULT.width;
            // The measured width is floored at the default request width, so it never drops below
            // that size.
            if (size < defaultSize) {
                size = defaultSize;
            }
            activity.baseSize = size;
            // Content width is 6.4 times the base size. A base of 50 gives 320, and the toolbar
            // check below may raise it.
            activity.contentSize = MathUtil.roundToInt(size * 6.4F);

            PlacementConfig defaultConfig = PlacementConfig.defaultConfig;
            // A 1024 by 2048 atlas cut into 256-pixel cells, four to a row. Each region's offset
            // must fall inside the atlas.
            KitSelection buttons = new KitSelection(1024, 2048, defaultConfig);
            buttons.init();
            activity.uiSprites = new SpriteRegistry();
            TextureLoader.setBasePath("gfx/");
            activity.getSpriteRegistry().back = TextureLoader.loadTexture(buttons, activity, "bt_back.png", 0, 0);
            activity.getSpriteRegistry().config = TextureLoader.loadTexture(buttons, activity, "bt_config.png", 256, 0);
            activity.getSpriteRegistry().play = TextureLoader.loadTexture(buttons, activity, "bt_play.png", 512, 0);
            activity.getSpriteRegistry().record = TextureLoader.loadTexture(buttons, activity, "bt_record.png", 768, 0);
            activity.getSpriteRegistry().next10 = TextureLoader.loadTexture(buttons, activity, "bt_next10.png", 0, 256);
            activity.getSpriteRegistry().back10 = TextureLoader.loadTexture(buttons, activity, "bt_back10.png", 256, 256);
            activity.getSpriteRegistry().pause = TextureLoader.loadTexture(buttons, activity, "bt_pause.png", 512, 256);
            activity.getSpriteRegistry().flip = TextureLoader.loadTexture(buttons, activity, "bt_flip.png", 768, 256);
            activity.getSpriteRegistry().setupDrum = TextureLoader.loadTexture(buttons, activity, "bt_setup_drum.png", 0, 512);
            activity.getSpriteRegistry().setupGuitar = TextureLoader.loadTexture(buttons, activity, "bt_setup_guitar.png", 256, 512);
            activity.getSpriteRegistry().setupBass = TextureLoader.loadTexture(buttons, activity, "bt_setup_bass.png", 512, 512);
            activity.getSpriteRegistry().chords = TextureLoader.loadTexture(buttons, activity, "bt_chords.png", 768, 512);
            activity.getSpriteRegistry().howToPlay = TextureLoader.loadTexture(buttons, activity, "bt_how_to_play.png", 0, 768);
            activity.getSpriteRegistry().skip = TextureLoader.loadTexture(buttons, activity, "bt_skip.png", 768, 768);
            // Tiled region split into 2 columns by 2 rows.
            activity.getSpriteRegistry().loopCountdown = TextureLoader.loadTiledTexture(buttons, activity, "loop_countdown.png", 0, 1024, 2, 2);
            activity.getSpriteRegistry().listen = TextureLoader.loadTexture(buttons, activity, "listen.png", 512, 1024);
            activity.getSpriteRegistry().start = TextureLoader.loadTexture(buttons, activity, "start.png", 512, 1280);
            activity.getSpriteRegistry().premiumHeader = TextureLoader.loadTexture(buttons, activity, "premium_header.png", 0, 1536);
            activity.getSpriteRegistry().setupPercussion = TextureLoader.loadTexture(buttons, activity, "bt_setup_percussion.png", 0, 1792);
            activity.getSpriteRegistry().header = TextureLoader.loadTexture(buttons, activity, "header.png", 512, 1792);
            TextureLoader.loadTexture(buttons, activity, "header_background.png", 256, 1792);
            activity.getSpriteRegistry().logo = TextureLoader.loadTexture(buttons, activity, "logo.png", 768, 1792);
            // Hands the atlas to engine.preferencesManager. That manager's managed, loaded and
            // toLoad lists are the ones requeued at the end of doResume.
            activity.engine.preferencesManager.load(buttons);

            // A second 1024 by 1024 atlas for control buttons, on the same 256-pixel grid.
            KitSelection controls = new KitSelection(1024, 1024, defaultConfig);
            controls.init();
            activity.getSpriteRegistry().tablaLoop = TextureLoader.loadTexture(controls, activity, "bt_tabla_loop.png", 0, 0);
            activity.getSpriteRegistry().stop = TextureLoader.loadTexture(controls, activity, "bt_stop.png", 256, 0);
            activity.getSpriteRegistry().addDrum = TextureLoader.loadTexture(controls, activity, "bt_adddrum.png", 512, 0);
            activity.getSpriteRegistry().trash = TextureLoader.loadTexture(controls, activity, "bt_trash.png", 768, 0);
            activity.getSpriteRegistry().up = TextureLoader.loadTexture(controls, activity, "bt_up.png", 0, 256);
            activity.getSpriteRegistry().editDrum = TextureLoader.loadTexture(controls, activity, "bt_editdrum.png", 256, 256);
            activity.getSpriteRegistry().removeAds = TextureLoader.loadTexture(controls, activity, "bt_remove_ads.png", 512, 256);
            activity.getSpriteRegistry().guideIcon = TextureLoader.loadTexture(controls, activity, "guia_icon.png", 768, 256);
            // Tiled region split into 3 columns by 1 row.
            activity.getSpriteRegistry().metronomeLesson = TextureLoader.loadTiledTexture(controls, activity, "metronomo_lesson.png", 0, 512, 3, 1);
            activity.getSpriteRegistry().backSixteenth = TextureLoader.loadTexture(controls, activity, "bt_back_sixteenth.png", 0, 768);

            PlacementConfig alternateConfig = PlacementConfig.alternateConfig;
            // Font glyph atlas, built with the alternate placement config.
            KitSelection fontAtlas = new KitSelection(1024, 1024, alternateConfig);
            Camera camera = activity.camera;
            if (camera == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCamera");
                throw null;
            }
            // Font size is 5 percent of the camera width. A 2400-wide camera gives a size of 120.
            float percentage = (camera.maxX - camera.minX) * 0.05F;
            Typeface typeface = FontLoader.load(2131296257, activity);
            activity.uiState = new UiState(fontAtlas, typeface, percentage);
            // This Paint gets the same typeface and size as the font, so text measured with it
            // matches the rendered glyphs.
            Paint paint = new Paint(1);
            paint.setTypeface(typeface);
            paint.setTextSize(percentage);
            StateManager stateManager = activity.engine.stateManager;
            UiState uiState = activity.uiState;
            if (uiState == null) {
                Intrinsics.throwUninitializedPropertyAccessException("font");
                throw null;
            }
            // Registering the font with the state manager puts its letters in the list requeued on
            // every resume.
            stateManager.add(uiState);
            activity.engine.preferencesManager.loadAll(controls, fontAtlas);

            // A 2048 by 1024 atlas for score graphics. Several regions sit at explicit pixel
            // offsets rather than on a grid.
            KitSelection score = new KitSelection(2048, 1024, defaultConfig);
            score.init();
            activity.getSpriteRegistry().partituraBackground = TextureLoader.loadTexture(score, activity, "partitura_background.png", 0, 0);
            activity.getSpriteRegistry();
            TextureLoader.loadTexture(score, activity, "semicolcheia.png", 1290, 0);
            activity.getSpriteRegistry();
            TextureLoader.loadTexture(score, activity, "colcheia.png", 1380, 0);
            activity.getSpriteRegistry();
            TextureLoader.loadTexture(score, activity, "tercina.png", 1470, 0);
            activity.getSpriteRegistry();
            TextureLoader.loadTexture(score, activity, "sextina.png", 1560, 0);
            activity.getSpriteRegistry();
            TextureLoader.loadTexture(score, activity, "octina.png", 1650, 0);
            activity.getSpriteRegistry().sixteenthArea = TextureLoader.loadTexture(score, activity, "sixteenth_area.png", 1290, 30);
            activity.getSpriteRegistry().notePlay = TextureLoader.loadTexture(score, activity, "note_play.png", 1750, 0);
            // Figure regions are created once and shared, so figureOneA and figureOneB refer to
            // the same region, as do the five figureTwo fields.
            TextureRegion figureOne = MainActivity.createFigureRegion(score, 1, 0);
            TextureRegion figureTwo = MainActivity.createFigureRegion(score, 2, 1);
            activity.getSpriteRegistry().figureOneA = figureOne;
            activity.getSpriteRegistry().figureOneB = figureOne;
            activity.getSpriteRegistry().figureTwoA = figureTwo;
            activity.getSpriteRegistry().figureTwoB = figureTwo;
            activity.getSpriteRegistry().figureTwoC = figureTwo;
            activity.getSpriteRegistry().figureTwoD = figureTwo;
            activity.getSpriteRegistry().figureTwoE = figureTwo;
            activity.getSpriteRegistry().figureSeven = MainActivity.createFigureRegion(score, 7, 2);
            activity.getSpriteRegistry().figureTen = MainActivity.createFigureRegion(score, 10, 3);
            activity.getSpriteRegistry().figureEleven = MainActivity.createFigureRegion(score, 11, 4);
            activity.getSpriteRegistry().figureTwelve = MainActivity.createFigureRegion(score, 12, 5);
            Dimension dimension = new Dimension(0, 0);
            FontCache fontCache = FontCache.instance;
            // The font cache is a lazily created process-wide instance, reused by later
            // activities.
            if (fontCache == null) {
                fontCache = new FontCache((byte) 10);
                FontCache.instance = fontCache;
            }
            int textColor = Color.rgb(26, 26, 26);
            // The border ends with all four sides at 1.0 and enabled before it is passed into the
            // text style.
            Border border = new Border();
            border.left = 0.25F;
            border.top = 0.25F;
            border.right = 0.25F;
            border.bottom = 0.25F;
            border.left = 1.0F;
            border.right = 1.0F;
            border.top = 1.0F;
            border.bottom = 1.0F;
            border.enabled = true;
            TextStyle textStyle = new TextStyle(dimension, fontCache, textColor, border);
            // The label region is rendered from the text style at offset 1280, 400 of the score
            // atlas, not loaded from a file.
            activity.getSpriteRegistry().textLabel = TextureLoader.loadFromSource(score, textStyle, 1280, 400);
            activity.getSpriteRegistry().pauseQuarter = TextureLoader.loadTexture(score, activity, "pausa_seminima.png", 264, 180);
            activity.getSpriteRegistry().pauseEighth = TextureLoader.loadTexture(score, activity, "pausa_colcheia.png", 288, 180);
            activity.getSpriteRegistry().pauseSixteenth = TextureLoader.loadTexture(score, activity, "pausa_semicolcheia.png", 312, 180);
            activity.getSpriteRegistry().pauseThirtySecond = TextureLoader.loadTexture(score, activity, "pausa_fusa.png", 336, 180);
            activity.engine.preferencesManager.load(score);

            View content = (LinearLayout) activity.findViewById(2131361924);
            // doResume runs only once the window has focus, and by then the content view has
            // normally been measured. Before layout, getWidth and getHeight return 0.
            int gameWidthPixels = content.getWidth();
            int gameHeightPixels = content.getHeight();
            float screenDensity = activity.getDisplayMetrics().density;
            SpriteRegistry registry = activity.getSpriteRegistry();
            int gameContentPixels = activity.contentSize;
            int baseContentPixels = activity.baseSize;
            boolean isConfigured = activity.configured;
            int safeMargin = activity.safeMargin;
            UiState layoutFont = activity.uiState;
            if (layoutFont == null) {
                Intrinsics.throwUninitializedPropertyAccessException("font");
                throw null;
            }
            // GameLayout receives every size computed above plus the font and the matching Paint.
            activity.gameLayout = new GameLayout(gameWidthPixels, gameHeightPixels, screenDensity, registry, activity, gameContentPixels, baseContentPixels, isConfigured, safeMargin, layoutFont, paint);
            float toolbarLeft = activity.getGameLayout().getToolbar().left;
            // Toolbar right edge minus the inset, converted to dp. With left 100, width 900, inset
            // 40 and density 2.75, this is 960 / 2.75, about 349.1.
            float toolbarExtent = (activity.getGameLayout().getToolbar().width + toolbarLeft - activity.getGameLayout().inset) / activity.getDisplayMetrics().density;
            // Grows the content width when the toolbar is wider. With the example above, 320
            // becomes 349.
            if (toolbarExtent > activity.contentSize) {
                activity.contentSize = MathUtil.roundToInt(toolbarExtent);
            }
            int requestWidth = activity.contentSize;
            int requestBase = activity.baseSize;
            // The banner request uses the final content width, so it must come after the toolbar
            // adjustment.
            activity.bannerRequest = new Request(requestWidth, requestBase);

            FretboardSprites fretboard = new FretboardSprites();
            fretboard.regions = new ArrayList<>();
            activity.fretboardSprites = fretboard;
            TextureLoader.setBasePath("gfx/");
            activity.fretboardTexture = new KitSelection(2048, 2048, defaultConfig);
            // These four slots collect the lesson atlas, fretboard atlas, extra atlas and lesson
            // font atlas, which load together in one call further down.
            KitSelection[] textures = new KitSelection[4];
            KitSelection lessonAtlas = new KitSelection(1024, 1024, defaultConfig);
            activity.fretboardSprites.seekBackground = TextureLoader.loadTexture(activity.fretboardTexture, activity, "seekbackground.png", 0, 16);
            activity.fretboardSprites.seekIndicator = TextureLoader.loadTexture(activity.fretboardTexture, activity, "seekindicator.png", 0, 76);
            activity.fretboardSprites.pad = TextureLoader.loadTexture(activity.fretboardTexture, activity, "pad.jpg", 321, 110);
            activity.fretboardSprites.backgroundTop = TextureLoader.loadTexture(activity.fretboardTexture, activity, "background_top.png", 0, 204);
            activity.fretboardSprites.backgroundBottom = TextureLoader.loadTexture(activity.fretboardTexture, activity, "background_bottom.png", 0, 490);
            activity.fretboardSprites.eDot = TextureLoader.loadTexture(activity.fretboardTexture, activity, "e_dot.png", 0, 777);
            activity.fretboardSprites.aDot = TextureLoader.loadTexture(activity.fretboardTexture, activity, "a_dot.png", 120, 777);
            activity.fretboardSprites.dDot = TextureLoader.loadTexture(activity.fretboardTexture, activity, "d_dot.png", 240, 777);
            activity.fretboardSprites.gDot = TextureLoader.loadTexture(activity.fretboardTexture, activity, "g_dot.png", 360, 777);
            activity.fretboardSprites.bDot = TextureLoader.loadTexture(activity.fretboardTexture, activity, "b_dot.png", 480, 777);
            SpriteRegistry dotRegistry = activity.getSpriteRegistry();
            // The array order is G, D, A, E, B, unlike the E, A, D, G, B order of the loads above.
            // Code that indexes stringDots depends on this order.
            TextureRegion[] stringDots = new TextureRegion[5];
            FretboardSprites sprites = activity.fretboardSprites;
            stringDots[0] = sprites.gDot;
            stringDots[1] = sprites.dDot;
            stringDots[2] = sprites.aDot;
            stringDots[3] = sprites.eDot;
            stringDots[4] = sprites.bDot;
            dotRegistry.stringDots = stringDots;
            sprites.eDotLesson = TextureLoader.loadTexture(activity.fretboardTexture, activity, "e_dot_lesson.png", 0, 898);
            activity.fretboardSprites.aDotLesson = TextureLoader.loadTexture(activity.fretboardTexture, activity, "a_dot_lesson.png", 120, 898);
            activity.fretboardSprites.dDotLesson = TextureLoader.loadTexture(activity.fretboardTexture, activity, "d_dot_lesson.png", 240, 898);
            activity.fretboardSprites.gDotLesson = TextureLoader.loadTexture(activity.fretboardTexture, activity, "g_dot_lesson.png", 360, 898);
            activity.fretboardSprites.bDotLesson = TextureLoader.loadTexture(activity.fretboardTexture, activity, "b_dot_lesson.png", 480, 898);
            activity.fretboardSprites.stopAll = TextureLoader.loadTexture(activity.fretboardTexture, activity, "bt_stop_all.png", 128, 76);
            // Tiled region split into 2 columns by 1 row.
            activity.fretboardSprites.sustain = TextureLoader.loadTiledTexture(activity.fretboardTexture, activity, "bt_sustain.png", 421, 76, 2, 1);
            activity.fretboardSprites.chordsEasyX = TextureLoader.loadTexture(activity.fretboardTexture, activity, "chords_easy_x.png", 684, 16);
            activity.fretboardSprites.eBend1 = TextureLoader.loadTexture(activity.fretboardTexture, activity, "e_bend_1.png", 1050, 100);
            activity.fretboardSprites.aBend1 = TextureLoader.loadTexture(activity.fretboardTexture, activity, "a_bend_1.png", 1180, 100);
            activity.fretboardSprites.dBend1 = TextureLoader.loadTexture(activity.fretboardTexture, activity, "d_bend_1.png", 1310, 100);
            activity.fretboardSprites.gBend1 = TextureLoader.loadTexture(activity.fretboardTexture, activity, "g_bend_1.png", 1440, 100);
            activity.fretboardSprites.bBend1 = TextureLoader.loadTexture(activity.fretboardTexture, activity, "b_bend_1.png", 1570, 100);
            activity.fretboardSprites.eBend = TextureLoader.loadTexture(activity.fretboardTexture, activity, "e_bend.png", 1700, 100);
            activity.fretboardSprites.aBend = TextureLoader.loadTexture(activity.fretboardTexture, activity, "a_bend.png", 1050, 480);
            activity.fretboardSprites.dBend = TextureLoader.loadTexture(activity.fretboardTexture, activity, "d_bend.png", 1180, 480);
            activity.fretboardSprites.gBend = TextureLoader.loadTexture(activity.fretboardTexture, activity, "g_bend.png", 1310, 480);
            activity.fretboardSprites.bBend = TextureLoader.loadTexture(activity.fretboardTexture, activity, "b_bend.png", 1440, 480);
            activity.fretboardSprites.fadeIn = TextureLoader.loadTexture(lessonAtlas, activity, "fade_in.png", 0, 0);
            FretboardSprites lessonSprites = activity.fretboardSprites;
            textures[0] = lessonAtlas;
            // Tiled chord regions, each split into 2 columns by 1 row.
            lessonSprites.chordsEasy = TextureLoader.loadTiledTexture(lessonAtlas, activity, "chords_easy.png", 215, 0, 2, 1);
            activity.fretboardSprites.chordsNormal = TextureLoader.loadTiledTexture(lessonAtlas, activity, "chords_normal.png", 0, 605, 2, 1);
            activity.fretboardSprites.autoplay1 = TextureLoader.loadTexture(lessonAtlas, activity, "autoplay1.png", 569, 0);
            activity.fretboardSprites.autoplay2 = TextureLoader.loadTexture(lessonAtlas, activity, "autoplay2.png", 569, 191);
            activity.fretboardSprites.autoplay3 = TextureLoader.loadTexture(lessonAtlas, activity, "autoplay3.png", 569, 382);
            activity.fretboardSprites.autoplay4 = TextureLoader.loadTexture(lessonAtlas, activity, "autoplay4.png", 569, 573);
            activity.fretboardSprites.scaleNormal = TextureLoader.loadTexture(lessonAtlas, activity, "scale_normal.png", 819, 0);
            activity.fretboardSprites.scaleSelect = TextureLoader.loadTexture(lessonAtlas, activity, "scale_select.png", 819, 122);
            FontPaths.basePath = "font/";
            UiState[] fonts = new UiState[1];
            KitSelection lessonFontAtlas = new KitSelection(1024, 1024, alternateConfig);
            Camera lessonCamera = activity.camera;
            // The lesson font uses the same 5 percent of camera width as the main font.
            float lessonFontSize = (lessonCamera.maxX - lessonCamera.minX) * 0.05F;
            Typeface lessonTypeface = Typeface.createFromAsset(activity.getAssets(), FontPaths.basePath.concat("anton_regular.ttf"));
            fonts[0] = activity.lessonFont = new UiState(lessonFontAtlas, lessonTypeface, lessonFontSize);
            // Registered like the main font, so its letters are also requeued on each resume.
            activity.engine.stateManager.add(fonts);
            KitSelection extra = activity.extraTexture = new KitSelection(2048, 2048, defaultConfig);
            PreferencesManager textureManager = activity.engine.preferencesManager;
            textures[1] = activity.fretboardTexture;
            textures[2] = extra;
            textures[3] = lessonFontAtlas;
            // A single loadAll hands over all four atlases collected above.
            textureManager.loadAll(textures);
            new TextureWarmupTask(activity, lessonFontAtlas).execute(new Void[0]);
            LaunchTasks.getInstance(activity).execute(activity);
            // Set last, so a load that throws earlier leaves the flag false and the block repeats
            // on the next resume.
            this.resourcesLoaded = true;
        }
        // Cleared before the wake lock and restart, so the next onPause undoes this resume.
        this.paused = false;
        // A fresh lock is created on every resume. onPause released the previous one if it was
        // held.
        PowerManager.WakeLock lock = this.wakeLock = ((PowerManager) getSystemService("power"))
                .newWakeLock(536870922, "org.anddev.andengine:WakeLock");
        try {
            lock.acquire();
        } catch (SecurityException e) {
            DebugLog.error("You have to add\n\t<uses-permission android:name=\"android.permission.WAKE_LOCK\"/>\nto your AndroidManifest.xml !",
                    e);
        }
        Engine engine = this.engine;
        // Textures, fonts and buffers must be reloaded after the GL context was lost
        PreferencesManager textureManager = engine.preferencesManager;
        // Under the manager's lock, every managed atlas is marked unloaded and the loaded list
        // moves into toLoad. Pending unloads drop out of managed and their list is cleared. For
        // example, loaded [A, B] with toUnload [C] leaves toLoad with A and B and removes C from
        // managed.
        synchronized (textureManager) {
            Iterator iterator = ((HashSet) textureManager.managed).iterator();
            while (iterator.hasNext()) {
                ((KitSelection) iterator.next()).loaded = false;
            }
            ((ArrayList) textureManager.toLoad).addAll((ArrayList) textureManager.loaded);
            ((ArrayList) textureManager.loaded).clear();
            ((HashSet) textureManager.managed).removeAll((ArrayList) textureManager.toUnload);
            ((ArrayList) textureManager.toUnload).clear();
        }
        StateManager stateManager = engine.stateManager;
        // Locks are taken in the order state manager, then each font state. Every managed letter
        // is added back to that font's pending list.
        synchronized (stateManager) {
            ArrayList states = stateManager.states;
            for (int index = states.size() - 1; index >= 0; index--) {
                UiState state = (UiState) states.get(index);
                synchronized (state) {
                    ArrayList pending = state.pendingLetters;
                    SparseArray letters = state.managedLetters;
                    for (int letterIndex = letters.size() - 1; letterIndex >= 0; letterIndex--) {
                        pending.add((Letter) letters.valueAt(letterIndex));
                    }
                }
            }
        }
        // The engine's buffer manager becomes the static active instance. Its loaded buffer
        // objects are marked unloaded and moved to the load queue.
        synchronized (BufferObjectManager.activeInstance = engine.bufferObjectManager) {
            ArrayList loaded = BufferObjectManager.loadedBufferObjects;
            for (int index = loaded.size() - 1; index >= 0; index--) {
                ((BufferObject) loaded.get(index)).loaded = false;
            }
            BufferObjectManager.bufferObjectsToLoad.addAll(loaded);
            loaded.clear();
        }
        // The surface resumes after all queues are refilled, so the requeued resources are pending
        // before rendering resumes and the engine starts.
        this.surfaceView.onResume();
        this.engine.start();
    }

    public AndEngineBaseActivity(byte b) {
        // The byte argument is passed unchanged to GameActivity.
        super(b);
    }
}
