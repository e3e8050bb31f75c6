package org.anddev.andengine.opengl.texture;

/** Stands in for AndEngine GLES1's TextureOptions (filtering has no meaning without OpenGL). */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
