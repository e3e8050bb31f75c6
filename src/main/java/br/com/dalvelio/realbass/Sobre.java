package br.com.dalvelio.realbass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class Sobre {

	/**
	 * Static and reset at the start of each mostrar call, so a share from an earlier dialog does
	 * not suppress the ad for a later one.
	 */
	private static boolean sharing;

	public static void mostrar(final Context context, final Base base){
		sharing = false;

		String version = "";
		PackageInfo pInfo = null;
		// If the package lookup fails, pInfo stays null and the version shown is the empty string.
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {}

		if(pInfo != null)
			version = pInfo.versionName;

		AlertDialog ad = new AlertDialog.Builder(context).create();

		ad.setTitle(R.string.app_name);

		String strVersion = context.getResources().getText(R.string.sobre_version).toString();
		String strShare = context.getResources().getText(R.string.sobre_share).toString();

		final String shareTheApp = context.getResources().getText(R.string.sobre_check_the_app).toString();
		final String shareWith = context.getResources().getText(R.string.sobre_share_with).toString();
		String strYear = context.getResources().getText(R.string.sobre_year).toString();

		SpannableString message = new SpannableString(strVersion + ": " + version
				+ "\n" + "\u00A9 " + strYear + " Example Studio" + "\n" + "www.examplestudio.example");
		// Turns web addresses in the message into clickable spans; they respond to taps only once
		// the movement method is set below.
		Linkify.addLinks(message, Linkify.WEB_URLS);
		ad.setMessage(message);

		ad.setIcon(R.drawable.ic_launcher);
		ad.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				dialog.dismiss();
			}
		});
		// Sets sharing before launching the chooser, so the dismiss that follows the button press
		// skips the ad.
		ad.setButton2(strShare, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				sharing = true;

				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// shareTheApp is used as a format string that takes the app name.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						String.format(shareTheApp, context.getText(R.string.app_name)) + " "
								+ "https://play.google.com/store/apps/details?id=" + context.getPackageName());
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						context.getString(R.string.app_name));
				context.startActivity(Intent
						.createChooser(sharingIntent, shareWith + ":"));
			}
		});
		ad.show();

		// Pressing either button dismisses the dialog, so this runs after OK and after Share
		// alike.
		ad.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog){
				if(!sharing){
					base.showAdMob();
				}
			}
		});

		// Looked up after show, because the dialog creates its message view when it is shown;
		// LinkMovementMethod makes the linkified URL respond to taps.
		TextView text = ad.findViewById(android.R.id.message);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
