package org.anddev.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

/**
 * Stands in for AndEngine GLES1's RatioResolutionPolicy: the render view takes the largest size of
 * the given width:height ratio that fits the space it is offered.
 */
public class RatioResolutionPolicy {
	private final float ratio;

	public RatioResolutionPolicy(float width, float height) {
		this.ratio = width / height;
	}

	/** The measured {width, height} for these measure specs. */
	public int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No check that both specs are EXACTLY, which AndEngine's policy throws on.
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		if ((float) specWidth / specHeight < ratio) {
			return new int[] {specWidth, Math.round(specWidth / ratio)};
		}
		return new int[] {Math.round(specHeight * ratio), specHeight};
	}
}
