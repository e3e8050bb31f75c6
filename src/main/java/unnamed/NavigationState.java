/*
 * Process-wide and null until set; Paywall sends "" in its place.
 */
package unnamed;

/** Where the user came from when a purchase screen opens. */
public final class NavigationState {
	public static String origin;

	private NavigationState() {
	}
}
