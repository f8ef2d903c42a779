// Stand-in for the in-app billing client's purchase record (see IabHelper); the stand-in never
// completes a purchase, so none is made.
package com.dorsalia.fsci.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
