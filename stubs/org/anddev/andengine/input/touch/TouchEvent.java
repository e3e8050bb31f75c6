package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/** Stands in for AndEngine GLES1's TouchEvent: one pointer's down, move or up, at a point. */
public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	private final float x, y;
	private final int action, pointerID;
	private final MotionEvent motionEvent;

	private TouchEvent(float x, float y, int action, int pointerID, MotionEvent motionEvent) {
		this.x = x;
		this.y = y;
		this.action = action;
		this.pointerID = pointerID;
		this.motionEvent = motionEvent;
	}

	/**
	 * Always a new object here, where AndEngine's comes from a pool and is reused after recycle.
	 */
	public static TouchEvent obtain(float x, float y, int action, int pointerID, MotionEvent motionEvent) {
		return new TouchEvent(x, y, action, pointerID, motionEvent);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getAction() {
		return action;
	}

	public int getPointerID() {
		return pointerID;
	}

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	public boolean isActionDown() {
		return action == ACTION_DOWN;
	}

	public boolean isActionUp() {
		return action == ACTION_UP;
	}

	public boolean isActionMove() {
		return action == ACTION_MOVE;
	}
}
