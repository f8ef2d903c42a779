/*
 * Lets the user restyle the incoming-call screen: pick the answer and end button colours, choose a
 * button animation, and open a preview of the call screen. onCreate first updates the DesignScreen
 * ad counters in AppSettings, then decides whether to show ads and wires the preview and animation
 * views. The two colour dialogs and the animation dialog write their choices straight into
 * AppSettings, which is the only state kept between visits. The lifecycle methods pause, resume
 * and destroy the banner and report start and stop to analytics.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ColorPicker.OnColorChangedListener;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;

public class DesignScreen extends Activity {

	/**
	 * Persisted settings, fetched once in onCreate; every handler below reads and writes through
	 * it, so it must be set before any view listener can fire.
	 */
	private AppSettings appSettings;
	private TextView tvpreview, tvAnimation;

	/**
	 * Shared by both colour dialogs and overwritten each time one opens, so an OK handler reads
	 * the picker of the dialog opened most recently.
	 */
	private ColorPicker color_picker;
	private SaturationBar saturation_bar;
	private SVBar svbar;

	/**
	 * Stays null unless the banner branch in onCreate ran, which is why every lifecycle method
	 * checks it before use.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_screen);

		setTitle("Full Screen Caller Id");

		appSettings = AppSettings.getSettings(DesignScreen.this);

		// Get tracker.
		((MyTracker) this.getApplication())
				.getTracker(MyTracker.TrackerName.APP_TRACKER);

		// Each counter goes up once per visit but stops once it passes its cap, so it ends at
		// 100001 (or 1001 below) and no longer grows.
		if (appSettings.get_DesignScreen_interstitial_counter_app() <= 100000) {
			appSettings
					.set_DesignScreen_interstitial_counter_app(appSettings
							.get_DesignScreen_interstitial_counter_app() + 1);
		}

		// Capped the same way at 1001, so after many visits this value settles at 1001.
		if (appSettings.get_DesignScreen_init_interstitial_app() <= 1000) {
			appSettings
					.set_DesignScreen_init_interstitial_app(appSettings
							.get_DesignScreen_init_interstitial_app() + 1);
		}

		if (appSettings.get_DesignScreen_init_banner_app() <= 1000) {
			appSettings.set_DesignScreen_init_banner_app(appSettings
					.get_DesignScreen_init_banner_app() + 1);
		}

		// Ads are skipped entirely when the app is purchased or there is no active network,
		// leaving adView null.
		if (!appSettings.getPurchasedFlag() && isNetworkAvailable(this)) {

			// Passes the stored interstitial flags, the local and "parse" counters and the
			// once-only flag, plus this activity and 116, to MyResources.adsDisplayFlag.
			MyResources.adsDisplayFlag(
					appSettings.get_DesignScreen_interstitial(),
					appSettings.get_DesignScreen_interstitial_counter_app(),
					appSettings.get_DesignScreen_interstitial_counter_parse(),
					appSettings.get_DesignScreen_init_interstitial_app(),
					appSettings.get_DesignScreen_init_interstitial_parse(),
					appSettings.get_DesignScreen_interstitial_app_only_once(),
					DesignScreen.this, 116);

			// The banner appears only when it is enabled and the local visit count has reached the
			// "parse" threshold; for example, a threshold of 3 shows it from the third visit on.
			if (appSettings.get_DesignScreen_banner()
					&& appSettings.get_DesignScreen_init_banner_app()
							 >= appSettings
									.get_DesignScreen_init_banner_parse()) {
				// Create and load ad request.
				adView = (AdView) findViewById(R.id.mainadView);
				adView.setVisibility(View.VISIBLE);

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

			}
		}

		((Button) findViewById(R.id.btntAnsColor)).setBackgroundColor(appSettings.getAnsBtnColor());
		((Button) findViewById(R.id.btnEndColor)).setBackgroundColor(appSettings.getEndBtnColor());

		tvAnimation = (TextView) findViewById(R.id.tvAnimation);
		tvpreview = (TextView) findViewById(R.id.tvPreviewBtnAnimation);

		// Gives both text views the touch tint before their click listeners are attached.
		buttonEffect(tvAnimation);
		buttonEffect(tvpreview);

		tvpreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				previewTheme();
			}
		});

		tvAnimation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a full-screen dialog with no title that closes on Back or an outside
				// touch; the same setup is repeated in both colour dialogs.
				final Dialog dialog = new Dialog(DesignScreen.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				dialog.setContentView(R.layout.dialog_button_animation);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);

				AnimListener l = new AnimListener();

				// Checks the radio button for the stored animation index 0 to 4; any other stored
				// value leaves none checked.
				if (appSettings.getButtonAnimation() == 0) {
					((RadioButton) dialog.findViewById(R.id.rbNoAnimation))
							.setChecked(true);
				} else if (appSettings.getButtonAnimation() == 1) {
					((RadioButton) dialog.findViewById(R.id.rbSimpleFadeIn))
							.setChecked(true);
				} else if (appSettings.getButtonAnimation() == 2) {
					((RadioButton) dialog.findViewById(R.id.rbFadeIn))
							.setChecked(true);
				} else if (appSettings.getButtonAnimation() == 3) {
					((RadioButton) dialog.findViewById(R.id.rb3DRotation))
							.setChecked(true);
				} else if (appSettings.getButtonAnimation() == 4) {
					((RadioButton) dialog.findViewById(R.id.rbButtonAttack))
							.setChecked(true);

				}

				((RadioButton) dialog.findViewById(R.id.rbNoAnimation))
						.setOnClickListener(l);
				((RadioButton) dialog.findViewById(R.id.rbSimpleFadeIn))
						.setOnClickListener(l);
				((RadioButton) dialog.findViewById(R.id.rbFadeIn))
						.setOnClickListener(l);
				((RadioButton) dialog.findViewById(R.id.rb3DRotation))
						.setOnClickListener(l);
				((RadioButton) dialog.findViewById(R.id.rbButtonAttack))
						.setOnClickListener(l);

				((TextView) dialog.findViewById(R.id.tvCancel))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				dialog.show();
			}
		});

	}

	/**
	 * Opens the incoming-call screen as a new task with a sample number and empty media URIs, so
	 * only the stored colours and animation decide how the preview looks.
	 */
	protected void previewTheme() {
		Intent themeintent = new Intent(this, InComingscreen.class);
		themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		themeintent.putExtra("Incoming_Number", "1234567890");
		themeintent.putExtra("defaultImageUri", "");
		themeintent.putExtra("animImageUri1", "");
		themeintent.putExtra("animImageUri2", "");
		themeintent.putExtra("animImageUri3", "");
		themeintent.putExtra("animImageUri4", "");
		themeintent.putExtra("animImageUri5", "");
		themeintent.putExtra("videoUri", "");
		// These extras are ints (0 or 1), not booleans, and InComingscreen has to read them with
		// the same types.
		themeintent.putExtra("contactimagerotation", 0);
		themeintent.putExtra("isAnimation", 0);
		themeintent.putExtra("isBlock", 0);
		themeintent.putExtra("isFSCIEnable", 1);
		themeintent.putExtra("isVideoPlay", 0);
		startActivity(themeintent);
	}

	/**
	 * Tints a view's background while a finger is down and clears the tint on release or cancel,
	 * so the view must have a background drawable.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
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
				// Returning false leaves the event unconsumed, so the view's click listener still
				// runs after the tint.
				return false;
			}
		});
	}

	/**
	 * Opens a colour picker for the answer button; the current colour is shown as the picker's old
	 * centre colour for comparison.
	 */
	public void changeAnswerButtonColor(View view) {

		final Dialog dialog = new Dialog(DesignScreen.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		dialog.setContentView(R.layout.ans_color_picker_dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		color_picker = (ColorPicker) dialog.findViewById(R.id.color_picker);
		saturation_bar = (SaturationBar) dialog.findViewById(R.id.saturationbar);
		svbar = (SVBar) dialog.findViewById(R.id.svbar);
		// The SV and saturation bars are linked to the picker so moving them changes the picked
		// colour.
		color_picker.addSVBar(svbar);
		color_picker.addSaturationBar(saturation_bar);
		color_picker.setOldCenterColor(appSettings.getAnsBtnColor());
		color_picker.setShowOldCenterColor(true);

		color_picker.setOnColorChangedListener(new OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				// Only OK stores the picked colour, so touching outside or Back keeps the old one.
			}
		});

		dialog.findViewById(R.id.reset_but).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reset saves green and repaints both colour buttons from settings before
						// closing.
						appSettings.setAnsBtnColor(Color.GREEN);

						((Button) findViewById(R.id.btntAnsColor))
								.setBackgroundColor(appSettings.getAnsBtnColor());
						((Button) findViewById(R.id.btnEndColor))
								.setBackgroundColor(appSettings.getEndBtnColor());

						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.ok_but).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the picker's colour at the moment OK is pressed, saves it and
						// repaints only the answer swatch.
						appSettings.setAnsBtnColor(color_picker.getColor());

						((Button) findViewById(R.id.btntAnsColor))
								.setBackgroundColor(appSettings.getAnsBtnColor());

						dialog.dismiss();
					}
				});

		dialog.show();

	}

	/**
	 * Same flow as changeAnswerButtonColor but for the end button, with its own layout and its own
	 * reset and OK views.
	 */
	public void changeEndButtonColor(View view) {

		final Dialog dialog = new Dialog(DesignScreen.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		dialog.setContentView(R.layout.end_color_picker_dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		color_picker = (ColorPicker) dialog.findViewById(R.id.color_picker);
		saturation_bar = (SaturationBar) dialog
				.findViewById(R.id.saturationbar);
		svbar = (SVBar) dialog.findViewById(R.id.svbar);
		color_picker.addSVBar(svbar);
		color_picker.addSaturationBar(saturation_bar);
		color_picker.setOldCenterColor(appSettings.getEndBtnColor());
		color_picker.setShowOldCenterColor(true);

		color_picker.setOnColorChangedListener(new OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				// Only OK stores the picked colour, so touching outside or Back keeps the old one.
			}
		});

		dialog.findViewById(R.id.key_back_reset_but).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reset for the end button saves red and repaints only the end swatch.
						appSettings.setEndBtnColor(Color.RED);

						((Button) findViewById(R.id.btnEndColor))
								.setBackgroundColor(appSettings.getEndBtnColor());

						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.key_back_ok_but).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the shared picker field, which at this point holds this dialog's
						// picker because opening the dialog set it.
						appSettings.setEndBtnColor(color_picker.getColor());

						((Button) findViewById(R.id.btnEndColor))
								.setBackgroundColor(appSettings.getEndBtnColor());

						dialog.dismiss();
					}
				});

		dialog.show();

	}

	/**
	 * Maps each animation radio button to a stored index: none 0, simple fade-in 1, fade-in 2, 3D
	 * rotation 3, attack 4.
	 */
	private class AnimListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Saves only when the tapped button ends up checked; taps on unknown ids fall to the
			// default case and change nothing.
			boolean checked = ((RadioButton) v).isChecked();

			switch (v.getId()) {
			case R.id.rbNoAnimation:

				if (checked) {
					appSettings.setButtonAnimation(0);
				}
				break;

			case R.id.rbSimpleFadeIn:

				if (checked) {
					appSettings.setButtonAnimation(1);

				}
				break;

			case R.id.rbFadeIn:

				if (checked) {
					appSettings.setButtonAnimation(2);

				}
				break;

			case R.id.rb3DRotation:

				if (checked) {
					appSettings.setButtonAnimation(3);
				}
				break;

			case R.id.rbButtonAttack:

				if (checked) {
					appSettings.setButtonAnimation(4);

				}
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// Hides the banner if a purchase went through while this screen was in the background;
		// otherwise it resumes the ad.
		if (adView != null && appSettings.getPurchasedFlag()) {
			adView.setVisibility(View.GONE);
		} else if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad is paused before the superclass call, the reverse of the order used in onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Releases the banner's resources before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Reports true whenever the system has any active network, without checking whether it is
	 * actually connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@Override
	protected void onStart() {
		// Analytics start and stop are paired with onStart and onStop so visible time is measured.
		super.onStart();
		// Report the activity start to analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
