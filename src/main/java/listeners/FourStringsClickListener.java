/*
 * Handles the four-string choice in ModeActivity. It sets the activity's stringCount, saves 4
 * through Preferences, then runs the activity's animation for the new count.
 */
package listeners;

import android.view.View;

import br.com.dalvelio.realbass.Preferences;
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity;

/**
 * ModeActivity's 4-string button: stores 4 strings in the game's settings and shows that choice.
 */
public final class FourStringsClickListener implements View.OnClickListener {
	private final ModeActivity activity;
	private final int kind;

	public FourStringsClickListener(ModeActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View view) {
		activity.stringCount = 4;
		Preferences.setStrings(4);
		// Runs last, once both the field and the saved setting hold 4.
		activity.animateForStringCount();
	}
}
