package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stands in for AndEngine GLES1's BitmapTextureAtlasTextureRegionFactory: places an image from the
 * app's assets on an atlas and returns its region, sized as the image. As in AndEngine, an image
 * that can't be read is logged and gets a 0 x 0 region, and loading its atlas then fails.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		if (!path.endsWith("/") && path.length() != 0) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
		}
		assetBasePath = path;
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context, String assetPath, int x,
			int y) {
		BitmapFactory.Options size = readSize(context, assetBasePath + assetPath);
		TextureRegion region = new TextureRegion(atlas, x, y, Math.max(size.outWidth, 0), Math.max(size.outHeight, 0));
		atlas.addTextureRegion(assetBasePath + assetPath, region, size.outWidth > 0);
		return region;
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas atlas, Context context, String assetPath,
			int x, int y, int tileColumns, int tileRows) {
		BitmapFactory.Options size = readSize(context, assetBasePath + assetPath);
		TiledTextureRegion region = new TiledTextureRegion(atlas, x, y, Math.max(size.outWidth, 0),
				Math.max(size.outHeight, 0), tileColumns, tileRows);
		atlas.addTextureRegion(assetBasePath + assetPath, region, size.outWidth > 0);
		return region;
	}

	private static BitmapFactory.Options readSize(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			Log.e("AndEngine", "Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + path, e);
		}
		return options;
	}
}
