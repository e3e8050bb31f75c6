/*
 * Holds one row of the chords tables as plain public fields.
 */
package unnamed;

/**
 * A bass chord of the chords database (tables chords and chords_5). Strings are numbered from the
 * highest: s1 G, s2 D, s3 A, s4 E, s5 B. A fret is a number ("0" open) or "*" for a string not
 * played; a finger is "0" to "4".
 */
public final class Chord {
	/**
	 * Also serves as the chord grid's stable item id, so ids must be unique within one shown list.
	 */
	public int id;
	public String fullName;
	public int keyId;
	public int modId;
	public String fretS1;
	public String fretS2;
	public String fretS3;
	public String fretS4;
	public String fretS5;
	public String fingerS1;
	public String fingerS2;
	public String fingerS3;
	public String fingerS4;
	public String fingerS5;
	/** The lowest string the chord plays (1 to 5). */
	public int bass;
	public int type;
}
