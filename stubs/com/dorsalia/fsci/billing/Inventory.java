// Stand-in for the in-app billing client's inventory of owned SKUs (see IabHelper).
package com.dorsalia.fsci.billing;

import java.util.Set;

public class Inventory {

	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = owned;
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
