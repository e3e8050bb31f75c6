package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.anddev.andengine.engine.Engine;

/**
 * Stands in for AndEngine GLES1's RenderSurfaceView (a GLSurfaceView there; it draws nothing
 * here): sized by the engine's resolution policy, and its touches go to the engine.
 */
public class RenderSurfaceView extends View {
	private Engine engine;

	public RenderSurfaceView(Context context) {
		super(context);
	}

	public RenderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(Engine engine) {
		this.engine = engine;
		setOnTouchListener(engine);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (engine == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int[] size = engine.getEngineOptions().getResolutionPolicy().onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(size[0], size[1]);
		}
	}
}
