/*
 * Calls stopAll on PitchEngine's shared instance only when kind is 5; for any other kind, run does
 * nothing.
 */
package unnamed;

/** Kind 5: silences every string (PitchEngine). */
public final class ActionRunnable implements Runnable {
	public final byte kind;

	public ActionRunnable(byte kind) {
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind == 5) {
			PitchEngine.instance.stopAll();
		}
	}
}
