/*
 * Test helper shared by the board, menu and score tests. It starts the main activity with the
 * launcher's intent, idles three seconds, and exposes private parts (objetos, recordManager, the
 * sound pool's history) through reflection. touch converts scene points to render-view pixels, so
 * a test can press any sprite. set writes settings into the app's preferences before a screen
 * starts or resumes and reads them.
 */
package br.com.dalvelio.realbass;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppSettings;

/** The main screen started as the launcher starts it, loaded, and touched through its render view. */
final class MainScreen {
	final ActivityController<RealBassActivity> controller;
	final RealBassActivity activity;

	MainScreen() {
		Context context = context();
		// What App.onCreate does besides its security check, which keeps App out of the host.
		AppSettings.getInstance(context).isLicensed();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(RealBassActivity.class, launch).setup();
		activity = controller.get();
		// Three seconds of idling let the loading phase finish before a test looks at the screen.
		idle(3000);
	}

	static Context context() {
		return ApplicationProvider.getApplicationContext();
	}

	/** Puts a setting in the one settings file, as the settings screens do. */
	static void set(String key, Object value) {
		Context context = context();
		String name = context.getPackageName();
		if (value instanceof Boolean) {
			// Each key is the package name plus the given suffix, such as ".tuning"; commit writes
			// it at once.
			context.getSharedPreferences(name, 0).edit().putBoolean(name + key, (Boolean) value).commit();
		} else {
			// Any value that is not a Boolean must be an Integer, otherwise the cast throws
			// ClassCastException.
			context.getSharedPreferences(name, 0).edit().putInt(name + key, (Integer) value).commit();
		}
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	Objetos objetos() {
		return ReflectionHelpers.getField(activity, "objetos");
	}

	RecordManager recordManager() {
		return ReflectionHelpers.getField(activity, "recordManager");
	}

	Scene scene() {
		return activity.getEngine().getScene();
	}

	/** A touch at a scene point, as a finger on the render view there. */
	void touch(float sceneX, float sceneY, int action) {
		View view = activity.findViewById(R.id.xmllayoutRenderSurfaceView);
		Camera camera = activity.getEngine().getCamera();
		long now = SystemClock.uptimeMillis();
		// Scene points become pixels by the view-to-camera ratio: with an 800-wide camera on a
		// 1600 px view, scene x 100 becomes 200.
		MotionEvent event = MotionEvent.obtain(now, now, action, sceneX * view.getWidth() / camera.getWidth(),
				sceneY * view.getHeight() / camera.getHeight(), 0);
		view.dispatchTouchEvent(event);
	}

	void touch(Sprite sprite, int action) {
		// This is the sprite's center in scene coordinates.
		touch(sprite.getSceneX() + sprite.getWidth() / 2, sprite.getSceneY() + sprite.getHeight() / 2, action);
	}

	void tap(Sprite sprite) {
		touch(sprite, MotionEvent.ACTION_DOWN);
		touch(sprite, MotionEvent.ACTION_UP);
	}

	/** What the sounds' pool played (every sample is sound 0 under Robolectric: rate and volume tell). */
	List<ShadowSoundPool.Playback> played() {
		SoundManager soundManager = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "sounds"), "soundManager");
		// The shadow's private list is read by reflection; lastPlayed takes its final entry as the
		// latest sound.
		return ReflectionHelpers.getField(shadowOf(soundManager.getSoundPool()), "playedSounds");
	}

	ShadowSoundPool.Playback lastPlayed() {
		List<ShadowSoundPool.Playback> played = played();
		// An empty history throws IndexOutOfBoundsException.
		return played.get(played.size() - 1);
	}
}
