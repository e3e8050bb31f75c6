/*
 * Builds one row per drum loop from two parallel static lists, pairing each name with its tempo,
 * and plays the loop at the tapped row's index.
 */
package recordings;

import br.com.dalvelio.realbass.Loops;
import br.com.dalvelio.realbass.RealBassActivity;

import com.ralvaria.kolb_general.records.RecordActivity;

import java.util.ArrayList;
import java.util.List;

/** The loops page: the drum loops with their tempo; a tap plays the loop after its count-in. */
public final class LoopsData extends RecordsPage {

	@Override
	List<String[]> rows(RecordActivity records) {
		List<String[]> rows = new ArrayList<>();
		// Names and tempos are read at the same index, so getBpmList must be at least as long as
		// getLoopsList.
		for (int i = 0; i < Loops.getLoopsList().length; i++) {
			rows.add(new String[]{Loops.getLoopsList()[i], Loops.getBpmList()[i] + " BPM"});
		}
		return rows;
	}

	@Override
	void play(RealBassActivity main, int position) {
		// The row position is the loop's index.
		main.playLoop(position);
	}
}
