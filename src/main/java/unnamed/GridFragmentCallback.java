/*
 * Turns a chord reported by the grid into screen updates: the chord is recorded as selected on the
 * ChordsActivity, and its name and diagram are shown. The host is looked up at each call, so a
 * detached fragment or another host makes the call do nothing.
 */
package unnamed;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.menu.menuChords.ChordDiagram;
import br.com.dalvelio.realbass.menu.menuChords.ChordsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the chord grid reports to its screen. Kind 0, a chord tapped, and kind 1, a chord dragged
 * to a new place: the chords screen shows that chord, its name and diagram.
 */
public final class GridFragmentCallback implements Function1<Chord, Unit> {
	public final Fragment fragment;
	public final int kind;

	public GridFragmentCallback(Fragment fragment, int kind) {
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public Unit invoke(Chord chord) {
		if ((kind == 0 || kind == 1) && fragment.getActivity() instanceof ChordsActivity) {
			ChordsActivity activity = (ChordsActivity) fragment.getActivity();
			// The casts below expect the chords layout to hold txt_chord_name as a TextView and
			// chord_diagram as a ChordDiagram.
			activity.setSelectedChord(chord);
			((TextView) activity.findViewById(R.id.txt_chord_name)).setText(chord.fullName);
			((ChordDiagram) activity.findViewById(R.id.chord_diagram)).setChord(chord);
		}
		// A Kotlin function type returning Unit must hand back Unit.INSTANCE when implemented in
		// Java.
		return Unit.INSTANCE;
	}
}
