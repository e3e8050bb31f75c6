/*
 * Mutable fields with no logic; PresetItemClickListener drops chord ids of 0, and PresetAdapter
 * shows the name and description.
 */
package unnamed;

/**
 * A chord preset of the chords database: up to eight chord ids (0 for none) and the chord names
 * joined with " / ".
 */
public final class Preset {
	public int id;
	public String name;
	public int chord1;
	public int chord2;
	public int chord3;
	public int chord4;
	public int chord5;
	public int chord6;
	public int chord7;
	public int chord8;
	public String description;
}
