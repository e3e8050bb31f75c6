package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import java.util.List;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stands in for AndEngine GLES1's ITouchController: turns a MotionEvent into TouchEvents (view
 * coordinates). The engine's own is single-touch: the first pointer only, as pointer 0.
 */
public interface ITouchController {
	List<TouchEvent> onHandleMotionEvent(MotionEvent motionEvent);
}
