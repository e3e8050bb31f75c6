package br.com.dalvelio.realbass.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the in-app billing stand-in (see IabHelper): the items the user owns.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
