/*
 * Holds a music's name and its list of backing-track names, so it can travel as a Serializable
 * extra. The list is stored and returned as given, so changes to it show through.
 */
package com.ralvaria.kolb_general.api.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A music to play along with (the records screen's PARAM_PLAY_ALONG_DTO extra): its name and the
 * names of its backing tracks.
 */
public final class MusicsDTO implements Serializable {
	private final String name;
	private final ArrayList<String> musics;

	public MusicsDTO(String name, ArrayList<String> musics) {
		this.name = name;
		this.musics = musics;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getMusics() {
		return musics;
	}
}
