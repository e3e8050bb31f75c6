/*
 * Reads the host's edit state each time it is asked, so switching edit mode takes effect at the
 * next drag without rebuilding the adapter. Any kind other than 10, a detached fragment or another
 * host gives false.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import br.com.dalvelio.realbass.menu.menuChords.ChordsActivity;

import kotlin.jvm.functions.Function0;

/** Kind 10: whether the chord grid's items may be dragged, which they may while the chords screen edits. */
public final class DragEnabledCallback implements Function0<Boolean> {
	public final Fragment fragment;
	public final int kind;

	public DragEnabledCallback(Fragment fragment, int kind) {
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public Boolean invoke() {
		return kind == 10 && fragment.getActivity() instanceof ChordsActivity
				&& ((ChordsActivity) fragment.getActivity()).getCanEdit();
	}
}
