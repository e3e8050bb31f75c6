/*
 * appLaunched reuses AppRater's counter and dialog under the name .facebooklike, so its counts and
 * never-again flag stay apart from the rate prompt's. openFacebook is public so the page can also
 * be opened directly.
 */
package br.com.dalvelio.realbass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to like the maker's Facebook page once the app has been launched often enough over
 * enough days (counted as AppRater counts, under its own name), and opens that page.
 */
public class FacebookLike {
	private static final String NAME = ".facebooklike";
	private static final int LAUNCHES_UNTIL_PROMPT = 12;
	private static final int DAYS_UNTIL_PROMPT = 5;

	/** Counts this launch; shows the prompt when it is due and mayShow. */
	public static void appLaunched(final Context context, boolean mayShow) {
		// As in AppRater, the launch counts before mayShow is checked. The prompt is due from the
		// 12th launch once 5 days have passed since the first.
		if (!AppRater.isDue(context, NAME, LAUNCHES_UNTIL_PROMPT, DAYS_UNTIL_PROMPT) || !mayShow)
			return;
		AppRater.showPrompt(context, NAME, R.string.like_title, R.string.like_message, R.string.like_now, new Runnable() {
			@Override
			public void run() {
				openFacebook(context);
			}
		});
	}

	public static void openFacebook(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_page_url)));
		context.startActivity(intent);
	}
}
