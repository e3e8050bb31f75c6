package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Stands in for AndEngine GLES1's Entity: position (relative to the parent), alpha, scale,
 * visibility, z-index, children and the update handlers run on every engine update. Nothing is
 * drawn.
 */
public class Entity {
	private float x, y;
	private float alpha = 1, scaleX = 1, scaleY = 1;
	private boolean visible = true;
	private int zIndex;
	private Entity parent;
	private final ArrayList<Entity> children = new ArrayList<>();
	private final ArrayList<IUpdateHandler> updateHandlers = new ArrayList<>();

	public Entity() {
	}

	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** X in scene coordinates: the parents' positions added. */
	public float getSceneX() {
		// Only the parents' positions are added here; AndEngine's conversion to scene coordinates
		// also applies each parent's scale and rotation.
		return parent == null ? x : parent.getSceneX() + x;
	}

	public float getSceneY() {
		return parent == null ? y : parent.getSceneY() + y;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public void attachChild(Entity child) {
		if (child.parent != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		children.add(child);
		child.parent = this;
	}

	public boolean detachChild(Entity child) {
		if (child.parent != this || !children.remove(child)) {
			return false;
		}
		child.parent = null;
		return true;
	}

	/** -1 when child is not a child of this entity. */
	public int getChildIndex(Entity child) {
		return child.parent == this ? children.indexOf(child) : -1;
	}

	public int getChildCount() {
		return children.size();
	}

	public Entity getChild(int index) {
		return children.get(index);
	}

	/** Orders the children by z-index, lowest (drawn first) first; equal ones keep their order. */
	public void sortChildren() {
		Collections.sort(children, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
	}

	public void registerUpdateHandler(IUpdateHandler handler) {
		updateHandlers.add(handler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler handler) {
		return updateHandlers.remove(handler);
	}

	public void clearUpdateHandlers() {
		updateHandlers.clear();
	}

	/** Runs this entity's update handlers, then its children's (visible or not). */
	public void onUpdate(float secondsElapsed) {
		runUpdateHandlers(updateHandlers, secondsElapsed);
		for (int i = 0; i < children.size(); i++) {
			children.get(i).onUpdate(secondsElapsed);
		}
	}

	/**
	 * Last registered first, as AndEngine does, so a handler may unregister itself or register new
	 * ones (those run from the next update on).
	 */
	public static void runUpdateHandlers(ArrayList<IUpdateHandler> handlers, float secondsElapsed) {
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (i < handlers.size()) {
				handlers.get(i).onUpdate(secondsElapsed);
			}
		}
	}
}
