/*
 * Turns touches on a bar sprite into a position from 0 to 1. The bar's touch handler turns the
 * touch's local x into a fraction. setIndicadorPos clamps that fraction, moves the child indicator
 * and tells the listener. getPercent keeps the last clamped value, and getSprite gives the bar,
 * the sprite whose touches drive all of this.
 */
package br.com.dalvelio.realbass;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The neck's seek bar: a bar sprite with its indicator, a square accessorySize wide centred on the
 * bar's height, as a child. A touch or drag on the bar puts the indicator's centre under the finger
 * (kept inside the bar) and reports the indicator's position, 0 at the left end to 1 at the right.
 */
public class SeekBar {

	public interface SeekBarListener {
		void percentChange(float percent);
	}

	private final Sprite fundo;
	private final Sprite indicador;
	private final float width, accessorySize;
	private float percent = 0;
	private SeekBarListener listener;

	public SeekBar(float x, float y, float w, float h, float accessorySize, TextureRegion fundoRegion,
			TextureRegion indicadorRegion) {
		this.width = w;
		this.accessorySize = accessorySize;
		// The indicator is the bar's child, so its position is relative to the bar; for example, h
		// 60 and accessorySize 40 give y 10, which centres it vertically.
		this.indicador = new Sprite(0, (h - accessorySize) / 2f, accessorySize, accessorySize, indicadorRegion);
		this.fundo = new Sprite(x, y, w, h, fundoRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
					// The indicator travels width minus accessorySize: width 200, accessorySize 40
					// and a touch at x 100 give (100 - 20) / 160 = 0.5, so the indicator goes to x
					// 80 with its centre under the touch.
					setIndicadorPos((pTouchAreaLocalX - SeekBar.this.accessorySize / 2f) / (width - SeekBar.this.accessorySize));
				}
				// Returning true claims every touch on the bar, including those that do not move
				// the indicator.
				return true;
			}
		};
		fundo.attachChild(indicador);
	}

	public void setSeekBarListener(SeekBarListener listener) {
		this.listener = listener;
	}

	/** Moves the indicator to percent (0..1, clamped) and reports it to the listener. */
	public void setIndicadorPos(float percent) {
		this.percent = Math.max(0f, Math.min(1f, percent));
		indicador.setPosition(this.percent * (width - accessorySize), indicador.getY());
		if (listener != null) {
			listener.percentChange(this.percent);
		}
	}

	public float getPercent() {
		return percent;
	}

	public Sprite getSprite() {
		return fundo;
	}
}
