/*
 * One shared instance keeps at most one AudioTrack per string. play builds a one-second sine
 * buffer and replaces that string's track, and stop releases the track. Only init sets volume, so
 * call init before play, or the default 0.9 applies.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import br.com.dalvelio.realbass.audio.StringNote;

import java.util.EnumMap;

/**
 * Plays the chord screens' notes as plain tones: a string at a fret sounds one decaying tone at
 * its pitch, and a new note on a string cuts the one before.
 */
public final class PitchEngine {
	public static final PitchEngine instance = new PitchEngine();
	private static final int RATE = 22050;
	private final EnumMap<StringNote, AudioTrack> playing = new EnumMap<>(StringNote.class);
	private float volume = 0.9f;

	/** Takes the instrument volume (0 to 90 of 100) from the settings. */
	public void init(Context context) {
		volume = AppSettings.getInstance(context).getInstrumentVolume() / 100f;
	}

	public void play(StringNote string, int fret) {
		stop(string);
		// string.affination() counts semitones from A0 (MIDI 21); A4 (MIDI 69) is 440 Hz.
		double frequency = 440.0 * Math.pow(2.0, (21 + string.affination() + fret - 69) / 12.0);
		short[] samples = new short[RATE];
		for (int i = 0; i < samples.length; i++) {
			// The envelope is e^(−3t) with t in seconds: full strength at the start and about 5%
			// after one second.
			double decay = Math.exp(-3.0 * i / RATE);
			// The product stays within short range while volume is at most 1.
			samples[i] = (short) (Short.MAX_VALUE * volume * decay * Math.sin(2 * Math.PI * frequency * i / RATE));
		}
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, samples.length * 2, AudioTrack.MODE_STATIC);
		track.write(samples, 0, samples.length);
		track.play();
		playing.put(string, track);
	}

	public void stopAll() {
		for (StringNote string : StringNote.values()) {
			stop(string);
		}
	}

	private void stop(StringNote string) {
		AudioTrack track = playing.remove(string);
		if (track != null) {
			track.stop();
			track.release();
		}
	}
}
