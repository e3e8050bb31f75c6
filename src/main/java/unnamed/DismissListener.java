/*
 * Dismisses the dialog on any button press, whichever button which names.
 */
package unnamed;

import android.content.DialogInterface;

/** Kind 0: a dialog button that closes the dialog. */
public final class DismissListener implements DialogInterface.OnClickListener {
	public final byte kind;

	public DismissListener(byte kind) {
		this.kind = kind;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
