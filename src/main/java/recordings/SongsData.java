/*
 * Builds the songs page: rows takes the host's track list, keeps it, and maps each song to {title,
 * artist}.
 */
package recordings;

import br.com.dalvelio.realbass.RealBassActivity;
import br.com.dalvelio.realbass.Song;

import com.ralvaria.kolb_general.records.RecordActivity;

import java.util.ArrayList;
import java.util.List;

/** The songs page: the program's songs, title and artist; a tap plays the song on the board. */
public final class SongsData extends RecordsPage {
	private List<Song> songs = new ArrayList<>();

	@Override
	List<String[]> rows(RecordActivity records) {
		// Kept so that play indexes the very list the rows were built from; before rows runs it is
		// empty.
		songs = records.tracks;
		List<String[]> rows = new ArrayList<>();
		for (Song song : songs) {
			rows.add(new String[]{song.getTitle(), song.getArtist()});
		}
		return rows;
	}

	@Override
	void play(RealBassActivity main, int position) {
		main.getRecordManager().playSong(songs.get(position));
	}
}
