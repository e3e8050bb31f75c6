package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Stands in for AndEngine GLES1's BitmapTextureAtlas: a width x height texture that images are
 * placed on. A placement past its bounds throws; an image that could not be read throws when the
 * atlas is loaded (or at once if it already is), as AndEngine's upload of a null bitmap does.
 */
public class BitmapTextureAtlas {
	private final int width, height;
	private final ArrayList<String> unreadable = new ArrayList<>();
	private boolean loaded;

	/**
	 * No power-of-two check on width and height here, which AndEngine's atlas throws on; the
	 * options are ignored.
	 */
	public BitmapTextureAtlas(int width, int height, TextureOptions textureOptions) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	void addTextureRegion(String assetPath, TextureRegion region, boolean readable) {
		int x = region.getTexturePositionX(), y = region.getTexturePositionY();
		if (x < 0 || y < 0) {
			throw new IllegalArgumentException("Illegal negative texture position supplied: " + x + "," + y);
		}
		if (x + region.getWidth() > width || y + region.getHeight() > height) {
			throw new IllegalArgumentException("Supplied pTextureAtlasSource must not exceed bounds of Texture.");
		}
		if (!readable) {
			unreadable.add(assetPath);
		}
		if (loaded) {
			load();
		}
	}

	public void load() {
		if (!unreadable.isEmpty()) {
			throw new IllegalArgumentException("AssetBitmapTextureAtlasSource(" + unreadable.get(0) + ") returned a null Bitmap.");
		}
		loaded = true;
	}
}
