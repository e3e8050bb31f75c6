/*
 * Gives press feedback by scaling the view to 95% on touch down and back to full size on up or
 * cancel.
 */
package listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shrinks a button a little while it is pressed. The touch is not consumed, so the button's click
 * listener still runs.
 */
public final class ButtonTouchListener implements View.OnTouchListener {
	private static final float PRESSED_SCALE = 0.95f;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				view.setScaleX(PRESSED_SCALE);
				view.setScaleY(PRESSED_SCALE);
				break;
			case MotionEvent.ACTION_UP:
			// Cancel also restores the size, so a touch taken over by a parent does not leave the
			// button shrunk.
			case MotionEvent.ACTION_CANCEL:
				view.setScaleX(1f);
				view.setScaleY(1f);
				break;
			default:
				break;
		}
		return false;
	}
}
