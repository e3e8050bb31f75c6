/*
 * Gson target for the whole catalogue; kits stays null when the JSON lacks that key, which
 * loadCatalogue checks.
 */
package com.ralvaria.kolb_general.api.dto.kit;

import java.util.List;

/**
 * The kit server's catalogue (kits.json): {"kits": [kit, ...]}.
 */
public final class KitsDTO {
	private List<KitDto> kits;

	public List<KitDto> getKits() {
		return kits;
	}
}
