/*
 * Read-only record for one catalogue entry, filled by Gson when KitRepository parses kits.json
 * into KitsDTO; it has no setters. countClick is a boxed Integer, so it stays null when the JSON
 * omits it.
 */
package com.ralvaria.kolb_general.api.dto.kit;

/**
 * A kit of the kit server's catalogue: {"id", "name", "urlThumbnail", "urlKitZip", "countClick"},
 * countClick being how often it was downloaded.
 */
public final class KitDto {
	private int id;
	private String name;
	private String urlThumbnail;
	private String urlKitZip;
	private Integer countClick;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrlThumbnail() {
		return urlThumbnail;
	}

	public String getUrlKitZip() {
		return urlKitZip;
	}

	public Integer getCountClick() {
		return countClick;
	}
}
