/*
 * Lists one row per backing-track name of the screen's play-along music, each paired with the
 * music's name as the second column.
 */
package recordings;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import br.com.dalvelio.realbass.RealBassActivity;

import com.ralvaria.kolb_general.records.RecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The backing-track page: the tracks of the music given to play along with (the screen's
 * PARAM_PLAY_ALONG_DTO); the program has nothing to play them with, so a tap does nothing.
 */
public final class BackingTrackData extends RecordsPage {

	@Override
	List<String[]> rows(RecordActivity records) {
		List<String[]> rows = new ArrayList<>();
		// playAlongDto must already be set when the rows are built; its track list is read as is.
		for (String track : records.playAlongDto.getMusics()) {
			rows.add(new String[]{track, records.playAlongDto.getName()});
		}
		return rows;
	}

	@Override
	void play(RealBassActivity main, int position) {
	}

	/**
	 * Overriding with an empty body is what keeps a tap from reaching the base page's click
	 * handling.
	 */
	@Override
	public void onListItemClick(@NonNull ListView list, @NonNull View view, int position, long id) {
	}
}
