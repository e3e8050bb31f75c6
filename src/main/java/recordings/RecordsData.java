/*
 * Lists the main screen's recordings by name and uses a row layout with Play and MP3 buttons
 * instead of relying on a plain row tap.
 */
package recordings;

import android.view.View;

import br.com.dalvelio.realbass.R;
import br.com.dalvelio.realbass.RealBassActivity;

import com.ralvaria.kolb_general.records.RecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings page: the main screen's recordings; Play plays one back on the board, MP3 exports
 * it under its name (the main screen then offers to share the MP3).
 */
public final class RecordsData extends RecordsPage {
	private List<String> names = new ArrayList<>();

	@Override
	List<String[]> rows(RecordActivity records) {
		// Kept so play and the MP3 button index the same list the rows came from.
		names = records.recordItems;
		List<String[]> rows = new ArrayList<>();
		for (String name : names) {
			rows.add(new String[]{name, ""});
		}
		return rows;
	}

	@Override
	void play(RealBassActivity main, int position) {
		main.getRecordManager().playFile(names.get(position), false);
	}

	@Override
	int rowLayout() {
		return R.layout.record_play_row;
	}

	@Override
	void bind(View row, final int position) {
		// Play goes through the page's normal click path, with the position also passed as the id.
		row.findViewById(R.id.buttonPlay).setOnClickListener(v -> onListItemClick(getListView(), row, position, position));
		row.findViewById(R.id.buttonMp3).setOnClickListener(v -> {
			// The MP3 button needs the running main screen; without one the tap does nothing.
			RealBassActivity main = RealBassActivity.getInstance();
			if (main != null) {
				// The recording's name serves as both the source and the output name.
				main.getRecordManager().exportToMp3(names.get(position), names.get(position));
				// Closes the records screen so the user is back on the main screen.
				requireActivity().finish();
			}
		});
	}
}
