package org.anddev.andengine.entity.scene;

import android.util.SparseArray;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stands in for AndEngine GLES1's Scene: the root entity, and its touch areas. A touch goes to the
 * areas that contain it in registration order until one handles it. With touch-area binding on,
 * the area that handled a pointer's DOWN gets that pointer's later events first, wherever they
 * are (and loses it on UP); if it does not handle one, the event goes on to the areas as usual.
 */
public class Scene extends Entity {
	private final ArrayList<Sprite> touchAreas = new ArrayList<>();
	private final SparseArray<Sprite> touchAreaBindings = new SparseArray<>();
	private boolean touchAreaBindingEnabled;

	public void setTouchAreaBindingEnabled(boolean enabled) {
		touchAreaBindingEnabled = enabled;
		if (!enabled) {
			touchAreaBindings.clear();
		}
	}

	public void registerTouchArea(Sprite touchArea) {
		touchAreas.add(touchArea);
	}

	public boolean unregisterTouchArea(Sprite touchArea) {
		return touchAreas.remove(touchArea);
	}

	/** Hands a touch in scene coordinates to the touch areas; true when one handled it. */
	public boolean onSceneTouchEvent(TouchEvent event) {
		float x = event.getX(), y = event.getY();
		if (!event.isActionDown() && touchAreaBindingEnabled) {
			Sprite bound = touchAreaBindings.get(event.getPointerID());
			if (bound != null) {
				if (event.isActionUp() || event.getAction() == TouchEvent.ACTION_CANCEL) {
					touchAreaBindings.remove(event.getPointerID());
				}
				if (touchArea(bound, event)) {
					return true;
				}
			}
		}
		for (int i = 0; i < touchAreas.size(); i++) {
			Sprite area = touchAreas.get(i);
			if (area.contains(x, y) && touchArea(area, event)) {
				if (touchAreaBindingEnabled && event.isActionDown()) {
					touchAreaBindings.put(event.getPointerID(), area);
				}
				return true;
			}
		}
		return false;
	}

	private static boolean touchArea(Sprite area, TouchEvent event) {
		// Local coordinates here are only the offset from the sprite's scene position; AndEngine
		// converts the touch through the sprite's scale and rotation too.
		return area.onAreaTouched(event, event.getX() - area.getSceneX(), event.getY() - area.getSceneY());
	}
}
