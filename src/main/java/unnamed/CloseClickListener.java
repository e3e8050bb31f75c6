/*
 * Holds the screen's activity and finishes it on each click of the view it is set on, with no
 * further check.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A menu screen's close button (kind 1): closes the screen.
 */
public final class CloseClickListener implements View.OnClickListener {
	private final Activity activity;
	private final int kind;

	public CloseClickListener(Activity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
