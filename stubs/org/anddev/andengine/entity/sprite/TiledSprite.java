package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** Stands in for AndEngine GLES1's TiledSprite: a sprite showing one tile of a tiled region. */
public class TiledSprite extends Sprite {
	private int currentTileIndex;

	public TiledSprite(float x, float y, float width, float height, TiledTextureRegion tiledTextureRegion) {
		super(x, y, width, height, tiledTextureRegion);
	}

	public int getCurrentTileIndex() {
		return currentTileIndex;
	}

	/** An index past the region's last tile is ignored, as in AndEngine. */
	public void setCurrentTileIndex(int tileIndex) {
		if (tileIndex < ((TiledTextureRegion) getTextureRegion()).getTileCount()) {
			currentTileIndex = tileIndex;
		}
	}
}
