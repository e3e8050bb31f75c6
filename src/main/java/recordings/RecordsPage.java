/*
 * Turns a subclass's rows into a list. refresh asks the subclass for rows from the hosting
 * RecordActivity and wraps them in an ArrayAdapter. Each view is inflated from rowLayout, gets the
 * title and, where the layout has one, the line under it, and is then handed to bind.
 * onViewCreated runs refresh once, and refresh can be called again to rebuild from fresh data. A
 * tap goes to play with the running main screen, and then the records screen finishes.
 */
package recordings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.RealBassActivity;

import com.ralvaria.kolb_general.records.RecordActivity;

import java.util.List;

/**
 * A page of the records screen: what its tab names, a row each (a title and a line under it), from
 * the data the screen loaded. A tap on a row has the main screen play it, and closes the records
 * screen, as the old records screen does; while the main screen is not running a tap does nothing.
 */
public abstract class RecordsPage extends ListFragment {

	/** The rows: {title, line under it} each. */
	abstract List<String[]> rows(RecordActivity records);

	/** Plays the row at this position on the main screen. */
	abstract void play(RealBassActivity main, int position);

	int rowLayout() {
		return R.layout.song_row;
	}

	/** Sets up a row's own controls, if its layout has any. */
	void bind(View row, int position) {
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refresh();
	}

	/** Lists the rows again. */
	public void refresh() {
		// requireActivity throws while the page is detached, so refresh may run only while it is
		// attached; the cast takes the host to be a RecordActivity.
		final List<String[]> rows = rows((RecordActivity) requireActivity());
		setListAdapter(new ArrayAdapter<String[]>(requireContext(), rowLayout(), rows) {
			@NonNull
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				// convertView is ignored and every call inflates a new row, so bind always starts
				// on a fresh view.
				View row = getLayoutInflater().inflate(rowLayout(), parent, false);
				((TextView) row.findViewById(R.id.textView)).setText(rows.get(position)[0]);
				TextView summary = row.findViewById(R.id.summaryView);
				// A layout without summaryView shows only the title, and the row's second string
				// goes unshown.
				if (summary != null) {
					summary.setText(rows.get(position)[1]);
				}
				bind(row, position);
				return row;
			}
		});
	}

	@Override
	public void onListItemClick(@NonNull ListView list, @NonNull View view, int position, long id) {
		RealBassActivity main = RealBassActivity.getInstance();
		if (main != null) {
			play(main, position);
			// The host finishes only after play has been handed the row, so the main screen is
			// left playing it.
			requireActivity().finish();
		}
	}
}
