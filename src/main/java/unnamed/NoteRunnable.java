/*
 * Work to run later that, only when kind is 1, plays the given string at the given fret on the
 * shared PitchEngine; any other kind does nothing.
 */
package unnamed;

import br.com.dalvelio.realbass.audio.StringNote;

/** Kind 1: plays the string at the fret (PitchEngine). */
public final class NoteRunnable implements Runnable {
	public final byte kind;
	public final int fret;
	public final StringNote string;

	public NoteRunnable(byte kind, int fret, StringNote string) {
		this.kind = kind;
		this.fret = fret;
		this.string = string;
	}

	@Override
	public void run() {
		if (kind == 1) {
			PitchEngine.instance.play(string, fret);
		}
	}
}
