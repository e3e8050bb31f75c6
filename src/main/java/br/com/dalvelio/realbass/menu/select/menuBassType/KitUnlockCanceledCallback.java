/*
 * Runs as a no-op: nothing is undone or shown, so the screen has no work to do when an unlock does
 * not happen.
 */
package br.com.dalvelio.realbass.menu.select.menuBassType;

/**
 * The unlock of a kit of the kit server was declined or failed: the kit stays locked and the
 * carousel stays as it is.
 */
final class KitUnlockCanceledCallback implements Runnable {
	private final BassTypeActivity activity;

	KitUnlockCanceledCallback(BassTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
