/*
 * One eagerly built instance; countUp starts false and is read and set directly, without
 * synchronization.
 */
package unnamed;

/** How playback runs: countUp makes a loop's timer and step count run on instead of wrapping. */
public final class PlaybackSettings {
	private static final PlaybackSettings instance = new PlaybackSettings();

	public boolean countUp;

	public static PlaybackSettings getInstance() {
		return instance;
	}
}
