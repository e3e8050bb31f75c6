/*
 * Handles the five-string choice in ModeActivity. It sets the activity's stringCount, saves 5
 * through Preferences, then runs the activity's animation for the new count.
 */
package listeners;

import android.view.View;

import br.com.dalvelio.realbass.Preferences;
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity;

/**
 * ModeActivity's 5-string button: stores 5 strings in the game's settings and shows that choice.
 */
public final class FiveStringsClickListener implements View.OnClickListener {
	private final ModeActivity activity;
	private final int kind;

	public FiveStringsClickListener(ModeActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View view) {
		activity.stringCount = 5;
		Preferences.setStrings(5);
		// Runs last, once both the field and the saved setting hold 5.
		activity.animateForStringCount();
	}
}
