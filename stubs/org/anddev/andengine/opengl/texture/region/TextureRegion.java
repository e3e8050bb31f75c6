package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Stands in for AndEngine GLES1's TextureRegion: an image's place and size in an atlas. */
public class TextureRegion {
	private final BitmapTextureAtlas texture;
	private final int x, y, width, height;

	public TextureRegion(BitmapTextureAtlas texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getTexturePositionX() {
		return x;
	}

	public int getTexturePositionY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
