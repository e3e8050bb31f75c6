package org.anddev.andengine.extension.input.touch.controller;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

/**
 * Stands in for the AndEngine MultiTouch extension's MultiTouchController: every pointer, by its
 * pointer id. A pointer going down or up is a DOWN or UP of that pointer; a move moves them all.
 */
public class MultiTouchController implements ITouchController {
	@Override
	public List<TouchEvent> onHandleMotionEvent(MotionEvent e) {
		List<TouchEvent> events = new ArrayList<>();
		int index = e.getActionIndex();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				events.add(TouchEvent.obtain(e.getX(index), e.getY(index), TouchEvent.ACTION_DOWN, e.getPointerId(index), e));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				events.add(TouchEvent.obtain(e.getX(index), e.getY(index), TouchEvent.ACTION_UP, e.getPointerId(index), e));
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < e.getPointerCount(); i++) {
					events.add(TouchEvent.obtain(e.getX(i), e.getY(i), e.getActionMasked(), e.getPointerId(i), e));
				}
				break;
		}
		return events;
	}
}
