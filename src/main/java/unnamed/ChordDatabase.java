/*
 * Reads and edits chord fingerings and chord presets held in a database installed from the bundled
 * asset, which callers reach through a per-class registry. Each chord query picks the chords_5
 * table when the string-count setting is 5 and chords otherwise. It keeps only rows whose bass
 * fits that count, maps columns by position through readChord, and then masks frets above the bass
 * unless the show-all-frets setting is on. loadChords walks the twelve keys, taking one chord per
 * key in power-chord mode, and launchTask hands it to launchLoad with the callbacks. Cursors are
 * closed on both the normal and the failing path.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

public final class ChordDatabase extends AssetDatabaseHelper {
    public static final int $stable;
    public final Context context;

    static {
        $stable = 0;
        // Registers this class's factory in the shared registry at class load, before any
        // getInstance call looks it up.
        AssetDatabaseHelper.registry.register(ChordDatabase.class, new InstanceFactory((byte) 9));
    }

    /**
     * Asks the shared registry for this class's instance, which relies on the factory registered
     * in the static block.
     */
    public static ChordDatabase getInstance(Context context) {
        return AssetDatabaseHelper.registry.get(ChordDatabase.class, context);
    }

    public ChordDatabase(Context context) {
        // Hands the base class the installed database name and the asset it comes from.
        super(context, "chords_normal.db", "db/chords_normal.db");
        this.context = context;
    }

    /**
     * Maps one row by column position, so the SELECT lists below must keep this order: id,
     * full_name, key_id, mod_id, frets s5 down to s1, bass, fingers s5 down to s1, type.
     */
    public static Chord readChord(Cursor cursor) {
        Chord chord = new Chord();
        chord.id = cursor.getInt(0);
        chord.fullName = cursor.getString(1);
        chord.keyId = cursor.getInt(2);
        chord.modId = cursor.getInt(3);
        String fretS5 = cursor.getString(4);
        // getClass() on a null string throws NullPointerException, so a SQL NULL fret or finger
        // aborts the read instead of being stored.
        fretS5.getClass();
        chord.fretS5 = fretS5;
        String fretS4 = cursor.getString(5);
        fretS4.getClass();
        chord.fretS4 = fretS4;
        String fretS3 = cursor.getString(6);
        fretS3.getClass();
        chord.fretS3 = fretS3;
        String fretS2 = cursor.getString(7);
        fretS2.getClass();
        chord.fretS2 = fretS2;
        String fretS1 = cursor.getString(8);
        fretS1.getClass();
        chord.fretS1 = fretS1;
        chord.bass = cursor.getInt(9);
        String fingerS5 = cursor.getString(10);
        fingerS5.getClass();
        chord.fingerS5 = fingerS5;
        String fingerS4 = cursor.getString(11);
        fingerS4.getClass();
        chord.fingerS4 = fingerS4;
        String fingerS3 = cursor.getString(12);
        fingerS3.getClass();
        chord.fingerS3 = fingerS3;
        String fingerS2 = cursor.getString(13);
        fingerS2.getClass();
        chord.fingerS2 = fingerS2;
        String fingerS1 = cursor.getString(14);
        fingerS1.getClass();
        chord.fingerS1 = fingerS1;
        chord.type = cursor.getInt(15);
        return chord;
    }

    /**
     * Expects the column order of getPresetByName's SELECT: id, name, chord1 to chord8, then the
     * computed description.
     */
    public static Preset readPreset(Cursor cursor) {
        Preset preset = new Preset();
        preset.id = cursor.getInt(0);
        String name = cursor.getString(1);
        name.getClass();
        preset.name = name;
        preset.chord1 = cursor.getInt(2);
        preset.chord2 = cursor.getInt(3);
        preset.chord3 = cursor.getInt(4);
        preset.chord4 = cursor.getInt(5);
        preset.chord5 = cursor.getInt(6);
        preset.chord6 = cursor.getInt(7);
        preset.chord7 = cursor.getInt(8);
        preset.chord8 = cursor.getInt(9);
        String description = cursor.getString(10);
        description.getClass();
        preset.description = description;
        return preset;
    }

    // Replaces the frets of strings beyond the chord's bass string with "*".
    public final void maskUnusedStrings(Chord chord) {
        // With show-all-frets on, every fret read from the database is kept as it is.
        if (AppSettings.getInstance(this.context).isShowAllFrets()) {
            return;
        }
        int bass = chord.bass;
        // Every string number above bass is masked. For example, bass 3 turns fretS5 and fretS4
        // into "*" and keeps S3 to S1, while bass 0 masks all five.
        if (bass < 5) {
            chord.fretS5 = "*";
        }
        if (bass < 4) {
            chord.fretS4 = "*";
        }
        if (bass < 3) {
            chord.fretS3 = "*";
        }
        if (bass < 2) {
            chord.fretS2 = "*";
        }
        if (bass < 1) {
            chord.fretS1 = "*";
        }
    }

    public final Chord getChordById(int id) {
        // The string count both picks the table and caps bass, so a chord whose bass exceeds it is
        // not found and null is returned.
        int maxBass = AppSettings.getInstance(this.context).getStringCount();
        String query = "SELECT id, full_name, key_id, mod_id,\nfret_s5, fret_s4, fret_s3, fret_s2, fret_s1,\nbass,\nfinger_s5, finger_s4, finger_s3, finger_s2, finger_s1,\ntype FROM " + (maxBass == 5 ? "chords_5" : "chords") + " WHERE id = ? AND bass <= ?";
        String[] args = {String.valueOf(id), String.valueOf(maxBass)};
        // The id and the cap go in as bound arguments; only the table name is concatenated, and it
        // is one of two literals.
        Cursor cursor = getReadableDatabase().rawQuery(query, args);
        Chord result = null;
        try {
            // Only the first row is used; with no row, result stays null.
            if (cursor.moveToFirst()) {
                Chord chord = readChord(cursor);
                maskUnusedStrings(chord);
                result = chord;
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * mod_id is fixed to the bound value "38"; the key argument chooses among those rows.
     */
    public final Chord getChordByModAndKey(int key) {
        int maxBass = AppSettings.getInstance(this.context).getStringCount();
        // ORDER BY bass DESC, id with LIMIT 1 returns the fitting row with the highest bass, and
        // ties go to the lowest id. For example, with a cap of 5 and rows of bass 4 and 5, the
        // bass-5 row wins.
        String query = StringsKt.trimIndent("\n                SELECT id, full_name, key_id, mod_id,\nfret_s5, fret_s4, fret_s3, fret_s2, fret_s1,\nbass,\nfinger_s5, finger_s4, finger_s3, finger_s2, finger_s1,\ntype\n                FROM "
                + (maxBass == 5 ? "chords_5" : "chords")
                + "\n                WHERE mod_id = ? AND key_id = ? AND bass <= ?\n                ORDER BY bass DESC, id\n                LIMIT 1\n            ");
        String[] args = {"38", String.valueOf(key), String.valueOf(maxBass)};
        Cursor cursor = getReadableDatabase().rawQuery(query, args);
        Chord result = null;
        try {
            if (cursor.moveToFirst()) {
                Chord chord = readChord(cursor);
                maskUnusedStrings(chord);
                result = chord;
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        cursor.close();
        return result;
    }

    public final List<Chord> getChordsByKey(int key) {
        int maxBass = AppSettings.getInstance(this.context).getStringCount();
        // GROUP BY id, full_name leaves one row per chord even if the table repeats it, and rows
        // come back in id order.
        String query = StringsKt.trimIndent("\n                SELECT DISTINCT id, full_name, key_id, mod_id,\nfret_s5, fret_s4, fret_s3, fret_s2, fret_s1,\nbass,\nfinger_s5, finger_s4, finger_s3, finger_s2, finger_s1,\ntype\n                FROM "
                + (maxBass == 5 ? "chords_5" : "chords")
                + "\n                WHERE key_id = ? AND bass <= ?\n                GROUP BY id, full_name\n                ORDER BY id\n            ");
        String[] args = {String.valueOf(key), String.valueOf(maxBass)};
        ArrayList<Chord> chords = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(query, args);
        try {
            // Every matching row is read, masked and appended in cursor order.
            while (cursor.moveToNext()) {
                Chord chord = readChord(cursor);
                maskUnusedStrings(chord);
                chords.add(chord);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        cursor.close();
        // An empty result yields an empty list, not null.
        return chords;
    }

    public final Preset getPresetByName(String name) {
        // Surrounding whitespace is dropped before matching, and a blank name returns null without
        // querying.
        String trimmed = StringsKt.trim(name).toString();
        if (trimmed.length() == 0) {
            return null;
        }
        // Names match regardless of case. The description joins the full names of chord1 to
        // chord8, always looked up in the chords table, with " / ", and a slot whose id has no
        // chord adds nothing. For example, C, G and a missing id give "C / G".
        String query = StringsKt.trimIndent("\n                SELECT id, name, chord1, chord2, chord3, chord4, chord5, chord6, chord7, chord8,\nCOALESCE((SELECT full_name FROM chords WHERE id = presets.chord1), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord2), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord3), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord4), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord5), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord6), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord7), '') ||\nCOALESCE(' / ' || (SELECT full_name FROM chords WHERE id = presets.chord8), '') AS description\n                FROM presets\n                WHERE name = ? COLLATE NOCASE\n                LIMIT 1\n            ");
        String[] args = {trimmed};
        Cursor cursor = getReadableDatabase().rawQuery(query, args);
        Preset preset = null;
        try {
            if (cursor.moveToFirst()) {
                preset = readPreset(cursor);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        cursor.close();
        return preset;
    }

    /**
     * The chords the grid lists, by key (0 C to 11 B): every chord of the key, or only its power
     * chord while power chords are on. With recopy the asset database first replaces the installed
     * one, undoing edits.
     */
    public final List<Chord> loadChords(boolean recopy) {
        // The recopy happens before any query, so the lists below come from the fresh copy.
        if (recopy) {
            copyFromAssets(true);
        }
        boolean powerChords = AppSettings.getInstance(this.context).isPowerChords();
        ArrayList<Chord> chords = new ArrayList<>();
        // Keys run from 0 to 11 in order. In power-chord mode a key with no match adds nothing, so
        // the list can hold fewer than twelve chords.
        for (int key = 0; key < 12; key++) {
            if (powerChords) {
                Chord chord = getChordByModAndKey(key);
                if (chord != null) {
                    chords.add(chord);
                }
            } else {
                chords.addAll(getChordsByKey(key));
            }
        }
        return chords;
    }

    /** Loads the grid's chords (loadChords) in the background and hands them to onLoaded. */
    public final Job launchTask(Activity activity, Function1<? super List<Chord>, Unit> onLoaded, Function1<? super Throwable, Unit> onError, Function0<Unit> onFinally, boolean recopy) {
        // The lambda captures recopy, so the copy runs within the load passed to launchLoad and
        // not before launchLoad is called.
        return launchLoad(activity, () -> loadChords(recopy), onLoaded, onError, onFinally);
    }

    /** Stores the chord's frets and fingers in the table of the current string count. */
    public final void updateChord(Chord chord) {
        // Matches by id alone in the table for the current string count, so the same id in the
        // other table is left unchanged.
        String table = AppSettings.getInstance(this.context).getStringCount() == 5 ? "chords_5" : "chords";
        getWritableDatabase().execSQL("UPDATE " + table + " SET fret_s5 = ?, fret_s4 = ?, fret_s3 = ?, fret_s2 = ?, fret_s1 = ?, finger_s5 = ?, finger_s4 = ?, finger_s3 = ?, finger_s2 = ?, finger_s1 = ? WHERE id = ?",
                new Object[]{chord.fretS5, chord.fretS4, chord.fretS3, chord.fretS2, chord.fretS1, chord.fingerS5, chord.fingerS4, chord.fingerS3, chord.fingerS2, chord.fingerS1, chord.id});
    }
}
