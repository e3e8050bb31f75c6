/*
 * The insert uses bound arguments, so the typed name goes in as a value and quotes in it need no
 * escaping. The insert runs on the thread that delivers the click.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import br.com.dalvelio.realbass.menu.menuChords.ChordsActivity;

import java.util.List;

/**
 * Kind 0, the save button of the chords screen's "save preset" dialog: stores the name typed and
 * the first eight chord ids as a new preset.
 */
public final class PresetDialogListener implements DialogInterface.OnClickListener {
	public final EditText editText;
	public final ChordsActivity activity;
	public final List<Integer> chordIds;
	public final byte kind;

	public PresetDialogListener(EditText editText, ChordsActivity activity, List<Integer> chordIds, byte kind) {
		this.editText = editText;
		this.activity = activity;
		this.chordIds = chordIds;
		this.kind = kind;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object[] values = new Object[9];
		values[0] = editText.getText().toString().trim();
		// Ids past the eighth are ignored. With fewer ids the remaining slots stay null and bind
		// as NULL; for example, three ids leave chord4 to chord8 NULL.
		for (int i = 0; i < 8 && i < chordIds.size(); i++) {
			values[i + 1] = chordIds.get(i);
		}
		activity.db.getWritableDatabase().execSQL("INSERT INTO presets (name, chord1, chord2, chord3, chord4, chord5, chord6, chord7, chord8) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
	}
}
