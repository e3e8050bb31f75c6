/*
 * Whenever a touch reaches the listener, it clears the activity's focused view and hides the soft
 * keyboard for the layout's window.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import br.com.dalvelio.realbass.menu.menuChords.ChordsAutoplayActivity;

/** Kind 0: a touch on the autoplay's background takes the focus there and hides the keyboard. */
public final class LayoutTouchListener implements View.OnTouchListener {
	public final ChordsAutoplayActivity activity;
	public final LinearLayout layout;
	public final byte kind;

	public LayoutTouchListener(ChordsAutoplayActivity activity, LinearLayout layout, byte kind) {
		this.activity = activity;
		this.layout = layout;
		this.kind = kind;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		View focused = activity.getCurrentFocus();
		// With nothing focused, the touch changes nothing and the keyboard is left as it is.
		if (focused != null) {
			focused.clearFocus();
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(layout.getWindowToken(), 0);
		}
		// Returning false lets the view go on handling the touch itself.
		return false;
	}
}
