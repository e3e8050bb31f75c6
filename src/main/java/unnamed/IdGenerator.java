/*
 * Returns a random UUID in its 36-character string form.
 */
package unnamed;

import java.util.UUID;

/** Makes the ids of saved items. */
public final class IdGenerator {
	private IdGenerator() {
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}
}
