/*
 * Restarts the app at its launcher screen and closes ModeActivity.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity;

/**
 * ModeActivity's next button, the last step of the bass menus: the main screen starts again, fresh,
 * with the chosen bass, kit and strings, and the menu screens are closed.
 */
public final class NextClickListener implements View.OnClickListener {
	private final ModeActivity activity;
	private final int kind;

	public NextClickListener(ModeActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View view) {
		Intent main = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (main != null) {
			// NEW_TASK with CLEAR_TASK removes every activity in the task, so the launcher screen
			// starts anew instead of reusing an existing instance.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(main);
		}
		// Finishes even when there is no launch intent, so the menu closes either way.
		activity.finish();
	}
}
