package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Stands in for AndEngine GLES1's Sprite: a rectangle of a texture region. Its area, scaled about
 * its centre, is what a scene's touch areas are hit-tested against.
 */
public class Sprite extends Entity {
	private final float width, height;
	private final TextureRegion textureRegion;
	private boolean cullingEnabled;

	public Sprite(float x, float y, float width, float height, TextureRegion textureRegion) {
		super(x, y);
		this.width = width;
		this.height = height;
		this.textureRegion = textureRegion;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public TextureRegion getTextureRegion() {
		return textureRegion;
	}

	public boolean isCullingEnabled() {
		return cullingEnabled;
	}

	public void setCullingEnabled(boolean cullingEnabled) {
		this.cullingEnabled = cullingEnabled;
	}

	/** Whether the scene point lies on this sprite. */
	public boolean contains(float sceneX, float sceneY) {
		// Scaled about the centre only, without rotation or the parents' scale, where AndEngine
		// tests the fully transformed shape.
		float halfW = width * getScaleX() / 2, halfH = height * getScaleY() / 2;
		float cx = getSceneX() + width / 2, cy = getSceneY() + height / 2;
		return sceneX >= cx - halfW && sceneX <= cx + halfW && sceneY >= cy - halfH && sceneY <= cy + halfH;
	}

	/** Called with the touch in scene and local (from the sprite's corner) coordinates; true = handled. */
	public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
		return false;
	}
}
