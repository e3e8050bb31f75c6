/*
 * Robolectric tests of the main screen's header menus, ads, prompts and lifecycle, each on a fresh
 * MainScreen. Menus are QuickAction popups, read by position as the children of the latest popup
 * window. started pops the next activity intent the screen launched. Settings and purchases are
 * set before the screen starts, or followed by pause and resume so the screen reads them again.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;

import org.anddev.andengine.audio.sound.SoundManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import br.com.dalvelio.realbass.util.IabHelper;

/** The header's menus, the ads, the prompts and the screen's life: J5, J6, J10, J12-J17. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenusTest {

	@After
	public void tearDown() {
		// Clears the owned product a test set, so remove ads doesn't carry into the next test.
		IabHelper.setOwned(null);
	}

	/** The item at position in the menu (QuickAction) last opened. */
	private static View menuItem(MainScreen screen, int position) {
		return ((ViewGroup) shadowOf(screen.activity.getApplication()).getLatestPopupWindow().getContentView())
				.getChildAt(position);
	}

	private static int menuSize(MainScreen screen) {
		return ((ViewGroup) shadowOf(screen.activity.getApplication()).getLatestPopupWindow().getContentView())
				.getChildCount();
	}

	private static Intent started(MainScreen screen) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next launch.
		return shadowOf(screen.activity).getNextStartedActivity();
	}

	private static void grantStorage(MainScreen screen) {
		// The recording tests grant storage first.
		shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void theConfigMenuOpensPreferencesAboutRateFacebookRemoveAdsUnpaidAndExit() {
		MainScreen screen = new MainScreen();
		Objetos objetos = screen.objetos();
		View adView = screen.activity.findViewById(R.id.adView);

		screen.tap(objetos.getBotaoConfig());
		// The config menu's order is preferences, about, rate, a link opened with ACTION_VIEW,
		// remove ads, exit.
		assertEquals(6, menuSize(screen));
		menuItem(screen, 0).performClick();
		assertEquals(PreferencesActivity.class.getName(), started(screen).getComponent().getClassName());
		screen.tap(objetos.getBotaoConfig());
		menuItem(screen, 2).performClick();
		// Rate opens the store page through a market: URI.
		assertEquals("market://details?id=br.com.dalvelio.realbass", started(screen).getDataString());
		screen.tap(objetos.getBotaoConfig());
		menuItem(screen, 3).performClick();
		assertEquals(Intent.ACTION_VIEW, started(screen).getAction());

		screen.tap(objetos.getBotaoConfig());
		// At start the banner is still hidden.
		assertEquals(View.INVISIBLE, adView.getVisibility());
		menuItem(screen, 4).performClick();
		MainScreen.idle(10);
		// Without a completed purchase, the ad flag stays off and the menu still offers remove
		// ads.
		assertFalse(Preferences.isRkadl());
		screen.tap(objetos.getBotaoConfig());
		assertEquals(6, menuSize(screen)); // still offered

		menuItem(screen, 5).performClick();
		assertTrue(screen.activity.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionSharesTheAppAndTheBannerReturnsAfter() {
		MainScreen screen = new MainScreen();
		MainScreen.idle(9000); // the logo's fade, then the banner
		View adView = screen.activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());
		screen.tap(screen.objetos().getBotaoConfig());
		menuItem(screen, 1).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Version: 1.0"));

		about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Share
		MainScreen.idle(10);
		// Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND, with text ending in the
		// app's store details link.
		Intent share = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=br.com.dalvelio.realbass"));

		screen.tap(screen.objetos().getBotaoConfig());
		menuItem(screen, 1).performClick();
		about = ShadowAlertDialog.getLatestAlertDialog();
		// OK closes the about dialog, and the banner is visible afterwards.
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainScreen.idle(10);
		assertFalse(about.isShowing());
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void setupPicksBassAndStringsAndBackOnTheBoardItRebuildsWithTheNewSounds() {
		MainScreen screen = new MainScreen();
		// Keeps the sound manager from before setup, to check that a new one is made on return.
		SoundManager sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.activity, "sounds"), "soundManager");
		screen.tap(screen.objetos().getBotaoSetup());
		Intent intent = started(screen);
		assertEquals(SetupActivity.class.getName(), intent.getComponent().getClassName());
		// Pauses the main screen as leaving for setup would; setup is built from the same intent
		// the tap started.
		screen.controller.pause();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
		setup.findViewById(R.id.buttonSlap).performClick();
		setup.findViewById(R.id.button5Strings).performClick();
		setup.findViewById(R.id.buttonClose).performClick();
		// Resuming is when the board is rebuilt with the new bass and string count.
		screen.controller.resume();
		MainScreen.idle(100);

		Objetos objetos = screen.objetos();
		assertTrue(screen.scene().getChildIndex(objetos.getStringB()) > -1);
		assertNotSame(sounds, ReflectionHelpers.getField(ReflectionHelpers.getField(screen.activity, "sounds"), "soundManager"));
		screen.tap(objetos.getSoloPadStringB(0)); // the fifth string plays: B0, the lowest sample as it is
		assertEquals(1, screen.lastPlayed().rate, 0);
		assertEquals(1, objetos.getbDot().getAlpha(), 0);
	}

	@Test
	@Config(qualifiers = "w470dp-h320dp-land")
	public void onASmallScreenThePlusMenuOffersPlayOrStopAndRecord() {
		MainScreen screen = new MainScreen();
		grantStorage(screen);
		assertTrue(screen.objetos().isSmallScreen());
		screen.tap(screen.objetos().getBotaoPlus());
		assertEquals(2, menuSize(screen));
		menuItem(screen, 1).performClick();
		// Record is item 1, and it starts recording.
		assertTrue(screen.recordManager().isRecording());
		screen.tap(screen.objetos().getBotaoPlus());
		assertEquals(1, menuSize(screen)); // Stop only
		menuItem(screen, 0).performClick();
		assertFalse(screen.recordManager().isRecording());
		screen.tap(screen.objetos().getBotaoPlus());
		menuItem(screen, 0).performClick(); // Play
		// With recording stopped, item 0 is Play again and opens the recording screen.
		assertEquals(RecordActivity.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void theReminderIsArmedAtStartAndFollowsTheNotificationsSetting() {
		MainScreen screen = new MainScreen();
		SharedPreferences run = screen.activity.getSharedPreferences("br.com.dalvelio.realbass.checkrecentrun", 0);
		// Starting the screen arms the reminder: enabled is set, lastRun is within a minute of
		// now, and the service is started.
		assertTrue(run.getBoolean("enabled", false));
		assertTrue(System.currentTimeMillis() - run.getLong("lastRun", 0) < 60000);
		assertEquals(CheckRecentRun.class.getName(), shadowOf(screen.activity).getNextStartedService().getComponent().getClassName());
		MainScreen.set(".notifications", false);
		// Pausing and resuming rereads the notifications setting and turns the reminder off.
		screen.controller.pause().resume();
		assertFalse(run.getBoolean("enabled", true));
	}

	@Test
	public void theBannerComesAfterTheLogoAndAnInterstitialAfterStopAtMostEverySoOften() {
		MainScreen screen = new MainScreen();
		View adView = screen.activity.findViewById(R.id.adView);
		// The banner is hidden at start; after 9 s the logo's alpha is 0 and the banner shows.
		assertEquals(View.INVISIBLE, adView.getVisibility());
		MainScreen.idle(9000);
		assertEquals(0, screen.objetos().getLogo().getAlpha(), 0.01);
		assertEquals(View.VISIBLE, adView.getVisibility());

		grantStorage(screen);
		// The interstitial inside the screen's interstitials helper is read by reflection so its
		// shows can be counted.
		InterstitialAd ad = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.activity, "interstitials"), "interstitialAd");
		screen.tap(screen.objetos().getBotaoRecordAtivo());
		screen.tap(screen.objetos().getBotaoStop());
		assertEquals(0, ad.getShownCount()); // too soon after the start
		// Three minutes later, a record-and-stop shows one interstitial, and the banner is still
		// visible after it.
		MainScreen.idle(3 * 60000);
		screen.tap(screen.objetos().getBotaoRecordAtivo());
		screen.tap(screen.objetos().getBotaoStop());
		MainScreen.idle(10);
		assertEquals(1, ad.getShownCount());
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void onceAdsAreRemovedNoBannerShowsAndTheLogoStays() {
		// The purchase must be set before the screen starts.
		IabHelper.setOwned("remove_ads");
		MainScreen screen = new MainScreen();
		MainScreen.idle(9000);
		assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.adView).getVisibility());
		assertEquals(1, screen.objetos().getLogo().getAlpha(), 0);
		screen.tap(screen.objetos().getBotaoConfig());
		assertEquals(5, menuSize(screen)); // no Remove ads
	}

	@Test
	public void theRatePromptComesAtTheLaunchItIsDueAndTheLikePromptWaits() {
		String key = "br.com.dalvelio.realbass.apprater";
		// Six launches, with the first four days ago (345,600,000 ms), make the rate prompt due at
		// this start.
		MainScreen.context().getSharedPreferences("br.com.dalvelio.realbass", 0).edit().putLong(key + ".launchcount", 6)
				.putLong(key + ".firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600000L).commit();
		MainScreen screen = new MainScreen();
		assertEquals(screen.activity.getString(R.string.rate_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Only one dialog shows, so the like prompt doesn't appear alongside it.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void backAsksFirstWhileRecordingAndOtherwiseLeaves() {
		MainScreen screen = new MainScreen();
		grantStorage(screen);
		screen.tap(screen.objetos().getBotaoRecordAtivo());
		// Back during recording asks with record_exit; negative keeps the screen, and positive
		// finishes it.
		screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.activity.getString(R.string.record_exit), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		MainScreen.idle(10);
		assertFalse(screen.activity.isFinishing());
		screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainScreen.idle(10);
		assertTrue(screen.activity.isFinishing());

		// A second screen that isn't recording finishes at once on back.
		MainScreen idle = new MainScreen();
		idle.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(idle.activity.isFinishing());
	}

	@Test
	public void immersiveModeIsDetectedOnceAndTheRotateSettingRecreatesTheScreen() {
		MainScreen screen = new MainScreen();
		// The first start checks immersive mode once and marks it as verified.
		assertTrue(Preferences.isVerifyImmersiveMode());
		assertFalse(Preferences.isImmersiveMode()); // 800x480 with nothing hidden: not 16:9
		// With rotation on by default, the screen requests sensor landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.activity.getRequestedOrientation());

		MainScreen.set(".immersivemode", true);
		MainScreen.set(".devicerotate", false);
		screen.controller.pause().resume();
		MainScreen.idle(100);
		// The controller holds the recreated activity, a new instance that is now fixed to
		// landscape.
		RealBassActivity recreated = screen.controller.get();
		assertNotSame(screen.activity, recreated);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, recreated.getRequestedOrientation());
		assertTrue(Preferences.isImmersiveMode()); // not detected again
	}
}
