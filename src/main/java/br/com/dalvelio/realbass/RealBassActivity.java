/*
 * Runs the main bass-playing screen on an AndEngine layout activity. It builds a landscape camera
 * and engine from the display size, and after the first frame it loads textures, sounds and scene
 * objects. It then routes touch callbacks such as playFret, play, stop, rec and playLoop to
 * Sounds, a RecordManager and the static Loops. Control runs onLoadEngine, then the onLoadComplete
 * timer, then loadResources, loadScene, montaTela and refreshTela. onResume compares saved
 * preference snapshots with the current Preferences to recreate the screen or rebuild the
 * fretboard. Flags such as adLoaded, loadingApp and fadeOutLogoFinished decide when the ad banner
 * appears, and sounds are released in onStop and reloaded in onStart.
 */
package br.com.dalvelio.realbass;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.dalvelio.realbass.menu.ActionItem;
import br.com.dalvelio.realbass.menu.QuickAction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class RealBassActivity extends LayoutGameActivity implements Base{
	/**
	 * Codes passed to requestRecordPermission and kept in lastRetornoPermission, so that
	 * onRequestPermissionsResult knows which action to repeat once access is granted;
	 * RETORNO_RECORD repeats rec().
	 */
	public static final int RETORNO_NULL = -1;
	public static final int RETORNO_RECORD = 0;
	private Camera camera;
	/**
	 * These last* fields snapshot Preferences; onResume compares them with current values to
	 * decide between recreate() (rotation) and refreshTela (strings, instrument, reversal, scale
	 * length).
	 */
	private boolean lastDeviceRotate;
	private int lastStrings;
	private int lastGuitar;
	private boolean lastReverseStrings;
	private int lastScaleLength;
	/**
	 * Set true at the end of loadResources and by the loader thread in onStart, and cleared in
	 * onStop after release, so sounds are released and reloaded at most once per stop/start cycle.
	 */
	private boolean soundsLoaded = false;
	private Sounds sounds;
	private DisplayMetrics metrics;
	private Scene scene;
	protected TextureRegions textureRegions;
	private Objetos objetos;
	private RecordManager recordManager;
	private ProgressBar loadingProgressBar;
	/**
	 * fadeOutLogoFinished gates banner visibility in showAdMob; fadeOutLogoStarted keeps
	 * fadeOutLogo from being started twice by the two places that can trigger it.
	 */
	private boolean fadeOutLogoFinished = false;
	private boolean fadeOutLogoStarted = false;
	int fadeOutLogoCount = 0;
	/**
	 * Stays true until the loading background finishes fading; onAdLoaded checks it so the logo
	 * fade waits for the loading overlay to be gone.
	 */
	private boolean loadingApp = true;
	/**
	 * Banner size, read from the AdView in onResume's first pass and handed to Objetos in
	 * loadResources.
	 */
	private int adMobWidth;
	private int adMobHeight;
	private AdView adView;
	private AdRequest adRequest;
	/**
	 * Set when any ad has loaded; the end of the intro fade needs it to start the logo fade, and
	 * the retry timer is skipped once it is true.
	 */
	private boolean adLoaded = false;
	private Vibrator vibrator;
	private Billing billing;
	private Interstitials interstitials;
	/**
	 * True until the intro fade ends; refreshTela skips loadTextures while it is set, because
	 * loadResources has already placed the fretboard images in the atlas.
	 */
	private boolean firstLoad = true;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set in onPause, onStop and onDestroy and cleared in onStart and onResume; showInterstitial
	 * does nothing while it is set.
	 */
	private boolean stopped;
	private LinearLayout loadingFundo;
	private ProgressDialog progressDialog;
	private RelativeLayout layout;
	private Mp3Generator mp3Generator;
	/**
	 * Separate preferences file holding the lastRun timestamp and the enabled flag; the editor is
	 * created in checkRecentRun and reused by the notification methods.
	 */
	private SharedPreferences checkRecentRunSettings = null;
	private SharedPreferences.Editor checkRecentRunEditor = null;
	/**
	 * Set when the user accepts sharing an export, so the dialog's dismiss listener shows no
	 * interstitial over the share chooser.
	 */
	private boolean sharingMp3;
	/**
	 * Kept as a field because loadTextures writes the fretboard images into this same atlas again
	 * whenever refreshTela rebuilds the screen.
	 */
	private BitmapTextureAtlas textureAtlas;
	
	/**
	 * Builds the engine with a camera whose width is always the longer display side. Example:
	 * portrait metrics 1080x2340 give a 2340x1080 camera. On API 19+ with immersive mode the real
	 * metrics are used, so the camera also covers the navigation bar area.
	 */
	@Override
	@TargetApi(17)
	public Engine onLoadEngine() {
		//Seta as preferences para uso no load
		Preferences.initPreferences(getSharedPreferences(getPackageName(), 0));	
		//Guarda valores para referencia futura
		lastStrings = Preferences.getStrings();
		lastGuitar = Preferences.getGuitar();
		lastReverseStrings = Preferences.isReverseStrings();
		lastScaleLength = Preferences.getScaleLength();
		//Define as metricas da area renderizavel
		metrics = new DisplayMetrics();
		// Must run before the metrics are read, since it can set the immersive preference that
		// picks real versus usable metrics just below.
		verifyImmersiveMode();
		if (android.os.Build.VERSION.SDK_INT >= 19 && Preferences.isImmersiveMode())
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        else
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Swaps the sides when the activity starts in portrait, so the camera is landscape either
		// way.
		if (metrics.widthPixels > metrics.heightPixels){
			camera = new Camera(0, 0, metrics.widthPixels, metrics.heightPixels);
		} else {
			camera = new Camera(0, 0, metrics.heightPixels, metrics.widthPixels);
		}	
		EngineOptions.ScreenOrientation screenOrientation;
		// SENSOR_LANDSCAPE lets the screen flip between both landscape directions; plain LANDSCAPE
		// keeps one.
		if (Preferences.isDeviceRotate())
			screenOrientation = EngineOptions.ScreenOrientation.SENSOR_LANDSCAPE;
		else
			screenOrientation = EngineOptions.ScreenOrientation.LANDSCAPE;
		// onResume compares this with the preference and calls recreate() when it differs, because
		// orientation is fixed here at engine creation.
		lastDeviceRotate = Preferences.isDeviceRotate();
		// The first argument asks AndEngine for full screen; RatioResolutionPolicy keeps the
		// camera's aspect ratio when the surface is scaled.
		final EngineOptions engineOptions = new EngineOptions(
				true, 	
				screenOrientation,
				new RatioResolutionPolicy(camera.getWidth(), camera.getHeight()),
				camera)
		.setNeedsSound(true);
		// -19 is a very urgent priority on Android's thread priority scale (lower is more urgent),
		// which keeps the update thread that drives touch and note timing responsive.
		engineOptions.setUpdateThreadPriority(-19);
		final Engine engine = new Engine(engineOptions);
		// If multi-touch is unsupported or its setup throws, the engine keeps its default touch
		// controller and play is single-touch.
		try {
			if(MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			}
		} catch (final MultiTouchException e) {
		}
		// Must run here, during engine creation, because it sets checkRecentRunEditor, which
		// enableNotification and disableNotification in onResume write through.
		checkRecentRun();
		return engine;
	}
	
	/**
	 * On API 19+ and only until the verified flag is stored, decides whether immersive mode should
	 * be on by comparing the aspect ratio of the full display with that of the usable area, both
	 * taken as long side over short side.
	 */
	@TargetApi(17)
    private void verifyImmersiveMode() {
		if (android.os.Build.VERSION.SDK_INT >= 19 && !Preferences.isVerifyImmersiveMode()){
            DisplayMetrics realMetrics = new DisplayMetrics();
            DisplayMetrics normalMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
            getWindowManager().getDefaultDisplay().getMetrics(normalMetrics);
            float widthRealMetrics;
            if (realMetrics.widthPixels > realMetrics.heightPixels)
                widthRealMetrics = realMetrics.widthPixels;
            else
                widthRealMetrics = realMetrics.heightPixels;
            float heightRealMetrics;
            if (realMetrics.widthPixels > realMetrics.heightPixels)
                heightRealMetrics = realMetrics.heightPixels;
            else
                heightRealMetrics = realMetrics.widthPixels;
            float widthNormalMetrics;
            if (normalMetrics.widthPixels > normalMetrics.heightPixels)
                widthNormalMetrics = normalMetrics.widthPixels;
            else
                widthNormalMetrics = normalMetrics.heightPixels;
            float heightNormalMetrics;
            if (normalMetrics.widthPixels > normalMetrics.heightPixels)
                heightNormalMetrics = normalMetrics.heightPixels;
            else
                heightNormalMetrics = normalMetrics.widthPixels;
            // Example: a real display of 2160x1080 gives 2.0, and a usable area of 2016x1080 gives
            // about 1.867.
            float realMetricsRatio = widthRealMetrics / heightRealMetrics;
            float normalMetricsRatio = widthNormalMetrics / heightNormalMetrics;
            boolean realMetricsRatioTrue = false;
            // The window (1.77, 1.78) picks out 16:9 screens, since 16/9 is about 1.7778.
            if (realMetricsRatio > 1.77f && realMetricsRatio < 1.78f)
                realMetricsRatioTrue = true;
            boolean normalMetricsRatioTrue = false;
            if (normalMetricsRatio > 1.77f && normalMetricsRatio < 1.78f)
                normalMetricsRatioTrue = true;
            // Order of the tests: a 16:9 full display turns immersive on; otherwise a 16:9 usable
            // area turns it off, e.g. usable 1920x1080 inside real 2040x1080. Otherwise the wider
            // of the two ratios wins, so the 2.0 versus 1.867 example above turns immersive on.
            if (realMetricsRatioTrue)
                Preferences.setImmersiveMode(true);
            else if (normalMetricsRatioTrue)
                Preferences.setImmersiveMode(false);
            else if (realMetricsRatio > normalMetricsRatio)
                Preferences.setImmersiveMode(true);
            else
                Preferences.setImmersiveMode(false);
            // Stores the verified flag so later launches skip this check while the flag stays set.
            Preferences.setVerifyImmersiveMode(true);
        }
    }

	/**
	 * Runs on the engine's update thread from the onLoadComplete timer. The order matters: atlases
	 * and TextureRegions must be filled and loaded before Objetos is built from them, and sounds
	 * must exist before loadScene hands them to RecordManager.
	 */
	public void loadResources() {
		//Seta as preferences para uso no load
		Preferences.initPreferences(getSharedPreferences(getPackageName(), 0));	
		//Vibrator
		try {
			// If the service lookup throws, vibrator stays null; animateString's catch absorbs the
			// failing vibrate call.
			vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
		} catch (Exception e){}
		//Checa qtade ram aplicativo
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Heap limit in megabytes for this app; devices above 63 get the extra alpha_1024_512
		// image in both atlases.
		int activityManagerMemoryClass = activityManager.getMemoryClass();
		//Setta o Base para as listas de notas
		PadSolo.setBase(this);
		Song.setContext(this);
		//Cria e instancia outros textureregions
		textureRegions = new TextureRegions();
		
		
		
		// 1 - Set up bitmap textures
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// 2048x1024 atlas holding the header, buttons, string, solo background, seek bar, the five
		// dots and, via loadTextures, the fretboard images at x 1024 and 1174 and at y 512.
		textureAtlas = new BitmapTextureAtlas(2048, 1024, TextureOptions.BILINEAR);
		//Nao aumenta a resolucao para versao velha para poupar ram
		if (activityManagerMemoryClass > 63){
			// Drawn first at the atlas origin so the images placed at the same coordinates
			// afterwards overlay it; its region is not kept.
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "alpha_1024_512.png", 0, 0);
		}
		// 5 - Load bitmap textures into VRAM para construir a tela de load depois
		textureRegions.setCabecalho(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "cabecalho.png", 2, 0));
		// Placed at the origin without keeping the returned region.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "cabecalho_fundo.png", 0, 0);
		textureRegions.setLogo(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "logo.png", 10, 0));
		textureRegions.setBotaoConfig(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "bt_config.png", 596, 0));
		textureRegions.setBotaoSetup(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "bt_setup.png", 670, 0));
		textureRegions.setBotaoPlay(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "bt_play.png", 761, 0));
		textureRegions.setBotaoStop(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "bt_stop.png", 852, 0));
		textureRegions.setBotaoRecordAtivo(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "bt_record_ativo.png", 942, 0));
		textureRegions.setBotaoRecordInativo(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "bt_record_inativo.png", 70, 395));
		
		textureRegions.setString(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "string.png", 0, 134));
		textureRegions.setFundoSolo(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "fundo_solo.jpg", 0, 217));
		textureRegions.setSeekIndicador(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "seekindicador.png", 0, 400));
		textureRegions.setSeekFundo(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "seekfundo.png", 0, 340));
		textureRegions.setBotaoPlus(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "bt_plus.png", 172, 389));
		textureRegions.seteDot(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "e_dot.png", 254, 410));
		textureRegions.setaDot(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "a_dot.png", 314, 410));
		textureRegions.setdDot(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "d_dot.png", 374, 410));
		textureRegions.setgDot(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "g_dot.png", 434, 410));
		textureRegions.setbDot(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, "b_dot.png", 494, 410));
		
		// Second atlas for the pad image and the countdown. The countdown is tiled 2x2, giving the
		// four frames that playLoop steps through on the beats before a loop starts.
		BitmapTextureAtlas textureAtlas2 = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
		//Nao aumenta a resolucao para versao velha para poupar ram
		if (activityManagerMemoryClass > 63){
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas2, this, "alpha_1024_512.png", 0, 0);
		}
		textureRegions.setPad(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas2, this, "pad.jpg", 0, 256));
		textureRegions.setCountdown(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureAtlas2, this, "countdown.png", 512, 0, 2, 2));
		// 6 -  Carrega os bitmap para a memoria e mantem ativa para os objetos e para tela de load funcionar
		loadTextures();
		mEngine.getTextureManager().loadTextures(textureAtlas, textureAtlas2);
		//Carrega os sons na memoria para os sounds funcionar
		// 1 - Set up sound base path
		SoundFactory.reset();
		SoundFactory.setAssetBasePath("sfx/");
		this.sounds = new Sounds(this, this);
		
		// Objetos lays out every sprite from the camera size, the screen density and the banner
		// size read in onResume.
		objetos = new Objetos(camera.getWidth(), camera.getHeight(), metrics.density, textureRegions, this, adMobWidth, adMobHeight);
		// Marks sounds as loaded so the next onStop releases them.
		soundsLoaded = true;
		RecordActivity.setBase(this);
		SetupActivity.setBase(this);
		// Posted to the UI thread because this method runs on the engine's update thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startAnalytics();
			}
		});
		//Inicia serviço de venda
		startBilling();
	}

	/**
	 * Must follow loadResources because montaTela uses objetos. montaTela only queues its work
	 * with runOnUpdateThread, so recordManager is assigned on the next line before that queued
	 * work calls recordManager.isPlaying().
	 */
	public void loadScene(){
			//Criar o scene apos carregar as imagens
			this.scene = new Scene();
			this.scene.setTouchAreaBindingEnabled(true);
			montaTela();
			recordManager =  new RecordManager(this, this, objetos, sounds);
			RecordActivity.setRecordManager(recordManager);
			Loops.initLoops(this, this);
	}
	
	/**
	 * Left empty; the real loading is deferred to onLoadComplete so the loading overlay can show
	 * first.
	 */
	@Override
	public void onLoadResources() {
		//Os recursos sao carregados em onLoadComplete
	}

	/**
	 * A placeholder scene is shown under the loading overlay until loadScene's scene replaces it.
	 */
	@Override
	public Scene onLoadScene() {
		return new Scene();
	}
	
	@Override
	public void onLoadComplete() {
		// A 0.001 s timer defers the heavy loading to the next engine update, so a frame with the
		// loading overlay is drawn first. The handler unregisters itself before anything else, so
		// the loading runs only once.
		mEngine.registerUpdateHandler(new TimerHandler(0.001f,  new ITimerCallback() {			
			//Handler para forcar a tela de load aparecer antes de carregar os recursos
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				//Loda os resorces
				loadResources();
				loadScene();
				// Swaps the placeholder scene for the one built by loadScene.
				mEngine.setScene(scene);
				//Roda a remoção da tela de load
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((RelativeLayout)loadingProgressBar.getParent()).removeView(loadingProgressBar);
						//Coloca uma animação de sumir no fundo de load
						Animation fadeOut = AnimationUtils.loadAnimation(RealBassActivity.this, R.anim.fundo_fade_out);
						fadeOut.setStartOffset(500);
						fadeOut.setDuration(1500);
						fadeOut.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation fadeOut) {
								//play intro
								sounds.playIntro();
							}
							public void onAnimationRepeat(Animation fadeOut) {
							}
							// When the fade ends, the overlay is removed and loadingApp is
							// cleared. If the user has not bought ad removal and an ad has already
							// arrived, the logo fade starts. The Facebook prompt is allowed only
							// when the rater prompt was not shown.
							public void onAnimationEnd(Animation fadeOut) {
								((RelativeLayout)loadingFundo.getParent()).removeView(loadingFundo);
								loadingApp = false;
								if (!Preferences.isRkadl() && adLoaded && !fadeOutLogoStarted){
									fadeOutLogo();
								}
								boolean appRaterWasShowed = AppRater.appLaunched(RealBassActivity.this, true);
								FacebookLike.appLaunched(RealBassActivity.this, !appRaterWasShowed);
								firstLoad = false;
							}
						});
			            loadingFundo.startAnimation(fadeOut);
					}
				});
			}}));
	}

	/* INICIO METODOS DA ACTIVITY */
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is always consumed: while recording it asks for confirmation before closing,
		// otherwise it closes straight away.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (recordManager != null && recordManager.isRecording()){
            	String msg = getResources().getString(R.string.record_exit);
            	String yes = getResources().getString(R.string.dialog_yes);
            	String no = getResources().getString(R.string.dialog_no);
            	
            	AlertDialog ad = new AlertDialog.Builder(this).create();
            	ad.setTitle(R.string.app_name);
            	ad.setMessage(msg);
            	ad.setIcon(R.drawable.ic_launcher);
            	ad.setButton(yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						fechar();
						dialog.dismiss();
					}
            	});
            	ad.setButton2(no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
            	});
            	ad.show();
	        } else {
	        	fechar();
	        }
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stops anything playing and hides the banner before showing the vertical menu anchored on the
	 * guia view; dismissing the menu brings the banner back.
	 */
	@Override
	public void config() {
		stop();
		hideAdMob();
		RelativeLayout guia = findViewById(R.id.guia);
		QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);
		ActionItem itemPreferences = new ActionItem(0, getResources().getString(R.string.menu_preferences), getResources().getDrawable(R.drawable.ic_preferences));
		quickAction.addActionItem(itemPreferences);
		ActionItem itemAbout = new ActionItem(1, getResources().getString(R.string.menu_about), getResources().getDrawable(R.drawable.ic_about));
		quickAction.addActionItem(itemAbout);
        ActionItem itemRate = new ActionItem(2, getResources().getString(R.string.menu_rate), getResources().getDrawable(R.drawable.ic_rate));
		quickAction.addActionItem(itemRate);
        ActionItem itemFacebook = new ActionItem(3, getResources().getString(R.string.menu_facebook), getResources().getDrawable(R.drawable.ic_facebook));
		quickAction.addActionItem(itemFacebook);
		// The Remove ads item (id 4) is offered only while Rkadl is false; the ids, not list
		// positions, drive the switch below.
		if (!Preferences.isRkadl()) {
	        ActionItem itemRemoveAds = new ActionItem(4, getResources().getString(R.string.menu_remove_ads), getResources().getDrawable(R.drawable.ic_remove_ads));
			quickAction.addActionItem(itemRemoveAds);
		}
        ActionItem itemExit = new ActionItem(5, getResources().getString(R.string.menu_exit), getResources().getDrawable(R.drawable.ic_exit));
		quickAction.addActionItem(itemExit);
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {		
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// here we can filter which action item was clicked with pos or actionId parameter
				switch (actionId){
					case 0:
						Intent intentPreferences = new Intent(RealBassActivity.this.getBaseContext(), PreferencesActivity.class);
						startActivity(intentPreferences);
						break;
					case 1:
						Sobre.mostrar(RealBassActivity.this, RealBassActivity.this);
						break;
					case 2:
						// The market: scheme opens this package's store page in the store app.
						String urlRate = "market://details?id=" + getPackageName();
						Intent intentRate = new Intent(Intent.ACTION_VIEW);
						intentRate.setData(Uri.parse(urlRate));
						startActivity(intentRate);
						break;
					case 3:
						FacebookLike.openFacebook(RealBassActivity.this);
						break;
					case 4:
						billing.buyRemoveAds();
						break;
					case 5:
						fechar();
						break;
				}
			}
		});
		quickAction.show(guia);
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {		
			public void onDismiss() {
				showAdMob();
			}
		});
	}

	/**
	 * Builds the file-name prefix from the instrument (0 to 5) and the string count (4 or 5).
	 * Example: instrument 3 with 5 strings gives "slap5", so the images loaded are
	 * slap5casazero.png, slap5escalapt1.png and slap5escalapt2.png. An instrument outside 0 to 5
	 * leaves the name part empty, and a string count other than 4 or 5 adds no digit.
	 */
	private void loadTextures(){
		String path = "";
		switch (Preferences.getGuitar()){
			case 0:
				path = "acoustic";
				break;
			case 1:
				path = "finger";
				break;
			case 2:
				path = "pick";
				break;
			case 3:
				path = "slap";
				break;
			case 4:
				path = "distortion";
				break;
			case 5:
				path = "synth";
				break;
		}
		switch (Preferences.getStrings()){
			case 4:
				path += "4";
				break;
			case 5:
				path += "5";
				break;
		}
		// These coordinates overwrite the same atlas areas each time, so a rebuild replaces the
		// previous fretboard images.
		textureRegions.setSoloCasaZero(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, path + "casazero.png", 1024, 0));
		textureRegions.setSoloEscalaPt1(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, path + "escalapt1.png", 1174, 0));
		textureRegions.setSoloEscalaPt2(BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, this, path + "escalapt2.png", 0, 512));
	}

	/**
	 * Rebuilds the fretboard on the UI thread. It reloads sounds if the instrument changed,
	 * snapshots the preferences and takes the old solo sprites out of the scene. It then resets
	 * and recreates them in Objetos, attaches them again, registers their touch areas and restores
	 * the layer order.
	 */
	@Override
	public void refreshTela(){
		runOnUiThread(new Runnable() {
        	public void run() {
        		// Compared before the snapshot below updates lastGuitar; reversing these steps
        		// would skip the sound reload.
        		if (lastGuitar != Preferences.getGuitar()){
        			sounds.release();
        			sounds.load();
        		}
				lastStrings = Preferences.getStrings();
				lastGuitar = Preferences.getGuitar();
				lastReverseStrings = Preferences.isReverseStrings();
				lastScaleLength = Preferences.getScaleLength();
				
				//apaga child
        		if (objetos.getStringE() != null && scene.getChildIndex(objetos.getStringE()) > -1){
        			scene.detachChild(objetos.getStringE());
        			objetos.getStringE().clearUpdateHandlers();
        		}
        		if (objetos.getStringA() != null && scene.getChildIndex(objetos.getStringA()) > -1){
        			scene.detachChild(objetos.getStringA());
        			objetos.getStringA().clearUpdateHandlers();
        		}
        		if (objetos.getStringD() != null && scene.getChildIndex(objetos.getStringD()) > -1){
        			scene.detachChild(objetos.getStringD());
        			objetos.getStringD().clearUpdateHandlers();
        		}
        		if (objetos.getStringG() != null && scene.getChildIndex(objetos.getStringG()) > -1){
        			scene.detachChild(objetos.getStringG());
        			objetos.getStringG().clearUpdateHandlers();
        		}
        		if (objetos.getStringB() != null && scene.getChildIndex(objetos.getStringB()) > -1){
        			scene.detachChild(objetos.getStringB());
        			objetos.getStringB().clearUpdateHandlers();
        		}
        		if (objetos.getFundoBottonSolo() != null && scene.getChildIndex(objetos.getFundoBottonSolo()) > -1){
        			scene.detachChild(objetos.getFundoBottonSolo());
        		}
        		if (objetos.getFundoTopSolo() != null && scene.getChildIndex(objetos.getFundoTopSolo()) > -1){
        			scene.detachChild(objetos.getFundoTopSolo());
        		}
        		if (objetos.getCasaZeroSolo() != null && scene.getChildIndex(objetos.getCasaZeroSolo()) > -1){
        			scene.detachChild(objetos.getCasaZeroSolo());
        		}
        		if (objetos.getEscalaSolo() != null && scene.getChildIndex(objetos.getEscalaSolo()) > -1){
        			scene.detachChild(objetos.getEscalaSolo());
        		}
        		if(objetos.getSeekBarSolo() != null && scene.getChildIndex(objetos.getSeekBarSolo()) > -1){
        			scene.detachChild(objetos.getSeekBarSolo());
    				scene.unregisterTouchArea(objetos.getSeekBarSolo());
        		}
        		// Fret pads run from index 0 to 22, 23 per string. Only touch areas are
        		// unregistered here; the pads themselves are not detached.
        		for (int i = 0; i <= 22; i++){
        			if (objetos.getSoloPadStringE(i) != null){
        				scene.unregisterTouchArea(objetos.getSoloPadStringE(i));
        			}
        			if (objetos.getSoloPadStringA(i) != null){
        				scene.unregisterTouchArea(objetos.getSoloPadStringA(i));
        			}
        			if (objetos.getSoloPadStringD(i) != null){
        				scene.unregisterTouchArea(objetos.getSoloPadStringD(i));
        			}
        			if (objetos.getSoloPadStringG(i) != null){
        				scene.unregisterTouchArea(objetos.getSoloPadStringG(i));
        			}
        			if (objetos.getSoloPadStringB(i) != null){
        				scene.unregisterTouchArea(objetos.getSoloPadStringB(i));
        			}
        		}

    			if (objetos.geteDot() != null && scene.getChildIndex(objetos.geteDot()) > -1){
    				scene.detachChild(objetos.geteDot());
    			}
    			if (objetos.getaDot() != null && scene.getChildIndex(objetos.getaDot()) > -1){
    				scene.detachChild(objetos.getaDot());
    			}
    			if (objetos.getdDot() != null && scene.getChildIndex(objetos.getdDot()) > -1){
    				scene.detachChild(objetos.getdDot());
    			}
    			if (objetos.getgDot() != null && scene.getChildIndex(objetos.getgDot()) > -1){
    				scene.detachChild(objetos.getgDot());
    			}
    			if (objetos.getbDot() != null && scene.getChildIndex(objetos.getbDot()) > -1){
    				scene.detachChild(objetos.getbDot());
    			}
        		
        		// Clears Objetos' solo sprites so that criarObjetosSolo builds fresh ones from the
        		// current preferences.
        		objetos.reset();
        		
        		// Skipped on the first load, since loadResources has already written the same
        		// images into the atlas.
        		if (!firstLoad)
        			loadTextures();

        		objetos.criarObjetosSolo();
        		//coloca child
        		scene.attachChild(objetos.getFundoTopSolo());
        		scene.attachChild(objetos.getFundoBottonSolo());
        		scene.attachChild(objetos.getEscalaSolo());
        		scene.attachChild(objetos.getCasaZeroSolo());
    			//coloca na tela cordas
        		scene.attachChild(objetos.getStringE());
        		scene.attachChild(objetos.getStringA());
        		scene.attachChild(objetos.getStringD());
        		scene.attachChild(objetos.getStringG());
        		// The B string, its dot and its pad touch areas are used only when 5 strings are
        		// selected.
        		if (Preferences.getStrings() == 5)
        			scene.attachChild(objetos.getStringB());
        		
        		//coloca dots na tela
    			scene.attachChild(objetos.geteDot());
    			scene.attachChild(objetos.getaDot());
    			scene.attachChild(objetos.getdDot());
    			scene.attachChild(objetos.getgDot());
    			if (Preferences.getStrings() == 5)
    				scene.attachChild(objetos.getbDot());
    			// Dots start transparent; animateDot briefly makes one visible when its string is
    			// played.
    			objetos.geteDot().setAlpha(0);
    			objetos.getaDot().setAlpha(0);
    			objetos.getdDot().setAlpha(0);
    			objetos.getgDot().setAlpha(0);
    			if (Preferences.getStrings() == 5)
    				objetos.getbDot().setAlpha(0);
    			
    			//coloca seekBar na tela
				scene.attachChild(objetos.getSeekBarSolo());
				scene.registerTouchArea(objetos.getSeekBarSolo());
				//registra touchArea
    			for (int i = 0; i <= 22; i++){
    				scene.registerTouchArea(objetos.getSoloPadStringE(i));
    				scene.registerTouchArea(objetos.getSoloPadStringA(i));
    				scene.registerTouchArea(objetos.getSoloPadStringD(i));
    				scene.registerTouchArea(objetos.getSoloPadStringG(i));
    				if (Preferences.getStrings() == 5)
    					scene.registerTouchArea(objetos.getSoloPadStringB(i));
    			}
    			//coloca camadas em ordem
    			objetos.getFundoTopSolo().setZIndex(1);
    			objetos.getFundoBottonSolo().setZIndex(2);
    			objetos.getEscalaSolo().setZIndex(3);
    			objetos.getCasaZeroSolo().setZIndex(4);
    			objetos.geteDot().setZIndex(5);
    			objetos.getaDot().setZIndex(6);
    			objetos.getdDot().setZIndex(7);
    			objetos.getgDot().setZIndex(8);
    			if (Preferences.getStrings() == 5)
    				objetos.getbDot().setZIndex(9);
    			objetos.getStringE().setZIndex(11);
    			objetos.getStringA().setZIndex(12);
    			objetos.getStringD().setZIndex(13);
    			objetos.getStringG().setZIndex(14);
    			if (Preferences.getStrings() == 5)
    				objetos.getStringB().setZIndex(15);
    			objetos.getSeekBarSolo().setZIndex(17);
    			objetos.getCabecalho().setZIndex(18);
    			objetos.getLogo().setZIndex(19);
    			objetos.getBotaoConfig().setZIndex(20);
    			objetos.getBotaoSetup().setZIndex(21);
    			if (objetos.isSmallScreen()){
    				objetos.getBotaoPlus().setZIndex(22);
    			} else {
    				objetos.getBotaoPlay().setZIndex(23);
    				objetos.getBotaoStop().setZIndex(24);
    				objetos.getBotaoRecordInativo().setZIndex(25);
    				objetos.getBotaoRecordAtivo().setZIndex(26);
    			}
	    		scene.sortChildren();
	    		//Se tiver afinacao de solo diferente de padrao, conta qual
				if (Preferences.getSoloTuning() != 0){
					String msg = getResources().getString(R.string.preferences_tuning_toast);
					String[] items = getResources().getStringArray(R.array.tuning);
					msg += " " + items[Preferences.getSoloTuning()];
					Toast.makeText(RealBassActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
        	}
		});
	}
	
	/**
	 * Queued on the update thread. Builds the header: logo, config and setup buttons, then either
	 * the single plus button on small screens or play/stop/record. Touch is registered only on
	 * whichever of play or stop matches the current playback state, and refreshTela then adds the
	 * fretboard.
	 */
	public void montaTela(){
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				//coloca informações
				scene.attachChild(objetos.getCabecalho());
				scene.attachChild(objetos.getLogo());
				
				//coloca na tela botoes do cabecalho
				scene.attachChild(objetos.getBotaoConfig());
				scene.registerTouchArea(objetos.getBotaoConfig());
				scene.attachChild(objetos.getBotaoSetup());
				scene.registerTouchArea(objetos.getBotaoSetup());
				if (objetos.isSmallScreen()){
					scene.attachChild(objetos.getBotaoPlus());
				} else {
					scene.attachChild(objetos.getBotaoStop());
					scene.attachChild(objetos.getBotaoPlay());
					scene.attachChild(objetos.getBotaoRecordInativo());
					scene.attachChild(objetos.getBotaoRecordAtivo());
				}
				if (objetos.isSmallScreen()){
					scene.registerTouchArea(objetos.getBotaoPlus());
				} else {
					if (recordManager.isPlaying() || recordManager.isRecording() || Loops.isPlaying() || recordManager.isPlayingSong()){
						objetos.getBotaoPlay().setVisible(false);
						objetos.getBotaoStop().setVisible(true);
						scene.registerTouchArea(objetos.getBotaoStop());
					} else {
						objetos.getBotaoStop().setVisible(false);
						objetos.getBotaoPlay().setVisible(true);
						scene.registerTouchArea(objetos.getBotaoPlay());
					}
					scene.registerTouchArea(objetos.getBotaoRecordAtivo());
				}
				
				//coloca na tela fundo do solo, escala e dots
				refreshTela();
			}
		});
	}
	
	/**
	 * Both buttons are unregistered first and then only the visible one is registered, so touch
	 * never reaches the hidden button and neither is registered twice.
	 */
	@Override
	public void refreshCabButtons(){
		if (!objetos.isSmallScreen()){
			scene.unregisterTouchArea(objetos.getBotaoStop());
			scene.unregisterTouchArea(objetos.getBotaoPlay());
			if (recordManager.isPlaying() || recordManager.isRecording() || Loops.isPlaying() || recordManager.isPlayingSong()){
				objetos.getBotaoPlay().setVisible(false);
				objetos.getBotaoStop().setVisible(true);
				scene.registerTouchArea(objetos.getBotaoStop());
			} else {
				objetos.getBotaoStop().setVisible(false);
				objetos.getBotaoPlay().setVisible(true);
				scene.registerTouchArea(objetos.getBotaoPlay());
			}
		}
	}
	
	@Override
	public void gravarNota(int corda, int casa){
		recordManager.gravarNota(corda, casa);
	}
	
	/**
	 * Restarts the string's pluck animation: any earlier timer is cleared, alpha drops to 0.5 and
	 * the height is stretched to 2.4x. Every 75 ms alpha gains 0.025 and scaleY loses 0.07, so
	 * after about 20 ticks (around 1.5 s) alpha is near 1 and scaleY near 1.0, and both are
	 * snapped to exactly 1. Any exception, including a vibrate call on a null vibrator, is
	 * swallowed.
	 */
	private synchronized void animateString(final Sprite sprite){
		try{
			sprite.clearUpdateHandlers();
			sprite.setAlpha(0.5f);
			sprite.setScaleY(2.4f);
			sprite.registerUpdateHandler(new TimerHandler(0.075f,  new ITimerCallback() {			
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					sprite.setAlpha(sprite.getAlpha()+0.025f);
					sprite.setScaleY(sprite.getScaleY()-0.07f);
					if (sprite.getAlpha() < 1){
						pTimerHandler.reset();
					} else {
						sprite.setAlpha(1);
						sprite.setScale(1);
						mEngine.unregisterUpdateHandler(pTimerHandler);
					}
				}}));
			if (Preferences.isVibrate())
				vibrator.vibrate(25);
		} catch (Exception e){
			
		}
	}
	
	/**
	 * Shows the dot fully and fades it by 0.04 per engine tick; the 0.001 s interval fires on
	 * about every update, so the dot vanishes after about 25 updates. playFret clears the dot's
	 * earlier handlers before calling this.
	 */
	private synchronized void animateDot(final Sprite sprite){
		try{
			sprite.setAlpha(1);
			sprite.registerUpdateHandler(new TimerHandler(0.001f,  new ITimerCallback() {			
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					sprite.setAlpha(sprite.getAlpha()-0.04f);
					if (sprite.getAlpha() > 0){
						pTimerHandler.reset();
					} else {
						mEngine.unregisterUpdateHandler(pTimerHandler);
					}
				}}));
		} catch (Exception e){
			
		}
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutRenderSurfaceView;
	}

	/**
	 * Small-screen menu anchored on guia3: Stop (id 1) when anything is playing or recording,
	 * otherwise Play (id 0), and Record (id 2) only while not recording.
	 */
	@Override
	public void plus() {
		hideAdMob();
		RelativeLayout guia = findViewById(R.id.guia3);
		QuickAction quickAction = new QuickAction(this, QuickAction.HORIZONTAL);
		if (recordManager.isPlaying() || recordManager.isRecording() || Loops.isPlaying() || recordManager.isPlayingSong()){
			ActionItem itemStop = new ActionItem(1, null, getResources().getDrawable(R.drawable.ic_stop));
			quickAction.addActionItem(itemStop);
		} else {
			ActionItem itemPlay = new ActionItem(0, null, getResources().getDrawable(R.drawable.ic_play));
			quickAction.addActionItem(itemPlay);
		}
		if (!recordManager.isRecording()){
			ActionItem itemRecord = new ActionItem(2, null, getResources().getDrawable(R.drawable.ic_record_ativo));
			quickAction.addActionItem(itemRecord);
		}
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {		
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// here we can filter which action item was clicked with pos or actionId parameter
				switch (actionId){
					case 0:
						play();
						break;
					case 1:
						stop();
						showInterstitial();
						showAdMob();
						break;
					case 2:
						rec();
						showAdMob();
						break;
				}
			}
		});
		quickAction.show(guia);
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {		
			public void onDismiss() {
				showAdMob();
			}
		});
	}
	
	/**
	 * Lets Interstitials update its pending-ad state before playback starts.
	 */
	@Override
	public void play(){
		interstitials.verifyNewInterstitial();
		recordManager.play();
	}

	@Override
	public void stop() {
		if (recordManager.isPlaying() || recordManager.isRecording() || recordManager.isPlayingSong()){
			recordManager.stop();
		}
		if (Loops.isPlaying()){
			Loops.stop();				
		}
		sounds.stopLoop();
	}

	/**
	 * Recording starts only when requestRecordPermission reports access is in place. Otherwise
	 * permission is requested and onRequestPermissionsResult calls rec() again. A loop that is
	 * playing is restarted through playLoop with its count-in while recording begins right away.
	 */
	@Override
	public void rec() {
		if (requestRecordPermission(RETORNO_RECORD)){
			if (!recordManager.isRecording()){
				if (Loops.isPlaying()){
					Loops.stop();
					playLoop(Loops.getLastLoopId());
				}
				recordManager.rec();
			}
		}
	}
	
	/**
	 * Loads the loop and counts in four beats on the countdown sprite before starting it. The
	 * sprite is created and attached on first use only, and raised to z 1000 above everything.
	 */
	@Override
	public void playLoop(final int id) {
		Loops.loadLoop(id);
		if (objetos.getCountdown() == null){
			objetos.criarCountdown();
			scene.attachChild(objetos.getCountdown());
		}
		objetos.getCountdown().setZIndex(1000);
		scene.sortChildren();
		objetos.getCountdown().clearUpdateHandlers();
		//contagem de quatro tempos antes de tocar o loop
		objetos.getCountdown().registerUpdateHandler(new TimerHandler(((60000/Loops.getBpmList()[id])*0.001f),  new ITimerCallback() {
				int i = 0;
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					objetos.getCountdown().setCurrentTileIndex(0);
					// Ticks 1 to 4 play the stick sound and show frames 0 to 3; the fifth tick
					// hides the sprite and starts the loop. At 120 BPM the loop starts 2.5 s after
					// the call.
					if (i < 4){
						objetos.getCountdown().setVisible(true);
						sounds.playStick();
						objetos.getCountdown().setCurrentTileIndex(i);
						pTimerHandler.reset();
						i++;
					} else {
						objetos.getCountdown().setVisible(false);
						objetos.getCountdown().unregisterUpdateHandler(pTimerHandler);
						Loops.playLoop();
					}
				}}));
	}
	
	/**
	 * Stops playback before opening the setup screen.
	 */
	@Override
	public void setup() {
		interstitials.verifyNewInterstitial();
		stop();
		Intent intentSetup = new Intent(this.getBaseContext(), SetupActivity.class);
		startActivity(intentSetup);
	}

	/**
	 * Plays a fret, shifted for the solo tuning, then flashes the string and its dot. A
	 * stop-string value bypasses the shift. Tuning 1 lowers every fret by 1, tuning 2 by 2, and
	 * tuning 3 lowers only strings 4 and 5 by 2. Example: tuning 2, string 3, fret 5 plays fret 3.
	 */
	@Override
	public void playFret(final int corda, int casa, final float xCenter) {
		switch (casa == Sounds.STOP_STRING ? 0 : Preferences.getSoloTuning()){
			case 1:
				casa = casa-1;
				break;
			case 2:
				casa = casa-2;
				break;
			case 3:
				if (corda == 4 || corda == 5){
					casa = casa-2;
				}
				break;
		}
		sounds.play(corda, casa, Preferences.isLetRing());
		if (casa != Sounds.STOP_STRING){
			Sprite dot = null;
			Sprite string = null;
			// String numbers map to sprites as 1 = G, 2 = D, 3 = A, 4 = E and 5 = B.
			switch (corda){
				case 1:
					dot = objetos.getgDot();
					string = objetos.getStringG();
					break;
				case 2:
					dot = objetos.getdDot();
					string = objetos.getStringD();
					break;
				case 3:
					dot = objetos.getaDot();
					string = objetos.getStringA();
					break;
				case 4:
					dot = objetos.geteDot();
					string = objetos.getStringE();
					break;
				case 5:
					dot = objetos.getbDot();
					string = objetos.getStringB();
					break;
			}
			dot.clearUpdateHandlers();
			// Centers the dot horizontally on the touched x; its y is left as it was.
			dot.setPosition(xCenter-(dot.getWidth()/2), dot.getY());
			animateDot(dot);
			animateString(string);
		}
	}

    /**
     * A new generator is created for each export; the result of its init is passed back to the
     * caller.
     */
    @Override
    public boolean mp3Start(String mp3FileName, long length, String loopName){
        mp3Generator = new Mp3Generator();
        return mp3Generator.init(RealBassActivity.this, mp3FileName, length, loopName);
    }

    @Override
    public void mp3Finish(){
        // Does nothing if no export was started. On success it asks whether to share the MP3; on
        // failure it shows an error toast.
        if (mp3Generator != null) {
            if (mp3Generator.finishMp3Generator()) {
                // Reset for each finished export; the Yes button sets it before dismissing, so the
                // dismiss listener sees it and skips the interstitial.
                sharingMp3 = false;
                RealBassActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = getResources().getString(R.string.record_would_like_share_file);
                        String yes = getResources().getString(R.string.dialog_yes);
                        String no = getResources().getString(R.string.dialog_no);

                        AlertDialog ad = new AlertDialog.Builder(RealBassActivity.this).create();
                        ad.setTitle(R.string.app_name);
                        ad.setMessage(msg);
                        ad.setIcon(R.drawable.ic_launcher);
                        ad.setButton(yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sharingMp3 = true;
                                dialog.dismiss();
                                share(new File(mp3Generator.getMp3FilePath()));
                            }
                        });
                        ad.setButton2(no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showAdMob();
                                if (!sharingMp3)
                                    showInterstitial();
                            }
                        });
                        ad.show();
                    }
                });
            } else {
                Toast.makeText(this, R.string.record_export_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both methods do nothing when no export is in progress.
     */
    @Override
    public void mp3PlayNota(int corda, int casa, boolean letRing){
        if (mp3Generator != null) {
            mp3Generator.soundPlay(corda, casa, letRing);
        }
    }

    @Override
    public void mp3Cancel() {
        if (mp3Generator != null) {
            mp3Generator.cancelMp3Generator();
        }
    }

	@Override
	public void loadLoop(String trackName) {
		sounds.loadLoop(trackName);
	}

	@Override
	public void stopLoop() {
		sounds.stopLoop();
	}
	
	/**
	 * Stores the requested follow-up action, then returns true when no request is needed: below
	 * API 23, or when read access is already granted. Otherwise it asks for write and read access
	 * under request code 1111 and returns false, and the follow-up runs from
	 * onRequestPermissionsResult.
	 */
	@Override
	@TargetApi(23)
    public boolean requestRecordPermission(int retorno){
		lastRetornoPermission = retorno;
		boolean cancel = true;
		if (android.os.Build.VERSION.SDK_INT >= 23){
			if (ContextCompat.checkSelfPermission(RealBassActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1111);
				cancel = false;
			}	
		}
		return cancel;
	}
	
	/**
	 * Defaults to RETORNO_NULL, so a result that arrives with no pending action only reloads
	 * files.
	 */
	private int lastRetornoPermission = RETORNO_NULL;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only request code 1111 and the first grant result are checked. On a grant, RecordManager
		// reloads its files and the stored action, such as rec(), runs again.
		if (requestCode == 1111) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				//call super
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				//call function
				recordManager.loadFiles();
				//call return
				switch (lastRetornoPermission){
					case RETORNO_RECORD:
						rec();
						break;
				}
			}
		}
	}
	
	/**
	 * Stops loops and any recording or playback, and hides the banner before the activity loses
	 * the foreground.
	 */
	@Override
	protected void onPause() {
		stopped = true;
		Loops.stop();
		if (recordManager != null)
			recordManager.stop();
		hideAdMob();
		super.onPause();
		interstitials.onPause();
	}
	
	/**
	 * Any exception from closing is swallowed, so the back key and both menus can call this
	 * without a guard.
	 */
	private void fechar(){
		try {
			destroyApp();
		} catch(Exception e){
		}
	}

	@Override
	public void destroyApp() {
		finish();
	}

	@Override
	public Context getContext() {
		return this;
	}

	/** The running main screen (set in onCreate, cleared in onDestroy), or null. */
	private static RealBassActivity instance;

	/**
	 * Returns null when no main screen is alive.
	 */
	public static RealBassActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Assigned before super.onCreate, so anything reached during the superclass's creation can
		// already find this screen through getInstance.
		instance = this;
		super.onCreate(savedInstanceState);
	}

	public RecordManager getRecordManager() {
		return recordManager;
	}

	/**
	 * Plays a lesson, named as RecordManager.getLessonsList names it ("title;artist"; the lesson
	 * score screen may give more fields after the title): the first song of that title.
	 */
	public void playLesson(String lesson) {
		// Example: "Intro;Band" matches the title "Intro". Only the first matching song plays, and
		// nothing happens when no title matches.
		String title = lesson.split(";")[0];
		for (Song song : recordManager.getSongsList()) {
			if (song.getTitle().equals(title)) {
				recordManager.playSong(song);
				return;
			}
		}
	}

	/** Set when the lesson score screen sent the user to the YouTube channel. */
	public boolean fromYoutubeActivity;

	/** Offers to send a file (an MP3 export, a screenshot) through the share chooser. */
	public void share(File file) {
		final String shareWith = getResources().getString(R.string.sobre_share_with);
		Uri uri = FileProvider.getUriForFile(RealBassActivity.this, getPackageName() + ".fileprovider", file);
		Intent share = new Intent(Intent.ACTION_SEND);
		// An MP3 export goes as audio, a screenshot as the image it is.
		String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
		share.setType(type != null && type.startsWith("image/") ? type : "audio/*");
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, shareWith));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance that was created first, as
		// after recreate(), keeps its reference.
		if (instance == this)
			instance = null;
		stopped = true;
		// Errors while releasing billing or the banner are swallowed so that destruction can
		// finish.
		try {
			if (billing != null)
				billing.destroy();
			if (adView != null)
				adView.destroy();
		} catch (Exception e){
		}
		System.gc();
	}
	
	/**
	 * Runs after onStart, which has already created interstitials. On the first pass it finds the
	 * banner, reads its size and finds the root layout; it then shows the banner and applies any
	 * preference changes made in other screens.
	 */
	@Override
	public void onResume() {
		//Resume activities que precisam resumir
		super.onResume();
		interstitials.onResume();
		stopped = false;
		Preferences.initPreferences(getSharedPreferences(getPackageName(), 0));	
		//Seta variaveis para uso
		if (adView == null){
			adView = findViewById(R.id.adView);
		    adMobHeight = adView.getAdSize().getHeight();
		    adMobWidth = adView.getAdSize().getWidth();
		    layout = findViewById(R.id.geral);
		}
		showAdMob();
	    if (loadingProgressBar == null)
			loadingProgressBar = findViewById(R.id.loading);
		if (loadingFundo == null)
			loadingFundo = findViewById(R.id.fundo);
		//verifica se a tela aplicou a rotacao desejada
		if (lastDeviceRotate != Preferences.isDeviceRotate()){
			// Orientation is fixed at engine creation, so a changed rotate preference needs a full
			// recreate.
			recreate();
		}
		if (lastStrings != Preferences.getStrings()||
				 lastGuitar != Preferences.getGuitar()||
				 lastReverseStrings != Preferences.isReverseStrings()||
				 lastScaleLength != Preferences.getScaleLength()){
				// Before loading, the snapshots still match the preferences they were taken from,
				// so this runs only after a setting really changed.
				refreshTela();
		}
		if (objetos != null)
			objetos.resetSeekBarSolo();
		
		// Writes through the editor that checkRecentRun created during onLoadEngine.
		if (Preferences.isNotifications())
			enableNotification();
		else
			disableNotification();
	}
	
	/**
	 * Fades the logo on 0.1 s ticks. After 40 ticks (about 4 s) alpha drops by 0.1 per tick,
	 * reaching 0 after about 10 more. At tick 81 (about 8.1 s) fadeOutLogoFinished is set and the
	 * banner is shown on the UI thread.
	 */
	private void fadeOutLogo(){
		fadeOutLogoStarted = true;
		try {
			fadeOutLogoCount = 0;
			mEngine.registerUpdateHandler(new TimerHandler(0.1f,  new ITimerCallback() {			
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					if (fadeOutLogoCount > 40 && objetos.getLogo().getAlpha() > 0){
						objetos.getLogo().setAlpha(objetos.getLogo().getAlpha()-0.10f);
					}
					if (fadeOutLogoCount < 80){
						fadeOutLogoCount++;
						pTimerHandler.reset();
					} else {
						fadeOutLogoFinished = true;
						RealBassActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showAdMob();
							}
						});
						mEngine.unregisterUpdateHandler(pTimerHandler);
					}
				}}));
		} catch (Exception e){
			
		}
	}
	
	/**
	 * After ad removal has been bought (Rkadl), the banner is hidden and disabled. Otherwise it
	 * stays hidden until the logo fade finishes. The first call attaches the listener and requests
	 * an ad; later calls only resume the view and request a layout pass.
	 */
	@Override
	public void showAdMob(){
		if (adView != null){
			if (Preferences.isRkadl()){
				adView.setVisibility(View.INVISIBLE);
				adView.setEnabled(false);
			} else {
				if (fadeOutLogoFinished){
					adView.setVisibility(View.VISIBLE);
				    adView.setEnabled(true);
				} else {
					adView.setVisibility(View.INVISIBLE);
				    adView.setEnabled(false);
				}
				if (adRequest == null){
					adView.setAdListener(new AdListener(){
						 // Marks an ad as loaded and starts the logo fade once the loading overlay
						 // is gone; while loading is still running, the end of the intro fade
						 // starts it instead.
						 public void onAdLoaded() {
							 super.onAdLoaded();
							 adLoaded = true;
							 RealBassActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layout.requestLayout();
								}
							});
							 if (!loadingApp && !fadeOutLogoStarted)
								 fadeOutLogo();
						 }
						 
						 public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							 // Only network errors before any successful load are retried, each
							 // time 20 s later with a fresh request on the UI thread. Since the
							 // listener stays attached, retries repeat until an ad loads or
							 // another error occurs.
							 if (!adLoaded && errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR){
								 new Timer().schedule(new TimerTask() {							
									@Override
									public void run() {
										 if (adView != null){
											 RealBassActivity.this.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													adRequest = (new AdRequest.Builder()).build();
													adView.loadAd(adRequest);
												}
											});
										 }
									}
								}, 20000);
							 }
						}
					});
					adRequest = (new AdRequest.Builder()).build();
					adView.loadAd(adRequest);
				} else {
					adView.resume();
					RealBassActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layout.requestLayout();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Pauses the ad view and hides it; its enabled state is left as it was.
	 */
	@Override
	public void hideAdMob(){
		if (adView != null){
			adView.pause();
			adView.setVisibility(View.INVISIBLE);
		}
	}
	
	//In app billing
	private void startBilling(){
		// Looks up the ad view here too, in case onResume has not set it yet; Billing receives it.
		if (adView == null){
			adView = findViewById(R.id.adView);
		}
		billing = new Billing(RealBassActivity.this, adView);
	}
	
	//In-app Billing
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Results that the billing helper does not handle go to super. Any exception, such as
       // billing not yet created, is swallowed.
       try {
	       	if (!billing.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
	           super.onActivityResult(requestCode, resultCode, data);
	       }
       } catch (Exception e){}
    }

	//Interstitial
	private void startInterstitials(){
		// Created once; later onStart calls keep the same instance.
		if (interstitials == null)
			interstitials = new Interstitials(RealBassActivity.this, RealBassActivity.this);
	}

	@Override
	public void showInterstitial() {
		// Skipped while the screen is stopped; otherwise posted to the UI thread.
		if (!stopped)
			RealBassActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitials.maybeShowInterstitialAfterTime();
				}
			});
	}
	
	//Carregar Sounds
	@Override
	public void onStart() {
		// When sounds exist but onStop released them, one thread shows the loading dialog and
		// another reloads the sounds, hides the dialog and marks them loaded. On the first start
		// sounds is still null and loadResources does the loading.
		super.onStart();
		stopped = false;
		startInterstitials();
		//carrega sons para reprodução se nao estiver carregados
		if (sounds != null && !soundsLoaded){
			new Thread(new Runnable() {
				public void run() {				
					carregando(true);		
				}
			}).start();
			new Thread(new Runnable() {
				public void run() {				
					sounds.load();
					carregando(false);
					soundsLoaded = true;
				}
			}).start();
		}
	}

	//Liberar Sounds
	@Override
	public void onStop() {
		// Releases the sounds when the screen stops, and onStart reloads them.
		super.onStop();
		stopped = true;
		//libera sons se já estiverem carregados
		if (sounds != null && soundsLoaded){
			sounds.release();
			soundsLoaded = false;
		}
	}
	
	/**
	 * Shows the loading dialog only if none exists. Hiding dismisses it only while it is showing
	 * and then clears the field, so the next show creates a new one; errors on dismiss are
	 * swallowed.
	 */
	private synchronized void carregando(final Boolean isLigado){
		RealBassActivity.this.runOnUiThread(new Runnable() {
			public void run() {	
				if(isLigado){
					if (progressDialog == null){
						String loading = getResources().getString(R.string.dialog_loading);
						progressDialog = ProgressDialog.show(RealBassActivity.this, "", loading);
					}
				} else {
					if (progressDialog != null){
						try {
							if (progressDialog.isShowing()){
				            	progressDialog.dismiss();
				            	progressDialog = null;
							}
						} catch (Exception e){}
					}
				}
			}
		});
	}
	
	private void startAnalytics(){
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	
	/**
	 * The immersive flags are applied again each time the window regains focus while immersive
	 * mode is on.
	 */
	@TargetApi(19)
    @Override
    public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) {
        super.onWindowFocusChanged(pHasWindowFocus);
        if (pHasWindowFocus && android.os.Build.VERSION.SDK_INT >= 19 && Preferences.isImmersiveMode())
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
	
	/**
	 * Uses its own preferences file. When lastRun is missing it calls enableNotification, which
	 * sets the time and the enabled flag; otherwise it only updates lastRun. It then starts the
	 * CheckRecentRun service.
	 */
	public void checkRecentRun() {
		checkRecentRunSettings = getSharedPreferences(getPackageName() + ".checkrecentrun",MODE_PRIVATE);
        checkRecentRunEditor = checkRecentRunSettings.edit();
        if (!checkRecentRunSettings.contains("lastRun"))
    		enableNotification();
        else
        	recordRunTime();
        startService(new Intent(this, CheckRecentRun.class));
    }

    /**
     * commit() writes synchronously before returning.
     */
    public void recordRunTime() {
        checkRecentRunEditor.putLong("lastRun", System.currentTimeMillis());
        checkRecentRunEditor.commit();
    }
    
    /**
     * Stamps lastRun with the current time along with setting enabled to true.
     */
    public void enableNotification(){
    	checkRecentRunEditor.putLong("lastRun", System.currentTimeMillis());
    	checkRecentRunEditor.putBoolean("enabled", true);
        checkRecentRunEditor.commit();
    }
    
    /**
     * Clears only the enabled flag and leaves lastRun as it was.
     */
    public void disableNotification(){
    	checkRecentRunEditor.putBoolean("enabled", false);
        checkRecentRunEditor.commit();
    }
}
