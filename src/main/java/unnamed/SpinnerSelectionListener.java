/*
 * Forwards a spinner choice to the autoplay activity as a pair: the spinner's view id, which tells
 * the four spinners apart, and the chosen item's id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import br.com.dalvelio.realbass.menu.menuChords.ChordsAutoplayActivity;

import java.util.ArrayList;

/** Kind 1: stores the picking pattern chosen on one of the autoplay's four chord spinners. */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	public final ChordsAutoplayActivity activity;
	public final ArrayList<SpinnerItem> items;
	public final byte kind;

	public SpinnerSelectionListener(ChordsAutoplayActivity activity, ArrayList<SpinnerItem> items, byte kind) {
		this.activity = activity;
		this.items = items;
		this.kind = kind;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The item's id is sent, not its position, so the items may be listed in any order.
		ChordsAutoplayActivity.dispatchChordSelection(activity, parent.getId(), items.get(position).id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
