/*
 * Opens InAppActivity from ModeActivity when tapped. ModeActivity stays on the back stack, so
 * backing out of the purchase screen returns to it.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import br.com.dalvelio.realbass.menu.select.menuBassType.InAppActivity;
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity;

/**
 * ModeActivity's remove-ads button: starts the purchase of remove ads.
 */
public final class RemoveAdsClickListener implements View.OnClickListener {
	private final ModeActivity activity;
	private final int kind;

	public RemoveAdsClickListener(ModeActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity, InAppActivity.class));
	}
}
