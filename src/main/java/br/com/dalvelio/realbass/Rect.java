/*
 * Holds a box's four float values, each with a getter and a setter; nothing checks them, so a
 * negative width or height is stored as given.
 */
package br.com.dalvelio.realbass;

/** A box in scene coordinates: corner (x, y), width w and height h. */
public class Rect {

	private float x, y, w, h;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getW() {
		return w;
	}

	public void setW(float w) {
		this.w = w;
	}

	public float getH() {
		return h;
	}

	public void setH(float h) {
		this.h = h;
	}
}
