package org.anddev.andengine.engine.handler.timer;

/** Stands in for AndEngine GLES1's ITimerCallback. */
public interface ITimerCallback {
	void onTimePassed(TimerHandler timerHandler);
}
