/*
 * Shows an exit confirmation popup. When the purchase flag is unset and the device is online, it
 * also shows a native ad view that CustomContactsActivity prepared earlier. Cancel closes only the
 * popup. Exit returns RESULT_OK and also finishes the activity held in
 * CustomContactsActivity.context. The back key is swallowed, and the shared ad view is detached
 * again in onDestroy.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActivityExitApp extends Activity {

	Button btnCancel, btnExit;
	private LinearLayout nativeAdContainer;
	private AppSettings setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_ads_popup);

		setting = AppSettings.getSettings(ActivityExitApp.this);

		if (!setting.getPurchasedFlag()) {
			// Every check must pass, including the static ad and adViewExitLayout on
			// CustomContactsActivity, which must be set before this popup opens; otherwise the
			// container is left as the layout defines it.
			if (isOnline()
					&& setting.get_dialog_exitApp_native_ads()
					&& CustomContactsActivity.ad != null
					&& CustomContactsActivity.adViewExitLayout != null
					&& CustomContactsActivity.ad.getAdTitle() != null
					&& CustomContactsActivity.ad.getAdCallToAction() != null) {

				// FIND LAYOUT FROM XML
				nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
				nativeAdContainer.setVisibility(View.VISIBLE);
				nativeAdContainer.removeAllViews();
				nativeAdContainer
						.addView(CustomContactsActivity.adViewExitLayout);
			}

		}

		// set cancel button config
		btnCancel = (Button) findViewById(R.id.btnCancel);
		// set exit button config
		btnExit = (Button) findViewById(R.id.btnExit);

		// Perform action on click
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityExitApp.this.finish();
			}
		});

		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent returnIntent = new Intent();
				// The empty Intent only carries RESULT_OK back to a caller that started this popup
				// for a result.
				ActivityExitApp.this.setResult(RESULT_OK, returnIntent);
				ActivityExitApp.this.finish();
				// Also finishes the activity stored in the static CustomContactsActivity.context,
				// so Exit closes that screen as well as the popup.
				CustomContactsActivity.context.finish();
			}
		});
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, which counts as offline.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Left empty so the back key does not close the popup.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 3*1.5+0.5 = 5.0, so 5.
	 */
	public int dpToPx(int input) {
		float scale = ActivityExitApp.this.getResources().getDisplayMetrics().density;
		return (int) (input * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		if (nativeAdContainer != null) {
			// The ad view is shared through a static field, and a view that still has a parent
			// cannot be added to another container, so detaching it here lets the next popup reuse
			// it.
			nativeAdContainer.removeAllViews();
		}
		super.onDestroy();
	}
}
