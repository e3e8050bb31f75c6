package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Stands in for AndEngine GLES1's Engine, without OpenGL. While started, an update runs every
 * 16 ms on the main looper (so Robolectric's clock drives it): first the work handed to
 * runOnUpdateThread, then the engine's update handlers, then the scene's entities' handlers, each
 * given the seconds since the last update. Touches on the render view reach the scene on the UI
 * thread, in scene coordinates, while the engine runs.
 */
public class Engine implements View.OnTouchListener {
	private static final long UPDATE_MILLIS = 16;

	private final EngineOptions engineOptions;
	private final TextureManager textureManager = new TextureManager();
	private final ArrayList<IUpdateHandler> updateHandlers = new ArrayList<>();
	private final ArrayList<Runnable> updateThreadRunnables = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ITouchController touchController = e -> e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
			|| e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? Collections.<TouchEvent>emptyList()
			: Collections.singletonList(TouchEvent.obtain(e.getX(), e.getY(), e.getActionMasked(), 0, e));
	private Scene scene;
	private boolean running;
	private long lastUpdate;
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			onUpdate((now - lastUpdate) / 1000f);
			lastUpdate = now;
			if (running) {
				handler.postDelayed(this, UPDATE_MILLIS);
			}
		}
	};

	public Engine(EngineOptions engineOptions) {
		this.engineOptions = engineOptions;
	}

	public EngineOptions getEngineOptions() {
		return engineOptions;
	}

	public Camera getCamera() {
		return engineOptions.getCamera();
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public void setTouchController(ITouchController touchController) {
		this.touchController = touchController;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public void unregisterUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.remove(updateHandler);
	}

	/** Runs the runnable at the start of the next update; may be called from any thread. */
	public void runOnUpdateThread(Runnable runnable) {
		synchronized (updateThreadRunnables) {
			updateThreadRunnables.add(runnable);
		}
	}

	public void start() {
		if (!running) {
			running = true;
			lastUpdate = SystemClock.uptimeMillis();
			handler.postDelayed(update, UPDATE_MILLIS);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(update);
	}

	void onUpdate(float secondsElapsed) {
		List<Runnable> runnables;
		synchronized (updateThreadRunnables) {
			runnables = new ArrayList<>(updateThreadRunnables);
			updateThreadRunnables.clear();
		}
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		Entity.runUpdateHandlers(updateHandlers, secondsElapsed);
		if (scene != null) {
			scene.onUpdate(secondsElapsed);
		}
	}

	/** A MotionEvent on the render view: to the scene, the view's area mapped onto the camera's. */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (!running) {
			return false;
		}
		Camera camera = getCamera();
		// Only the camera's offset and a view-to-camera scale are applied here, where AndEngine
		// has the camera convert the touch and offers it to the camera's HUD before the scene.
		// E.g. camera 800 wide on a 400 px view: x 100 gives minX + 200; a view of width 0 keeps
		// scale 1.
		float scaleX = view.getWidth() > 0 ? camera.getWidth() / view.getWidth() : 1;
		float scaleY = view.getHeight() > 0 ? camera.getHeight() / view.getHeight() : 1;
		for (TouchEvent e : touchController.onHandleMotionEvent(motionEvent)) {
			if (scene != null) {
				scene.onSceneTouchEvent(TouchEvent.obtain(camera.getMinX() + e.getX() * scaleX,
						camera.getMinY() + e.getY() * scaleY, e.getAction(), e.getPointerID(), motionEvent));
			}
		}
		return true;
	}
}
