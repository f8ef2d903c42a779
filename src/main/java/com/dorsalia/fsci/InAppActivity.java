/*
 * Runs the in-app purchase of the ad-removal upgrade and stores the result in AppSettings.
 * onCreate starts asynchronous billing setup; when it succeeds, the inventory is queried, and that
 * result either restores an existing purchase, asks the user whether to buy, or starts the
 * purchase flow at once. The purchase result comes back through onActivityResult, which hands it
 * to the helper, and the helper then calls mPurchaseFinishedListener. Every message dialog ends
 * the activity when it is dismissed, and onDestroy disposes of the helper and sets it to null,
 * which the callbacks check for.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;

import com.dorsalia.fsci.billing.IabHelper;
import com.dorsalia.fsci.billing.IabResult;
import com.dorsalia.fsci.billing.Inventory;
import com.dorsalia.fsci.billing.Purchase;

public class InAppActivity extends Activity {

	// Debug tag, for logging
	static final String TAG = "videotext";

	// SKUs for our products: the premium upgrade (non-consumable)
	static final String SKU_UPGRADE = "animatedfsci0001";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 11011;

	// The helper object
	IabHelper mHelper;

	/**
	 * Set from the inventory query and used only within that callback.
	 */
	boolean mIsAlreadyPurchased = false;
	AppSettings setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_app);

		setting = AppSettings.getSettings(InAppActivity.this);

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		// The helper is created with the key used to verify purchase signatures; all later billing
		// calls go through this instance.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// If setup fails, an error is shown and closing it ends the activity; no inventory
				// query runs.
				if (!result.isSuccess()) {
					// Oh no, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Hooray, IAB is fully set up. Now, let's get an inventory of
				// stuff we own.
				if (mHelper != null)
					mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after the asynchronous query; it may arrive after the activity is destroyed, hence
		// the early return when mHelper is null.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (mHelper == null)
				return;

			if (result.isFailure()) {
				// handle error here
				complain("Error connecting with play store. It may be N/W issue.");
			} else {
				// does the user have the premium upgrade?
				mIsAlreadyPurchased = inventory.hasPurchase(SKU_UPGRADE);
				// update UI accordingly
				if (mIsAlreadyPurchased) {
					// The message depends on whether this install already knew about the purchase,
					// but the flag is set to true in both cases.
					if (setting.getPurchasedFlag()) {
						complain("Item already purchased.");
					} else {
						complain("You have successfully restored your pre-purchased app.");
					}
					setting.setPurchasedFlag(true);
				} else if (getIntent().getBooleanExtra(
						"isPurchaseButtonClicked", true)) {
					// The extra defaults to true, so a caller that omits it gets the confirmation
					// dialog; only an explicit false starts the purchase with no prompt.
					upgradeAlert();

				} else {
					mHelper.launchPurchaseFlow(InAppActivity.this,
							SKU_UPGRADE, RC_REQUEST, mPurchaseFinishedListener,
							null);
				}

			}

		}
	};

	// Listener that's called when we finish a purchase
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (mHelper == null)
				return;

			// Response 7 means the item is already owned; a message appears only if the flag is
			// already set, otherwise nothing is shown and the activity stays open.
			if (result.isFailure()) {
				// response 7: item already owned
				if (result.getResponse() == 7) {
					if (setting.getPurchasedFlag()) {
						complain("Item already purchased.");
					}
				} else {
					complain("Error purchasing: ");
				}
				return;
			}

			// Only the upgrade SKU unlocks anything; a purchase of another SKU is ignored.
			if (purchase.getSku().equals(SKU_UPGRADE)) {
				// bought the premium upgrade!
				setting.setPurchasedFlag(true);
				purchaseAlert();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * All error and status messages go through alert, so each one closes the activity once
	 * acknowledged.
	 */
	void complain(String message) {

		alert(message);

	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pressing OK finishes the activity, so the user returns to the previous screen.
				InAppActivity.this.finish();
			}
		});
		bld.create().show();
	}

	public void upgradeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("FSCI");
		builder.setIcon(R.drawable.ic_launcher);
		// The dialog cannot be cancelled, so the user must pick Buy or Remind Me Later.
		builder.setCancelable(false);
		builder.setMessage("Would you like to buy full version of the App to remove Ads.");

		builder.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Starts the purchase with the same request code and listener used by the
				// no-prompt path.
				mHelper.launchPurchaseFlow(InAppActivity.this, SKU_UPGRADE,
						RC_REQUEST, mPurchaseFinishedListener, null);
			}

		});
		builder.setNegativeButton("Remind Me Later",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						InAppActivity.this.finish();
					}
				});

		builder.create().show();
	}

	/**
	 * Shown after the flag is saved; pressing OK closes the activity.
	 */
	public void purchaseAlert() {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setIcon(R.drawable.ic_launcher);
		bld.setMessage("You have successfully purchased.");
		bld.setCancelable(false);
		bld.setNeutralButton("OK", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				InAppActivity.this.finish();
			}
		});
		bld.create().show();
	}
}
