/*
 * Its two package-level helpers are shared by both prompts: isDue keeps a per-name launch count
 * and first-launch time, and showPrompt sets or clears those same keys from the dialog's buttons.
 * Each prompt's keys carry its own name, so the rate prompt and FacebookLike's never touch each
 * other's counts. appLaunched is meant to be called once per launch, because every call counts
 * one.
 */
package br.com.dalvelio.realbass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a rating once the app has been launched often enough over enough days: Rate now opens
 * the store page, Later starts the count again, No thanks never asks again. The counts live in the
 * app's settings file under the package name plus ".apprater..." (FacebookLike counts the same way
 * under its own name).
 */
public class AppRater {
	private static final String NAME = ".apprater";
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/** Counts this launch; returns true when the rate dialog was shown (only if mayShow). */
	public static boolean appLaunched(final Context context, boolean mayShow) {
		// isDue runs before mayShow is checked, so a launch counts even when the dialog may not
		// show. Once due, the dialog comes back on every launch with mayShow until a button is
		// pressed. Dismissing it without a button keeps the counts.
		if (!isDue(context, NAME, LAUNCHES_UNTIL_PROMPT, DAYS_UNTIL_PROMPT) || !mayShow)
			return false;
		showPrompt(context, NAME, R.string.rate_title, R.string.rate_message, R.string.rate_now, new Runnable() {
			@Override
			public void run() {
				Intent intentRate = new Intent(Intent.ACTION_VIEW);
				intentRate.setData(Uri.parse("market://details?id=" + context.getPackageName()));
				context.startActivity(intentRate);
			}
		});
		return true;
	}

	/**
	 * Counts a launch of the prompt called name and tells whether it is due: not refused, launched
	 * at least launches times, and days days since the first counted launch.
	 */
	static boolean isDue(Context context, String name, int launches, int days) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
		String key = context.getPackageName() + name;
		if (prefs.getBoolean(key + ".dontshowagain", false))
			return false;
		// A firstlaunch of 0 means none is stamped yet, both for new keys and after Later removed
		// them.
		long count = prefs.getLong(key + ".launchcount", 0) + 1;
		long firstLaunch = prefs.getLong(key + ".firstlaunch", 0);
		SharedPreferences.Editor editor = prefs.edit().putLong(key + ".launchcount", count);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(key + ".firstlaunch", firstLaunch);
		}
		editor.apply();
		// With 7 launches and 3 days: the first launch stamps day 0. The 7th launch, on day 2, is
		// not due. The 8th, on day 3, is due: 8 ≥ 7, and 3 × 86,400,000 ms have passed.
		return count >= launches && System.currentTimeMillis() >= firstLaunch + days * DAY_MS;
	}

	/** The prompt: yes runs action and never asks again; Later counts again from zero; No thanks never asks again. */
	static void showPrompt(Context context, String name, int title, int message, int yes, final Runnable action) {
		final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
		final String key = context.getPackageName() + name;
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(key + ".dontshowagain", true).apply();
						action.run();
					}
				})
				.setNeutralButton(R.string.prompt_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With both keys gone, the next isDue counts from 1 and stamps a new first
						// launch, so all launches and days must pass again.
						prefs.edit().remove(key + ".launchcount").remove(key + ".firstlaunch").apply();
					}
				})
				.setNegativeButton(R.string.prompt_never, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(key + ".dontshowagain", true).apply();
					}
				})
				.show();
	}
}
