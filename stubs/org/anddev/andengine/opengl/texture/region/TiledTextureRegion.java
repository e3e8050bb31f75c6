package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Stands in for AndEngine GLES1's TiledTextureRegion: an image cut into columns x rows tiles. */
public class TiledTextureRegion extends TextureRegion {
	private final int tileColumns, tileRows;

	public TiledTextureRegion(BitmapTextureAtlas texture, int x, int y, int width, int height, int tileColumns,
			int tileRows) {
		super(texture, x, y, width, height);
		this.tileColumns = tileColumns;
		this.tileRows = tileRows;
	}

	public int getTileCount() {
		return tileColumns * tileRows;
	}
}
