/*
 * All members are static over one SharedPreferences, which initPreferences must set before any
 * getter or setter runs, as BaseActivity does. Before that, every call throws a
 * NullPointerException. Getters return their default for a key never written. Setters use apply,
 * which changes memory at once and writes the file in the background. isRkadl alone reads
 * AppSettings rather than the file.
 */
package br.com.dalvelio.realbass;

import android.content.SharedPreferences;

import unnamed.AppSettings;

/**
 * The game's bass settings, over the app's one settings file (named after the package, every key
 * the package name plus a suffix), with the same keys the settings screen and AppSettings use, so a
 * change made on any screen reaches every screen.
 */
public class Preferences {

	/**
	 * This prefix is fixed, while AppRater and CheckRecentRun build theirs from getPackageName().
	 */
	private static final String PREFIX = "br.com.dalvelio.realbass";
	private static SharedPreferences prefs;

	public static void initPreferences(SharedPreferences sharedPreferences) {
		prefs = sharedPreferences;
	}

	/**
	 * The key is PREFIX plus the suffix: ".stringscount" reads
	 * "br.com.dalvelio.realbass.stringscount".
	 */
	private static int getInt(String key, int defaultValue) {
		return prefs.getInt(PREFIX + key, defaultValue);
	}

	private static boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(PREFIX + key, defaultValue);
	}

	private static void putInt(String key, int value) {
		prefs.edit().putInt(PREFIX + key, value).apply();
	}

	private static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(PREFIX + key, value).apply();
	}

	/** 4 or 5. */
	public static int getStrings() {
		return getInt(".stringscount", 4);
	}

	public static void setStrings(int strings) {
		putInt(".stringscount", strings);
	}

	/** 0 acoustic, 1 finger, 2 pick, 3 slap, 4 distortion, 5 synth. */
	public static int getGuitar() {
		// Stored as .basstype; several suffixes differ from their method names, and changing a
		// suffix loses the saved value.
		return getInt(".basstype", 0);
	}

	public static void setGuitar(int guitar) {
		putInt(".basstype", guitar);
	}

	public static boolean isReverseStrings() {
		return getBoolean(".reversestrings", false);
	}

	/** 0 to 3: the neck drawn at 0.7, 0.8, 0.9 or 1.0 of its length. */
	public static int getScaleLength() {
		// Defaults to 3, the full-length neck.
		return getInt(".scalelength", 3);
	}

	public static boolean isImmersiveMode() {
		return getBoolean(".immersivemode", false);
	}

	public static void setImmersiveMode(boolean immersiveMode) {
		putBoolean(".immersivemode", immersiveMode);
	}

	public static boolean isVerifyImmersiveMode() {
		return getBoolean(".verifyimmersivemode", false);
	}

	public static void setVerifyImmersiveMode(boolean verified) {
		putBoolean(".verifyimmersivemode", verified);
	}

	public static boolean isDeviceRotate() {
		return getBoolean(".devicerotate", true);
	}

	/** Remove-ads bought: the one premium flag that AppSettings.isLicensed decodes. */
	public static boolean isRkadl() {
		// Reads the static instance rather than getInstance, so this is false while that instance
		// is null.
		AppSettings settings = AppSettings.instance;
		return settings != null && settings.isLicensed();
	}

	/** 0 to 3, an index into R.array.tuning. */
	public static int getSoloTuning() {
		// Stored as .tuning. RecordManager.afinacao turns it into a fret shift: 1 and 2 shift
		// every string, 3 shifts only E and B.
		return getInt(".tuning", 0);
	}

	public static boolean isVibrate() {
		return getBoolean(".vibrate", false);
	}

	public static boolean isLetRing() {
		return getBoolean(".letring", false);
	}

	public static boolean isNotifications() {
		// On unless turned off.
		return getBoolean(".notifications", true);
	}

	/** An index into R.array.scales, the scale whose notes are shown (0 is none). */
	public static int getSelectedScale() {
		return getInt(".selectedscale", 0);
	}

	public static boolean isBend() {
		return getBoolean(".bend", false);
	}

	public static boolean isChordSustain() {
		return getBoolean(".chordsustain", false);
	}

	public static boolean isSoloLockCasaZero() {
		return getBoolean(".lockzerofret", false);
	}

	public static boolean isSoloHoldToPlay() {
		return getBoolean(".holdtoplay", false);
	}

	/** 0 to 90. */
	public static int getGuitarVolume() {
		return getInt(".instrumentvolume", 90);
	}

	/** 0 to 90. */
	public static int getLoopsVolume() {
		// Stored as .songsvolume; defaults to 80.
		return getInt(".songsvolume", 80);
	}

	public static int getLastRecordTab() {
		return getInt(".lastrecordtab", 0);
	}

	public static void setLastRecordTab(int tab) {
		putInt(".lastrecordtab", tab);
	}

	/** The chosen kit: 0 is the kit that comes with the app, others are kits from the kit server. */
	public static int getKitId() {
		return getInt(".kitid", 0);
	}

	public static void setKitId(int kitId) {
		putInt(".kitid", kitId);
	}
}
