/*
 * Reads the bottom system-bar inset from the root window insets of an anchor view or, with no
 * anchor, of the activity's decor view. An instance only carries the anchor for callers.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** The view a screen's bars are laid out against, and the system-bar inset below it. */
public final class AppBarDelegate {
	public final View anchor;

	public AppBarDelegate(View anchor) {
		this.anchor = anchor;
	}

	/** The bottom system-bar inset over the anchor's window, 0 before the anchor is attached. */
	public static int getBottomInset(Activity activity, View anchor) {
		// Any attached view of the window yields the same root insets, so the decor view can stand
		// in for a null anchor.
		WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(anchor != null ? anchor : activity.getWindow().getDecorView());
		if (insets == null) {
			return 0;
		}
		// systemBars combines the status, navigation and caption bars, and only the bottom edge of
		// that union is returned.
		Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		return bars.bottom;
	}
}
