/*
 * Recording appends one line per note to a StringBuilder, timed with uptimeMillis from rec, and
 * stop writes it to a new file. Playback reads a file or song into int arrays and posts one
 * Runnable per note, at its time, on a main-thread Handler. Every post uses this as its token, so
 * stop cancels them together. The flags recording, playing, playingSong and exporting say what
 * runs, and every start path goes through stop first, so only one runs at a time. tocar turns a
 * stored note back into a board touch, undoing the solo tuning's shift.
 */
package br.com.dalvelio.realbass;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Records what is played on the board (every note Sounds reports, and the loop's starts) with its
 * time until stop, keeps each recording as a file, and plays recordings and the records screen's
 * songs back in time through the game, or into the MP3 export.
 *
 * A recording, like a song in assets/songs/, is a text file: its length in ms on the first line,
 * then a line a note, "time;corda;casa": the time in ms from the start, the string (1 to 5: G, D,
 * A, E, B) and the fret that sounded (99: the string stopped); corda 99 is a start of the loop,
 * and then the third field is the loop's number in Loops.
 */
public class RecordManager {
	private static final String EXTENSION = ".rec";
	private static final String SONGS = "songs";

	private final Context context;
	private final Base base;
	private final Objetos objetos;
	private final Sounds sounds;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File dir;
	/**
	 * The names, without extension, from the last loadFiles; inUse and save's naming check against
	 * this list.
	 */
	private String[] records = new String[0];
	private final ArrayList<Song> songs = new ArrayList<Song>();
	private final ArrayList<SongArtist> songArtists = new ArrayList<SongArtist>();

	/**
	 * loopLoaded means this playback loaded a loop, so stop must stop it.
	 */
	private boolean recording, playing, playingSong, exporting, loopLoaded;
	private long recordStart;
	private StringBuilder notes;

	public RecordManager(Context context, Base base, Objetos objetos, Sounds sounds) {
		this.context = context;
		this.base = base;
		this.objetos = objetos;
		this.sounds = sounds;
		File external = context.getExternalFilesDir("records");
		// getExternalFilesDir is null when shared storage is unavailable, and then the internal
		// folder is used; recordings in the other folder are not listed.
		this.dir = external != null ? external : new File(context.getFilesDir(), "records");
		loadFiles();
		loadSongs();
	}

	public boolean isRecording() {
		return recording;
	}

	/** A recording played back or being exported. */
	public boolean isPlaying() {
		return playing;
	}

	public boolean isPlayingSong() {
		return playingSong;
	}

	/** Opens the records screen, where a recording, a loop or a song is picked. */
	public void play() {
		context.startActivity(new Intent(context, RecordActivity.class));
	}

	/** Starts a new recording; the record button shows its inactive face until stop. */
	public void rec() {
		// stop saves any recording in progress and ends any playback, so the new recording starts
		// empty.
		stop();
		notes = new StringBuilder();
		recordStart = SystemClock.uptimeMillis();
		recording = true;
		objetos.getBotaoRecordAtivo().setVisible(false);
		base.refreshCabButtons();
	}

	public void gravarNota(int corda, int casa) {
		if (recording) {
			if (corda == Sounds.LOOP) {
				// The caller's casa is replaced with the loop's number, so playback can load the
				// same loop again.
				casa = Loops.getLastLoopId();
			}
			// Example: a start at uptime 10,000 and A-string fret 5 at 11,530 write "1530;3;5".
			notes.append(SystemClock.uptimeMillis() - recordStart).append(';').append(corda).append(';').append(casa).append('\n');
		}
	}

	/** Ends a recording (saved unless nothing was played), a playback or an export (cancelled). */
	public void stop() {
		// Only messages posted with this as their token are removed: a playback's notes and its
		// end.
		handler.removeCallbacksAndMessages(this);
		if (recording) {
			recording = false;
			objetos.getBotaoRecordAtivo().setVisible(true);
			save(SystemClock.uptimeMillis() - recordStart);
		}
		if (exporting) {
			base.mp3Cancel();
		}
		// Read before the flags are cleared, so Loops.stop runs only for a loop this playback
		// loaded, never for one the user started.
		boolean stopLoop = loopLoaded;
		exporting = playing = playingSong = loopLoaded = false;
		if (stopLoop) {
			Loops.stop();
		}
		base.refreshCabButtons();
	}

	/** Rescans the recordings' folder. */
	public void loadFiles() {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles returns null while the folder does not exist yet, before the first save.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (name.endsWith(EXTENSION)) {
					names.add(name.substring(0, name.length() - EXTENSION.length()));
				}
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		records = names.toArray(new String[0]);
	}

	public String[] getRecordsList() {
		return records;
	}

	public ArrayList<Song> getSongsList() {
		return songs;
	}

	public ArrayList<SongArtist> getSongArtists() {
		return songArtists;
	}

	/** The songs as lessons, "title;artist" each, in the songs' order. */
	public String[] getLessonsList() {
		String[] lessons = new String[songs.size()];
		for (int i = 0; i < lessons.length; i++) {
			lessons[i] = songs.get(i).getTitle() + ";" + songs.get(i).getArtist();
		}
		return lessons;
	}

	/** Plays a recording back on the board; with mp3, into the export that mp3Start began instead. */
	public void playFile(String name, boolean mp3) {
		start(read(name), mp3, false);
	}

	public void playSong(Song song) {
		try {
			start(read(song.open()), false, true);
		} catch (IOException e) {
		}
	}

	/** Plays the recording in time into a new MP3 export, finished when the recording ends. */
	public void exportToMp3(String rec, String mp3Name) {
		List<int[]> notas = read(rec);
		// When the file can't be read, any current playback keeps running.
		if (notas == null) {
			return;
		}
		// Stopping before mp3Start cancels an earlier export. start's own stop then finds
		// exporting false and leaves the new export alone.
		stop();
		String loopName = null;
		// Only the first loop start names the loop sample handed to the export.
		for (int[] nota : notas.subList(1, notas.size())) {
			if (nota[1] == Sounds.LOOP) {
				// The loop's sample, named as Loops names it: "Rock 01" is sfx/rock_01.ogg.
				loopName = Loops.getLoopsList()[nota[2]].replace(" ", "_").toLowerCase(Locale.ROOT);
				break;
			}
		}
		if (base.mp3Start(mp3Name, notas.get(0)[0], loopName)) {
			start(notas, true, false);
		}
	}

	/** Refused when the new name is in use, whatever its case. */
	public void renameFile(String name, String newName) {
		if (!inUse(newName)) {
			// Renaming "Record 1" to "record 1" is refused as well, because the new name matches
			// the old one.
			file(name).renameTo(file(newName));
			loadFiles();
		}
	}

	public void deleteFile(String name) {
		file(name).delete();
		loadFiles();
	}

	private File file(String name) {
		return new File(dir, name + EXTENSION);
	}

	private void save(long length) {
		// Nothing played means no file is written; notes was created by rec, which set recording.
		if (notes.length() == 0) {
			return;
		}
		// The first name "Record n" not in use.
		String name;
		// Example: with Record 1 and Record 2 listed, n tries 1 and 2 and takes 3.
		int n = 1;
		do {
			name = context.getString(R.string.record_name, n++);
		} while (inUse(name));
		// mkdirs covers a folder not yet made. A write that fails is dropped, and no file is
		// listed for it.
		dir.mkdirs();
		try {
			FileWriter writer = new FileWriter(file(name));
			try {
				// notes already ends in a newline, so the file does too.
				writer.write(length + "\n" + notes);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
		}
		loadFiles();
	}

	private boolean inUse(String name) {
		for (String record : records) {
			if (record.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private void loadSongs() {
		String[] files;
		try {
			files = context.getAssets().list(SONGS);
		} catch (IOException e) {
			return;
		}
		// "<artist> - <title>.rec": in name order the songs come grouped by artist.
		Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
		SongArtist artist = null;
		for (String file : files) {
			Song song = new Song(SONGS + "/" + file);
			// A new artist starts whenever the name differs from the previous song's, and
			// songs.size() is the index its first song takes. This match is case-sensitive, while
			// the sort is not.
			if (artist == null || !artist.getArtist().equals(song.getArtist())) {
				artist = new SongArtist(song.getArtist(), songs.size());
				songArtists.add(artist);
			}
			artist.addSong();
			songs.add(song);
		}
	}

	private List<int[]> read(String name) {
		try {
			return read(new FileInputStream(file(name)));
		} catch (IOException e) {
			return null;
		}
	}

	/** The length first ({length}), then {time, corda, casa} a note; null when it can't be read. */
	private static List<int[]> read(InputStream in) {
		ArrayList<int[]> notas = new ArrayList<int[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Blank lines are skipped, and one field that is not a number discards the
					// whole file. Example: the lines "2000" and "0;99;18" read as {2000} and {0,
					// 99, 18}: two seconds long, with loop 18 starting at once.
					if (line.trim().length() > 0) {
						String[] campos = line.split(";");
						int[] nota = new int[campos.length];
						for (int i = 0; i < campos.length; i++) {
							nota[i] = Integer.parseInt(campos[i].trim());
						}
						notas.add(nota);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
		// An empty file also gives null, so callers never get a list without its length entry.
		return notas.isEmpty() ? null : notas;
	}

	/** Each note at its time from now, then the end: an export is finished there. */
	private void start(List<int[]> notas, final boolean mp3, boolean song) {
		if (notas == null) {
			return;
		}
		stop();
		// The song flag picks exactly one of playing and playingSong.
		playing = !song;
		playingSong = song;
		exporting = mp3;
		// uptimeMillis is the clock that postAtTime uses and that gravarNota timed with, so the
		// gaps replay as they were recorded.
		long start = SystemClock.uptimeMillis();
		for (final int[] nota : notas.subList(1, notas.size())) {
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					tocar(nota[1], nota[2], mp3);
				}
			}, this, start + nota[0]);
		}
		// Posted after the notes, so a note timed exactly at the end still plays before it;
		// messages with equal times run in the order they were posted.
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				if (exporting) {
					// exporting is cleared before stop runs, so stop finds no export and does not
					// cancel the file just finished.
					exporting = false;
					base.mp3Finish();
				}
				stop();
			}
		}, this, start + notas.get(0)[0]);
		base.refreshCabButtons();
	}

	private void tocar(int corda, int casa, boolean mp3) {
		if (mp3) {
			// The loop's own start leaves the strings ringing, as Loops plays it.
			boolean loop = corda == Sounds.LOOP;
			// For a loop start the export gets fret 0 and lets the strings ring; for notes,
			// ringing follows the let-ring setting.
			base.mp3PlayNota(corda, loop ? 0 : casa, loop || Preferences.isLetRing());
		} else if (corda == Sounds.LOOP) {
			// The loop is loaded only when it changes, and each recorded start plays it directly
			// rather than through Loops' bar timer.
			if (!loopLoaded || Loops.getLastLoopId() != casa) {
				Loops.loadLoop(casa);
				loopLoaded = true;
			}
			sounds.play(Sounds.LOOP, 0, true);
		} else if (corda == 5 && Preferences.getStrings() != 5) {
			// No fifth string on the board to show it: only heard.
			sounds.play(corda, casa, Preferences.isLetRing());
		} else if (casa == Sounds.STOP_STRING) {
			// A stop has no pad, so the x passed is 0.
			base.playFret(corda, casa, 0);
		} else {
			// The fret sounded is the pad touched less the solo tuning's shift (playFret takes it
			// off again).
			int pad = casa + afinacao(corda);
			// Example: tuning 3, string 4, fret 3 gives pad 5, and the x is the centre of E pad 5.
			// The x is read from pad 22 at most, and from pad 0 at least.
			base.playFret(corda, pad, padX(corda, Math.max(0, Math.min(22, pad))));
		}
	}

	/** The frets RealBassActivity.playFret's solo tuning takes off a string's pads. */
	private static int afinacao(int corda) {
		// Must match playFret's shift, or replayed notes sound a different fret.
		switch (Preferences.getSoloTuning()) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return corda == 4 || corda == 5 ? 2 : 0;
		}
		return 0;
	}

	private float padX(int corda, int casa) {
		Sprite pad;
		switch (corda) {
			case 1:
				pad = objetos.getSoloPadStringG(casa);
				break;
			case 2:
				pad = objetos.getSoloPadStringD(casa);
				break;
			case 3:
				pad = objetos.getSoloPadStringA(casa);
				break;
			case 4:
				pad = objetos.getSoloPadStringE(casa);
				break;
			// Any string other than 1 to 4 is taken as B.
			default:
				pad = objetos.getSoloPadStringB(casa);
				break;
		}
		return pad.getX() + pad.getWidth() / 2;
	}
}
