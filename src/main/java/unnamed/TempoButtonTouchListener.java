/*
 * Turns taps on a chord button into a tempo. The time of the last tap is stored on the activity,
 * so taps on any of the four buttons combine into one interval.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import br.com.dalvelio.realbass.menu.menuChords.ChordsAutoplayActivity;

/**
 * The button of the autoplay's chord 1 to 4, a tap-tempo pad: two taps 150 to 1500 ms apart set
 * the tempo to the beats a minute they mark (400 to 40). The button dims while pressed.
 */
public final class TempoButtonTouchListener implements View.OnTouchListener {
	public final ChordsAutoplayActivity activity;
	public final int chord;

	public TempoButtonTouchListener(ChordsAutoplayActivity activity, int chord) {
		this.activity = activity;
		this.chord = chord;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			long now = SystemClock.uptimeMillis();
			// Taps 500 ms apart give 60000 / 500 = 120 bpm; integer division truncates, so 700 ms
			// gives 85.
			long interval = now - activity.lastTapTime;
			// A lastTapTime of 0 means there was no earlier tap; a gap outside the range only
			// restarts the count from this tap.
			if (activity.lastTapTime > 0 && interval >= 150 && interval <= 1500) {
				activity.tempoPicker.setValue((int) (60000 / interval));
			}
			activity.lastTapTime = now;
			view.setAlpha(0.5f);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			view.setAlpha(1f);
		}
		// Returning true keeps the following up and cancel events coming to this listener.
		return true;
	}
}
