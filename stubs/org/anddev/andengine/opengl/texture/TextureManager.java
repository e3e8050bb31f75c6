package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Stands in for AndEngine GLES1's TextureManager. */
public class TextureManager {
	/** Loads each atlas's images (as AndEngine uploads them): an image that can't be read throws. */
	public void loadTextures(BitmapTextureAtlas... textures) {
		for (BitmapTextureAtlas texture : textures) {
			texture.load();
		}
	}
}
