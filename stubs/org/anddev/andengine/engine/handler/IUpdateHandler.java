package org.anddev.andengine.engine.handler;

/** Stands in for AndEngine GLES1's IUpdateHandler: work the engine runs on every update. */
public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);

	void reset();
}
