package unnamed;

import br.com.dalvelio.realbass.audio.StringNote;

/** Kind 1: plays the string at the fret (PitchEngine). */
public final class ValueRunnable implements Runnable {
	public final byte kind;
	public final int value;
	public final StringNote string;

	public ValueRunnable(byte kind, int value, StringNote string) {
		this.kind = kind;
		this.value = value;
		this.string = string;
	}

	@Override
	public void run() {
		if (kind == 1) {
			PitchEngine.instance.play(string, value);
		}
	}
}
