package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * Stands in for AndEngine GLES1's LayoutGameActivity (with BaseGameActivity's life cycle).
 * onCreate: onLoadEngine, the engine's window options, then the layout, whose RenderSurfaceView
 * gets the engine. The first resume: onLoadResources, onLoadScene, the scene set on the engine,
 * onLoadComplete. The engine runs while the activity is resumed and its window has not lost focus
 * (a host that never reports focus, such as Robolectric, runs it from onResume).
 */
public abstract class LayoutGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean paused = true, gameLoaded, resumed, focusLost;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	public Engine getEngine() {
		return mEngine;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEngine = onLoadEngine();
		EngineOptions options = mEngine.getEngineOptions();
		if (options.isFullscreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (options.needsSound()) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		switch (options.getScreenOrientation()) {
			case LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case SENSOR_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
		}
		setContentView(getLayoutID());
		mRenderSurfaceView = findViewById(getRenderSurfaceViewID());
		mRenderSurfaceView.setRenderer(mEngine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// A window that has not yet reported focus counts as focused here, where AndEngine's
		// activity waits for focus before resuming.
		if (!focusLost) {
			doResume();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		focusLost = !hasWindowFocus;
		if (hasWindowFocus && resumed) {
			doResume();
		} else if (!hasWindowFocus) {
			doPause();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		doPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEngine.stop();
	}

	public void runOnUpdateThread(Runnable runnable) {
		mEngine.runOnUpdateThread(runnable);
	}

	private void doResume() {
		if (!paused) {
			return;
		}
		if (!gameLoaded) {
			onLoadResources();
			mEngine.setScene(onLoadScene());
			onLoadComplete();
			gameLoaded = true;
		}
		paused = false;
		// No wake lock is held while running here, unlike AndEngine's activity, which takes one on
		// resume.
		mEngine.start();
	}

	private void doPause() {
		paused = true;
		mEngine.stop();
	}
}
