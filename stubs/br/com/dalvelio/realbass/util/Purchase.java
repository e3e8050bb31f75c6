package br.com.dalvelio.realbass.util;

/**
 * Part of the in-app billing stand-in (see IabHelper): an owned item.
 */
public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
