/*
 * Robolectric tests of the main screen on an 800x480 landscape display. Each test builds a
 * MainScreen, which launches the activity and idles it, then reads AndEngine sprites out of its
 * Objetos and drives them with touches on the render view. Settings are written before the screen
 * is built, or followed by pause and resume, so that the screen reads them.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.MotionEvent;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's start and its board: J2, J3, J4. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BoardTest {

	@Test
	public void theLauncherLoadsTheBoardThenTheLoadingViewFadesAndTheIntroPlays() {
		MainScreen screen = new MainScreen();
		Objetos objetos = screen.objetos();
		Scene scene = screen.scene();

		// After the three seconds that MainScreen idles, the loading and background views are gone
		// from the hierarchy.
		assertNull(screen.activity.findViewById(R.id.loading));
		assertNull(screen.activity.findViewById(R.id.fundo));
		// Each header, neck, string and seek bar sprite must be attached to the scene;
		// getChildIndex gives -1 for a sprite that isn't.
		for (Sprite sprite : new Sprite[] {objetos.getCabecalho(), objetos.getLogo(), objetos.getBotaoConfig(),
				objetos.getBotaoSetup(), objetos.getBotaoPlay(), objetos.getEscalaSolo(), objetos.getStringG(),
				objetos.getStringE(), objetos.geteDot(), objetos.getSeekBarSolo()}) {
			assertTrue(scene.getChildIndex(sprite) > -1);
		}
		assertNull(objetos.getStringB()); // 4 strings
		assertNull(objetos.getSoloPadStringB(0));
		assertEquals(1, screen.played().size()); // the intro
	}

	@Test
	public void aPadPlaysItsNoteUnderTheTuningFlashesTheDotPlucksTheStringAndSlidesAndReleasesAsSet() {
		MainScreen.set(".tuning", 2); // a whole step down: two frets less
		MainScreen.set(".holdtoplay", true);
		MainScreen.set(".vibrate", true);
		MainScreen screen = new MainScreen();
		Objetos objetos = screen.objetos();
		Sprite pad = objetos.getSoloPadStringE(5);

		screen.touch(pad, MotionEvent.ACTION_DOWN);
		// E string fret 3 (G), a semitone under the G# sample
		assertEquals(Sounds.genRate(-1), screen.lastPlayed().rate, 1e-4);
		// The E string's dot lights fully and centers on the pressed pad, and the string is
		// plucked by stretching it to 2.4 times its height.
		Sprite dot = objetos.geteDot();
		assertEquals(1, dot.getAlpha(), 0);
		assertEquals(pad.getX() + pad.getWidth() / 2, dot.getX() + dot.getWidth() / 2, 0.01);
		assertEquals(2.4f, objetos.getStringE().getScaleY(), 0);
		// With vibration on, the press gives a 25 ms buzz.
		assertEquals(25, shadowOf(screen.activity.getSystemService(Vibrator.class)).getMilliseconds());

		Sprite next = objetos.getSoloPadStringE(7);
		screen.touch(next, MotionEvent.ACTION_MOVE); // slid into fret 7: fret 5 sounds
		// Fret 5 on the E string is A, one semitone above the G# sample, hence genRate(1).
		assertEquals(Sounds.genRate(1), screen.lastPlayed().rate, 1e-4);
		// Two seconds later the flash has faded and the string is back at its rest scale.
		MainScreen.idle(2000);
		assertEquals(0, dot.getAlpha(), 0.05);
		assertEquals(1, objetos.getStringE().getScaleY(), 0);

		int played = screen.played().size();
		screen.touch(next, MotionEvent.ACTION_UP);
		MainScreen.idle(200);
		// the release stops the string: no note, no pluck, no flash
		assertEquals(played, screen.played().size());
		assertEquals(1, objetos.getStringE().getScaleY(), 0);
		assertEquals(0, dot.getAlpha(), 0.05);
	}

	@Test
	public void theSeekBarSlidesNeckPadsAndNutUnlessTheNutIsLocked() {
		MainScreen screen = new MainScreen();
		Objetos objetos = screen.objetos();
		Sprite bar = objetos.getSeekBarSolo();
		// These are the positions before the drag, used to measure how far everything moves.
		float neck = objetos.getEscalaSolo().getX(), fret0 = objetos.getSoloPadStringA(0).getX();
		float fret5 = objetos.getSoloPadStringA(5).getX();

		// Dragging from the bar's left edge to its right end slides the neck, which moves the
		// fret-5 pad left by slid.
		screen.touch(bar.getX() + 1, bar.getY() + bar.getHeight() / 2, MotionEvent.ACTION_DOWN);
		screen.touch(bar.getX() + bar.getWidth(), bar.getY() + bar.getHeight() / 2, MotionEvent.ACTION_MOVE);
		screen.touch(bar.getX() + bar.getWidth(), bar.getY() + bar.getHeight() / 2, MotionEvent.ACTION_UP);
		float slid = fret5 - objetos.getSoloPadStringA(5).getX();
		assertTrue(slid > 0);
		assertEquals(neck - slid, objetos.getEscalaSolo().getX(), 0.01);
		// The nut ends at -slid, the same shift measured from 0.
		assertEquals(-slid, objetos.getCasaZeroSolo().getX(), 0.01);
		assertEquals(fret0 - slid, objetos.getSoloPadStringA(0).getX(), 0.01);

		screen.controller.pause().resume(); // the fret-0 pads stay on the slid nut
		assertEquals(fret0 - slid, objetos.getSoloPadStringA(0).getX(), 0.01);

		MainScreen.set(".lockzerofret", true);
		screen.controller.pause().resume();
		// With the nut locked, resume puts the nut back at 0 and the fret-0 pads at their start,
		// while the fret-5 pad stays slid.
		assertEquals(0, objetos.getCasaZeroSolo().getX(), 0);
		assertEquals(fret0, objetos.getSoloPadStringA(0).getX(), 0);
		assertNotEquals(fret5, objetos.getSoloPadStringA(5).getX(), 0.01);
	}
}
