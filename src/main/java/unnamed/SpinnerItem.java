/*
 * Immutable label-and-id pair; toString returns the label, so any view that prints items shows the
 * name.
 */
package unnamed;

/** A choice of a CustomSpinner: the name shown and the id it stands for. */
public final class SpinnerItem {
	public final String name;
	public final int id;

	public SpinnerItem(String name, int id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}
}
