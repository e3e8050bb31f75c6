package org.anddev.andengine.engine.camera;

/** Stands in for AndEngine GLES1's Camera: the part of the scene the screen shows. */
public class Camera {
	/**
	 * Fixed once made, where AndEngine's Camera can be moved.
	 */
	private final float minX, minY, width, height;

	public Camera(float x, float y, float width, float height) {
		this.minX = x;
		this.minY = y;
		this.width = width;
		this.height = height;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
