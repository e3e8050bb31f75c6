/*
 * Checks how the AndEngine seek bar maps a finger's x to a value from 0 to 1, with the scene's
 * touch-area binding keeping a drag tied to the bar after it leaves the bar's area.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekBarTest {

	@Test
	public void aDragThatStartsOnTheBarPutsTheIndicatorUnderTheFingerWithinTheBar() {
		// A 400-wide bar at x 100 with a 50-wide indicator: its centre runs from x 125 (0) to 475 (1).
		SeekBar bar = new SeekBar(100, 50, 400, 40, 50, null, null);
		List<Float> reported = new ArrayList<>();
		bar.setSeekBarListener(reported::add);
		Scene scene = new Scene();
		scene.setTouchAreaBindingEnabled(true);
		scene.attachChild(bar.getSprite());
		scene.registerTouchArea(bar.getSprite());

		// The bar spans y 50 to 90, so a press at y 300 misses it and reports nothing.
		scene.onSceneTouchEvent(TouchEvent.obtain(300, 300, TouchEvent.ACTION_DOWN, 0, null)); // below the bar
		// x 300 lies (300 - 125) / 350 = 0.5 of the way along the indicator's range.
		scene.onSceneTouchEvent(TouchEvent.obtain(300, 60, TouchEvent.ACTION_DOWN, 1, null));
		// Bound to the bar by the press, the move still reaches it and clamps to 1.
		scene.onSceneTouchEvent(TouchEvent.obtain(900, 300, TouchEvent.ACTION_MOVE, 1, null)); // off the bar
		scene.onSceneTouchEvent(TouchEvent.obtain(0, 60, TouchEvent.ACTION_MOVE, 1, null));

		assertEquals(Arrays.asList(0.5f, 1f, 0f), reported);
		assertEquals(0f, bar.getPercent(), 0);
		bar.setIndicadorPos(0.25f);
		// 0.25 puts the centre at 125 + 0.25 * 350 = 212.5; less the bar's x of 100 and half the
		// indicator's 50, the child's x is 87.5.
		assertEquals(87.5f, ((Sprite) bar.getSprite().getChild(0)).getX(), 0.001f);
	}
}
