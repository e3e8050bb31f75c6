/*
 * Holds the catalogue across screens; volatile so the UI thread sees a background thread's write.
 */
package kitdata;

import com.ralvaria.kolb_general.api.dto.kit.KitsDTO;

/**
 * The kit server's catalogue as it was last served (see KitRepository.loadCatalogue); null until
 * then.
 */
public final class KitCache {
	public static volatile KitsDTO cachedKits;

	private KitCache() {
	}
}
