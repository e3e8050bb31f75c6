package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

/**
 * Stands in for AndEngine GLES1's EngineOptions. SENSOR_LANDSCAPE is the game's patched engine's.
 */
public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE, PORTRAIT, SENSOR_LANDSCAPE
	}

	private final boolean fullscreen;
	private final ScreenOrientation screenOrientation;
	private final RatioResolutionPolicy resolutionPolicy;
	private final Camera camera;
	private boolean needsSound;

	/**
	 * Takes only a RatioResolutionPolicy, where AndEngine takes any IResolutionPolicy.
	 */
	public EngineOptions(boolean fullscreen, ScreenOrientation screenOrientation, RatioResolutionPolicy resolutionPolicy,
			Camera camera) {
		this.fullscreen = fullscreen;
		this.screenOrientation = screenOrientation;
		this.resolutionPolicy = resolutionPolicy;
		this.camera = camera;
	}

	public EngineOptions setNeedsSound(boolean needsSound) {
		this.needsSound = needsSound;
		return this;
	}

	/** Has no effect here: the updates run on the main thread. */
	public void setUpdateThreadPriority(int priority) {
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public ScreenOrientation getScreenOrientation() {
		return screenOrientation;
	}

	public RatioResolutionPolicy getResolutionPolicy() {
		return resolutionPolicy;
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean needsSound() {
		return needsSound;
	}
}
