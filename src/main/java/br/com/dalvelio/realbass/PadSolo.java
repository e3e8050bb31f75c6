/*
 * A touchable fret pad wraps an AndEngine sprite for one string and fret. A touch going down, or a
 * finger sliding onto the pad, calls base.playFret with the string, fret and the pad's centre x. A
 * static table keeps the last pad pressed by each pointer, so sliding onto a new pad releases the
 * old one. On release, with hold-to-play on, a stop is posted 80 ms later. setBase must be called
 * before any touch, since the pads share a static base.
 */
package br.com.dalvelio.realbass;

import android.os.Handler;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class PadSolo {

	private Sprite sprite;
	private float x = 0;
	
	private boolean isPressionado;
	private static Base base;	
	/**
	 * Indexed by pointer id; an id of 20 or more throws inside onAreaTouched, is caught, and the
	 * touch returns false.
	 */
	private static PadSolo[] lastPadPointers = new PadSolo[20];
	
	public PadSolo(float px, float py, final float w, final float h,
			final TextureRegion textureRegion, final int corda, final int casa) {

		this.x = px;
		sprite = new Sprite(px, py, w, h, textureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				boolean pressionado = false;
				try {
					if (pSceneTouchEvent.isActionDown()) {
						isPressionado = true;
						// On a touch going down the slot is overwritten without releasing the
						// previous pad; only a move goes through setLastPadPointer.
						lastPadPointers[pSceneTouchEvent.getPointerID()] = PadSolo.this;
						// The position passed is the sprite's current left edge plus half its
						// width, so it follows any offset.
						base.playFret(corda, casa, getX() + w / 2);
					} else if (pSceneTouchEvent.isActionMove() && !isPressionado
							&& !isOut(this, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
						isPressionado = true;
						setLastPadPointer(pSceneTouchEvent.getPointerID());	
						base.playFret(corda, casa, getX() + w / 2);
					} else if (pSceneTouchEvent.isActionUp()) {
						setSolto();
						zeraLastPadPointer(pSceneTouchEvent.getPointerID());
						if (Preferences.isSoloHoldToPlay()) {
							new Handler().postDelayed(new Runnable() {
								public void run() {	
									base.playFret(corda, Sounds.STOP_STRING,getX() + w / 2);
								}
							}, 80);
						}
					}else if (isOut(this, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
						setSolto();
					}
					// Returns the pressed state; any exception leaves it false.
					pressionado = isPressionado;
				} catch (Exception e) {}
				return pressionado;
			}
		};
	}

	public Sprite getSprite() {
		return sprite;
	}
	
	public static void setBase(Base base){
		PadSolo.base = base;
	}
	
	private void setLastPadPointer(int pointerID){
		zeraLastPadPointer(pointerID);
		lastPadPointers[pointerID] = PadSolo.this;
	}
	
	private void zeraLastPadPointer(int pointerID){
		// Only a different pad is released, so sliding within the same pad keeps it pressed.
		if ((lastPadPointers[pointerID]!=null) && (! lastPadPointers[pointerID].equals(this))){
			lastPadPointers[pointerID].setSolto();
		}
	}
	
	private boolean isOut(Sprite pad, float px, float py){
		// Points exactly on an edge count as inside.
		if ((px < pad.getX())||(px > (pad.getX()+pad.getWidth())) || (py < pad.getY()) ||(py > (pad.getY()+pad.getHeight()))){
			return true;
		}else{
			return false;
		}
	}
	
	public void setSolto() {
		isPressionado = false;
	}
	
	public void setOffset(float off){
		// The offset is taken from the original x, so calls don't add up: x 300 with off 120 puts
		// the sprite at 180.
		sprite.setPosition(x-off, sprite.getY());		
	}

}
