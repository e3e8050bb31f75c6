/*
 * Names a song from its asset path and opens that asset. The static context is shared by every
 * Song and must be set with setContext before any open.
 */
package br.com.dalvelio.realbass;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * A song of the records screen: a file in the assets named "<artist> - <title>.rec" that holds its
 * notes in the recording format (RecordManager).
 */
public class Song {
	private static Context context;

	private final String file;
	private final String artist;
	private final String title;

	public static void setContext(Context context) {
		Song.context = context;
	}

	public Song(String file) {
		this.file = file;
		// Drops the folder and the extension, then splits at the first " - ": "songs/A - B -
		// C.rec" gives artist "A" and title "B - C". A name without " - " makes substring throw.
		String name = file.substring(file.lastIndexOf('/') + 1, file.lastIndexOf('.'));
		int separator = name.indexOf(" - ");
		this.artist = name.substring(0, separator);
		this.title = name.substring(separator + 3);
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public InputStream open() throws IOException {
		return context.getAssets().open(file);
	}
}
