// Stand-in for the in-app billing client: the billing service is not rebuilt. Setup succeeds, the
// inventory holds no purchase and every purchase flow fails, so the app stays unpaid. Only a
// test's own call to placePurchase makes the inventory hold one.
package com.dorsalia.fsci.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** Billing response: the service cannot sell here. */
	static final int BILLING_UNAVAILABLE = 3;
	private static final Set<String> owned = new HashSet<String>();

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the account owns this SKU from now on. */
	public static void placePurchase(String sku) {
		owned.add(sku);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/**
	 * Answers at once on the caller's thread, whereas the sample IabHelper queries on a background
	 * thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
				new Inventory(new HashSet<String>(owned)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"), null);
	}

	/**
	 * Always returns false, whereas the sample returns true for its own request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
