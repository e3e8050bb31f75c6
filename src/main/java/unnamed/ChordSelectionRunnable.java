/*
 * Defers one AppSettings write until run: setChordId with slot kind + 1 and the selected id, so
 * kind 2 with id 7 stores 7 in slot 3.
 */
package unnamed;

/** Stores the picking pattern id of the autoplay's chord kind + 1 (kinds 0 to 3). */
public final class ChordSelectionRunnable implements Runnable {
	public final AppSettings prefs;
	public final int selectedId;
	public final byte kind;

	public ChordSelectionRunnable(AppSettings prefs, int selectedId, byte kind) {
		this.prefs = prefs;
		this.selectedId = selectedId;
		this.kind = kind;
	}

	@Override
	public void run() {
		prefs.setChordId(kind + 1, selectedId);
	}
}
