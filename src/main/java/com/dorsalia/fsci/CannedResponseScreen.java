/*
 * Lets the user view and edit five canned text responses held in AppSettings. onCreate bumps this
 * screen's ad counters and, for non-purchasers with a network, runs the interstitial check and may
 * load a banner. It then gives each of the five buttons a touch highlight, an arrow icon and a
 * click handler that opens an edit dialog prefilled with that slot's response. OK in the dialog
 * writes the edited text back through the matching setter. The banner, once loaded, is paused,
 * resumed and destroyed along with the activity.
 */
package com.dorsalia.fsci;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

@SuppressLint("NewApi")
public class CannedResponseScreen extends Activity {

	AppSettings appSettings;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_canned_response_screen);
		this.setTitle("Full Screen Caller Id");

		appSettings = AppSettings.getSettings(this);

		// for Google Analytics Tracker...
		((MyTracker) getApplication())
				.getTracker(MyTracker.TrackerName.APP_TRACKER);

		// Same capped counters as the other screens: they stop at 100001 and 1001.
		if (appSettings
				.get_CannedResponseScreen_interstitial_counter_app() <= 100000)
			appSettings
					.set_CannedResponseScreen_interstitial_counter_app(appSettings
							.get_CannedResponseScreen_interstitial_counter_app() + 1);

		if (appSettings
				.get_CannedResponseScreen_init_interstitial_app() <= 1000)
			appSettings
					.set_CannedResponseScreen_init_interstitial_app(appSettings
							.get_CannedResponseScreen_init_interstitial_app() + 1);

		if (appSettings
				.get_CannedResponseScreen_init_banner_app() <= 1000)
			appSettings
					.set_CannedResponseScreen_init_banner_app(appSettings
							.get_CannedResponseScreen_init_banner_app() + 1);

		// ad code
		if (!appSettings.getPurchasedFlag()
				&& isNetworkAvailable(CannedResponseScreen.this)) {
			// Ads appear only for users who have not purchased and only when a network is
			// reported.
			MyResources
					.adsDisplayFlag(
							appSettings.get_CannedResponseScreen_interstitial(),
							appSettings
									.get_CannedResponseScreen_interstitial_counter_app(),
							appSettings
									.get_CannedResponseScreen_interstitial_counter_parse(),
							appSettings
									.get_CannedResponseScreen_init_interstitial_app(),
							appSettings
									.get_CannedResponseScreen_init_interstitial_parse(),
							appSettings
									.get_CannedResponseScreen_interstitial_app_only_once(),
							CannedResponseScreen.this, 118);
			// banner
			if (appSettings.get_CannedResponseScreen_banner()
					&& appSettings.get_CannedResponseScreen_init_banner_app() >= appSettings
							.get_CannedResponseScreen_init_banner_parse()) {
				// The banner shows only when enabled and the launch counter has reached the stored
				// threshold; the counter was already bumped this launch, so a threshold of 3 first
				// shows it on the third opening.
				adView = (AdView) this.findViewById(R.id.mainadView);
				adView.setVisibility(View.VISIBLE);
				AdRequest adreq = new AdRequest.Builder().build();
				adView.loadAd(adreq);
			}
		}

		// The highlight listener returns false, so the click listeners set below still fire.
		this.buttonEffect(findViewById(R.id.btnCR1));
		this.buttonEffect(findViewById(R.id.btnCR2));
		this.buttonEffect(findViewById(R.id.btnCR3));
		this.buttonEffect(findViewById(R.id.btnCR4));
		this.buttonEffect(findViewById(R.id.btnCR5));

		// adding arrow image to the buttons
		int dpx = this.dpToPx(20);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set here to a 20
		// dp square; the one Drawable is shared by all five buttons.
		Drawable img = getResources().getDrawable(R.drawable.arrow);
		img.setBounds(0, 0, dpx, dpx);

		((Button) findViewById(R.id.btnCR1)).setCompoundDrawables(null, null,
				img, null);
		((Button) findViewById(R.id.btnCR2)).setCompoundDrawables(null, null,
				img, null);
		((Button) findViewById(R.id.btnCR3)).setCompoundDrawables(null, null,
				img, null);
		((Button) findViewById(R.id.btnCR4)).setCompoundDrawables(null, null,
				img, null);
		((Button) findViewById(R.id.btnCR5)).setCompoundDrawables(null, null,
				img, null);

		((Button) findViewById(R.id.btnCR1))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each button passes its slot number and the current saved text, so the
						// dialog opens with what is stored now.
						displayCR(1, appSettings.getCannedResponse1());
					}
				});
		((Button) findViewById(R.id.btnCR2))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						displayCR(2, appSettings.getCannedResponse2());

					}
				});
		((Button) findViewById(R.id.btnCR3))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						displayCR(3, appSettings.getCannedResponse3());

					}
				});
		((Button) findViewById(R.id.btnCR4))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						displayCR(4, appSettings.getCannedResponse4());

					}
				});
		((Button) findViewById(R.id.btnCR5))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						displayCR(5, appSettings.getCannedResponse5());

					}
				});

	}

	private int dpToPx(int dp) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dp * scale + 0.5f);
	}

	private void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// SRC_ATOP tints only the background's drawn pixels with a mostly opaque
					// orange; up or cancel clears it.
					v.getBackground().setColorFilter(0xe0f47521,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});

	}

	/**
	 * slot is the response number, 1 to 5. It forms the header text and picks which setter OK calls.
	 * Any other value saves nothing but still closes the dialog.
	 */
	protected void displayCR(final int slot, final String msg) {
		// The dialog fills the width and wraps its height, with a translucent no-title theme and a
		// custom enter and exit animation.
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_canned_response1);
		ViewGroup.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		((EditText) dialog.findViewById(R.id.editTextCR1)).setText(msg);
		((TextView) dialog.findViewById(R.id.textHeader))
				.setText("Canned Response " + slot);

		((Button) dialog.findViewById(R.id.btnCROk))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text is read from the editor when OK is tapped, so edits made in the
						// dialog are what get saved.
						switch (slot) {
						case 1:
							appSettings
									.setCannedResponse1(((EditText) dialog
											.findViewById(R.id.editTextCR1))
											.getText().toString());
							break;
						case 2:
							appSettings
									.setCannedResponse2(((EditText) dialog
											.findViewById(R.id.editTextCR1))
											.getText().toString());
							break;
						case 3:
							appSettings
									.setCannedResponse3(((EditText) dialog
											.findViewById(R.id.editTextCR1))
											.getText().toString());
							break;
						case 4:
							appSettings
									.setCannedResponse4(((EditText) dialog
											.findViewById(R.id.editTextCR1))
											.getText().toString());
							break;
						case 5:
							appSettings
									.setCannedResponse5(((EditText) dialog
											.findViewById(R.id.editTextCR1))
											.getText().toString());
							break;
						}
						dialog.dismiss();
					}
				});
		((Button) dialog.findViewById(R.id.btnCRCancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the purchase flag became true after the banner loaded, the banner is hidden here
		// instead of resumed.
		if (adView != null && appSettings.getPurchasedFlag())
			adView.setVisibility(View.GONE);
		else if (adView != null)
			adView.resume();
	}

	@Override
	public void onPause() {
		// The ad view is paused before super.onPause and destroyed before super.onDestroy.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

		// True whenever an active network is reported, without checking whether it is connected.
		return networkInfo != null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
