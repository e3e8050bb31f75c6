package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Stands in for AndEngine GLES1's TimerHandler: calls back once when its seconds of updates have
 * passed, and again only after reset().
 */
public class TimerHandler implements IUpdateHandler {
	private final float timerSeconds;
	private final ITimerCallback callback;
	private float secondsElapsed;
	private boolean triggered;

	public TimerHandler(float timerSeconds, ITimerCallback callback) {
		this.timerSeconds = timerSeconds;
		this.callback = callback;
	}

	@Override
	public void onUpdate(float seconds) {
		if (!triggered) {
			secondsElapsed += seconds;
			if (secondsElapsed >= timerSeconds) {
				triggered = true;
				callback.onTimePassed(this);
			}
		}
	}

	@Override
	public void reset() {
		triggered = false;
		secondsElapsed = 0;
	}
}
