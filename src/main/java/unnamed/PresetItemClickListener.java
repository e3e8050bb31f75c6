/*
 * position indexes activity.presets directly, so that list must be in the same order as the rows
 * shown. The new order is saved whether or not a chords screen is open, and the presets screen
 * always finishes afterwards.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import br.com.dalvelio.realbass.menu.menuChords.ChordsActivity;
import br.com.dalvelio.realbass.menu.menuChords.ChordsPresetActivity;

import java.util.ArrayList;

/**
 * Kind 0: picks the tapped preset: its chords become the saved chord order, the chords screen
 * (when open) lists them first, and the presets screen closes.
 */
public final class PresetItemClickListener implements AdapterView.OnItemClickListener {
	public final ChordsPresetActivity activity;
	public final byte kind;

	public PresetItemClickListener(ChordsPresetActivity activity, byte kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Preset preset = (Preset) activity.presets.get(position);
		ArrayList<Integer> order = new ArrayList<>();
		for (int chord : new int[]{preset.chord1, preset.chord2, preset.chord3, preset.chord4,
				preset.chord5, preset.chord6, preset.chord7, preset.chord8}) {
			// Zero slots are dropped and the rest keep their order: 5, 0, 7 become [5, 7].
			if (chord != 0) {
				order.add(chord);
			}
		}
		AppSettings.getInstance(activity).saveChordOrder(order);
		// A static reference that is null when no chords screen is set, and then only the saved
		// order changes.
		ChordsActivity chordsActivity = ChordsPresetActivity.chordsActivity;
		if (chordsActivity != null) {
			chordsActivity.loadChords();
		}
		activity.finish();
	}
}
