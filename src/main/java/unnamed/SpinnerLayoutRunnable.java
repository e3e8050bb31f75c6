/*
 * Sets a spinner's drop-down width to the row's width split evenly among its children; getWidth is
 * 0 until the row is laid out, so this must run after layout.
 */
package unnamed;

import android.widget.LinearLayout;

import com.ralvaria.kolb_general.util.CustomSpinner;

/** Kind 16, once laid out: the spinner's drop-down list is as wide as its share of the row. */
public final class SpinnerLayoutRunnable implements Runnable {
	public final LinearLayout layout;
	public final CustomSpinner spinner;
	public final byte kind;

	public SpinnerLayoutRunnable(LinearLayout layout, CustomSpinner spinner, byte kind) {
		this.layout = layout;
		this.spinner = spinner;
		this.kind = kind;
	}

	@Override
	public void run() {
		// A row 900 px wide with three children gives 300.
		spinner.setDropDownWidth(layout.getWidth() / layout.getChildCount());
	}
}
