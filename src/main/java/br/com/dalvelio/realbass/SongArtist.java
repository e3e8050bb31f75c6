/*
 * Counts one artist's songs. The index is fixed when the artist is made, and addSong, reachable
 * only from this package, raises the count by one.
 */
package br.com.dalvelio.realbass;

/**
 * An artist of the records screen's songs, which come grouped by artist: the artist's songs are
 * getSongs() songs from getIndex() in the songs' list.
 */
public class SongArtist {
	private final String artist;
	private final int index;
	private int songs;

	public SongArtist(String artist, int index) {
		this.artist = artist;
		this.index = index;
	}

	void addSong() {
		songs++;
	}

	public String getArtist() {
		return artist;
	}

	public int getSongs() {
		return songs;
	}

	public int getIndex() {
		return index;
	}
}
