/*
 * Turns the screen's lesson strings into two-column rows by splitting on semicolons. A lesson is
 * played by passing its original, unsplit string to the main screen.
 */
package recordings;

import br.com.dalvelio.realbass.RealBassActivity;

import com.ralvaria.kolb_general.records.RecordActivity;

import java.util.ArrayList;
import java.util.List;

/** The lessons page: the program's lessons ("title;artist", the songs); a tap plays the lesson. */
public final class LessonsData extends RecordsPage {
	private List<String> lessons = new ArrayList<>();

	@Override
	List<String[]> rows(RecordActivity records) {
		// Kept so that play indexes the same list, by the same position, that the rows came from.
		lessons = records.lessonItems;
		List<String[]> rows = new ArrayList<>();
		for (String lesson : lessons) {
			String[] fields = lesson.split(";");
			// A lesson without ';' (or ending in one) gets an empty second column; "Song;Artist;x"
			// keeps only its first two fields.
			rows.add(new String[]{fields[0], fields.length > 1 ? fields[1] : ""});
		}
		return rows;
	}

	@Override
	void play(RealBassActivity main, int position) {
		main.playLesson(lessons.get(position));
	}
}
