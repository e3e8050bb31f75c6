/*
 * Checks the kit picker against a local KitServer serving kit folders from a temporary folder, and
 * against the kits already on the device. Before each test the static catalogue cache is cleared
 * and two kits are put on the server. Kit 3 is also placed in the device's download folder, and
 * the server's address is stored where the app reads it. The screen fetches the catalogue off the
 * main thread, so tests poll KitCache.cachedKits and drive the main looper by hand before reading
 * the cards.
 */
package br.com.dalvelio.realbass.menu.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralvaria.kolb_general.api.KitServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.dalvelio.realbass.Preferences;
import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.menu.select.menuBassType.BassTypeActivity;
import br.com.dalvelio.realbass.menu.select.menuStrings.ModeActivity;

import kitdata.KitCache;
import kitmenu.KitAdapter;
import kitmenu.KitCard;
import kits.KitStorage;
import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class BassTypeActivityTest {
	/**
	 * Root of the served kits; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = ApplicationProvider.getApplicationContext();
	/**
	 * Started before each test and stopped after it.
	 */
	private KitServer server;

	/** A kit folder: kit.json and thumb.png. */
	private static void kit(File dir, int id, String name) throws IOException {
		dir.mkdirs();
		Files.write(new File(dir, "kit.json").toPath(), ("{\"kit\": {\"id\": " + id + ", \"name\": \"" + name + "\"}}").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "thumb.png").toPath(), new byte[] {1});
	}

	/** The server offers kits 3 and 7; kit 3 is installed. */
	@Before
	public void kitsAndServer() throws IOException {
		// cachedKits is static and outlives a test; it must be null here because start waits for
		// it to become non-null.
		KitCache.cachedKits = null;
		kit(folder.newFolder("rock"), 3, "Rock");
		kit(folder.newFolder("neon"), 7, "Neon");
		// The same kit 3 under downloaded_kit/3 makes it count as installed on the device.
		kit(new File(new KitStorage(context).getRootPath(), "downloaded_kit/3"), 3, "Rock");
		server = new KitServer(folder.getRoot());
		// server.start() returns the address to use, stored under the key the screen reads.
		AppSettings.getInstance(context).putPreference(".kitserverurl", server.start());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 300 times, 20 ms apart (about 6 s), idling the main looper each round so results
	 * posted from other threads run; the closing assertion fails the test on timeout.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The screen, built again once the catalogue has come. */
	private BassTypeActivity start() throws InterruptedException {
		ActivityController<BassTypeActivity> controller = Robolectric.buildActivity(BassTypeActivity.class, new Intent(context, BassTypeActivity.class)).setup();
		// The cards are read only after the catalogue arrives; the extra second of clock lets the
		// rebuilt list lay out and scroll.
		waitFor(() -> KitCache.cachedKits != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller.get();
	}

	private static List<KitCard> cards(BassTypeActivity activity) {
		RecyclerView list = activity.findViewById(R.id.rv_menu);
		// KitAdapter's items are the cards in list order, blank cards included.
		return ((KitAdapter) list.getAdapter()).getItems();
	}

	@Test
	public void listsKitsAndInstallsAnUnlockedCatalogueKit() throws Exception {
		BassTypeActivity activity = start();
		List<String> shown = new ArrayList<>();
		for (KitCard card : cards(activity)) {
			// Cards with a null id are skipped; each kit is tagged local or remote.
			if (card.getId() != null) shown.add(card.getId() + (card.isLocal() ? " local" : " remote"));
		}
		// The default kit 0 and the installed kit 3 are local, kit 7 is only remote, and no other
		// kit appears.
		assertTrue(shown.toString(), shown.containsAll(List.of("3 local", "7 remote", "0 local")));
		assertEquals(3, shown.size());

		RecyclerView list = activity.findViewById(R.id.rv_menu);
		int neon = 0;
		while (!Integer.valueOf(7).equals(cards(activity).get(neon).getId())) neon++;
		// A view holder exists only for an attached view, so the list is scrolled there and laid
		// out before the click.
		list.scrollToPosition(neon);
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewHolderForAdapterPosition(neon).itemView.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		File installed = new File(new KitStorage(context).getRootPath(), "downloaded_kit/7");
		// Installing runs off the main thread; the test waits until the next screen has been
		// started before checking the result.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(7, Preferences.getKitId());
		// Both files from the server copy must be in downloaded_kit/7.
		assertTrue(new File(installed, "kit.json").isFile());
		assertTrue(new File(installed, "thumb.png").isFile());
		assertEquals(ModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Without the server's catalogue, the installed and default kits are offered, as kits on the device; a broken kit file is passed over. */
	@Test
	public void withoutTheServerTheKitsOnTheDeviceAreListed() throws Exception {
		// Stopped before the screen is built, so the catalogue fetch fails and only device kits
		// can appear.
		server.stop();
		File broken = new File(new KitStorage(context).getRootPath(), "downloaded_kit/9/kit.json");
		broken.getParentFile().mkdirs();
		// A kit.json cut short after its first key, which cannot be parsed.
		Files.write(broken.toPath(), "{\"kit\": ".getBytes(StandardCharsets.UTF_8));
		BassTypeActivity activity = Robolectric.buildActivity(BassTypeActivity.class, new Intent(context, BassTypeActivity.class)).setup().get();
		List<Integer> ids = new ArrayList<>();
		for (KitCard card : cards(activity)) {
			if (card.getId() != null && card.isLocal()) ids.add(card.getId());
		}
		// Local kits come out in the order 0, 3; the broken kit 9 is left out and the screen still
		// opens.
		assertEquals(List.of(0, 3), ids);
	}

	private static KitCard centred(BassTypeActivity activity) {
		RecyclerView list = activity.findViewById(R.id.rv_menu);
		// Finds the child under the list's centre point and maps it to its card, so the list must
		// already be laid out.
		return cards(activity).get(list.getChildAdapterPosition(list.findChildViewUnder(list.getWidth() / 2f, list.getHeight() / 2f)));
	}

	/** Cards [blank, default, Rock, Neon, blank]: the first kit is centred, one right arrow centres the middle kit, installed, which Next opens. */
	@Test
	public void rightArrowCentresTheNextKitNextOpensTheCentredKitAndCloseCloses() throws Exception {
		// Preferences are set up before the screen, with a stored kit id 5 that no card has.
		Preferences.initPreferences(context.getSharedPreferences(context.getPackageName(), 0));
		Preferences.setKitId(5);
		BassTypeActivity activity = start();
		// With no card for the stored id, the first kit, 0, is centred.
		assertEquals(Integer.valueOf(0), centred(activity).getId());
		activity.findViewById(R.id.bt_right).performClick();
		// Two seconds of clock let the smooth scroll finish before the centre is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Rock", centred(activity).getName());
		activity.findViewById(R.id.fl_next).performClick();
		// Next stores the centred kit's id, 3, and opens ModeActivity.
		assertEquals(3, Preferences.getKitId());
		assertEquals(ModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.bt_close).performClick();
		assertTrue(activity.isFinishing());
	}
}
