/*
 * Settings screen for spoken caller and message announcements: it shows seven boolean options from
 * AppSettings as checkboxes with matching labels and writes each change back when a box is tapped.
 * onCreate starts a TextToSpeech engine with the activity as its init listener, advances the
 * screen's ad counters and, for users without a purchase who have a network, may request an
 * interstitial and a banner. Tapping the check row launches the engine's voice-data check, and
 * onActivityResult either speaks a confirmation or opens the install screen. The lifecycle methods
 * pause, resume and destroy the banner, shut the engine down and report start and stop to Google
 * Analytics.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Locale;

public class TTSScreen extends Activity implements TextToSpeech.OnInitListener {
	/**
	 * Engine created in onCreate and released in onDestroy; onActivityResult speaks through it.
	 */
	TextToSpeech tts; // this is Text To Speech
	AppSettings appSettings;
	CheckBox cbTTSIncomingCall;
	AdView adView;
	RelativeLayout rlChecktts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ttsscreen);

		this.setTitle("Full Screen Caller Id");
		rlChecktts = (RelativeLayout) findViewById(R.id.rlChecktts);

		// Engine setup is asynchronous; the second argument makes this activity's onInit receive
		// the result.
		tts = new TextToSpeech(this, this);
		appSettings = AppSettings.getSettings(TTSScreen.this);
		((MyTracker) getApplication()).getTracker(MyTracker.TrackerName.APP_TRACKER);

		// Each counter grows only while at or below its cap, so it stops one past the cap: 100000
		// becomes 100001 and then stays there. The two counters below do the same with a cap of
		// 1000, ending at 1001.
		if (appSettings.get_TTSScreen_interstitial_counter_app() <= 100000)
			appSettings
					.set_TTSScreen_interstitial_counter_app(appSettings
							.get_TTSScreen_interstitial_counter_app() + 1);
		if (appSettings.get_TTSScreen_init_interstitial_app() <= 1000)
			appSettings
					.set_TTSScreen_init_interstitial_app(appSettings
							.get_TTSScreen_init_interstitial_app() + 1);
		if (appSettings.get_TTSScreen_init_banner_app() <= 1000)
			appSettings.set_TTSScreen_init_banner_app(appSettings
					.get_TTSScreen_init_banner_app() + 1);

		// When this is false the banner is never looked up, so adView stays null; that is why
		// onResume, onPause and onDestroy check it for null.
		if (!appSettings.getPurchasedFlag() && isNetworkAvailable(this)) {
			// Hands the interstitial flag, the local and remote counters, the once-only flag, this
			// activity and the number 112 to the shared ad helper.
			MyResources.adsDisplayFlag(appSettings
					.get_TTSScreen_interstitial(), appSettings
					.get_TTSScreen_interstitial_counter_app(), appSettings
					.get_TTSScreen_interstitial_counter_parse(), appSettings
					.get_TTSScreen_init_interstitial_app(), appSettings
					.get_TTSScreen_init_interstitial_parse(), appSettings
					.get_TTSScreen_interstitial_app_only_once(), TTSScreen.this,
					112);

			// Look up the AdView as a resource and load a request.

			if (appSettings.get_TTSScreen_banner()) {
				// The banner loads only once the local counter has reached the remote threshold;
				// with a threshold of 5, launch counts 1 to 4 show nothing and the fifth shows it.
				if (appSettings.get_TTSScreen_init_banner_app() >= appSettings
						.get_TTSScreen_init_banner_parse()) {
					this.adView = (AdView) this.findViewById(R.id.mainadView);
					this.adView.setVisibility(View.VISIBLE);
					this.adView.loadAd(new AdRequest.Builder().build());
				}
			}
		}
		// One variable is reused for every box; each box starts with the stored value so the
		// screen matches the saved settings.
		CheckBox ch = (CheckBox) findViewById(R.id.cbTTSIncomingCall);
		ch.setChecked(appSettings.getTTSIncomingCall());
		ch = (CheckBox) findViewById(R.id.cbTTSOutgoingCall);
		ch.setChecked(appSettings.getTTSOutgoingCall());

		ch = (CheckBox) findViewById(R.id.cbTTSMissedCall);
		ch.setChecked(appSettings.getTTSMissedCall());
		ch = (CheckBox) findViewById(R.id.cbTTSIncomingSMS);
		ch.setChecked(appSettings.getTTSIncomingSMS());

		ch = (CheckBox) findViewById(R.id.cbTTSSilentMode);
		ch.setChecked(appSettings.getTTSSilentMode());
		ch = (CheckBox) findViewById(R.id.cbTTSVibrateMode);
		ch.setChecked(appSettings.getTTSVibrateMode());

		ch = (CheckBox) findViewById(R.id.cbTTSUnknownContacts);
		ch.setChecked(appSettings.getTTSUnknownContact());

		// Labels name the action a tap would take, so an enabled option reads "Disable";
		// onCheckboxClicked applies the same rule after each change.
		if (appSettings.getTTSIncomingCall())
			((TextView) findViewById(R.id.tvTTSIncomingCall))
					.setText("Disable TTS for incoming calls");
		else
			((TextView) findViewById(R.id.tvTTSIncomingCall))
					.setText("Enable TTS for incoming calls");

		if (appSettings.getTTSOutgoingCall())
			((TextView) findViewById(R.id.tvTTSOutgoingCall))
					.setText("Disable TTS for outgoing calls");
		else
			((TextView) findViewById(R.id.tvTTSOutgoingCall))
					.setText("Enable TTS for outgoing calls");

		if (appSettings.getTTSMissedCall())
			((TextView) findViewById(R.id.tvTTSMissedCall))
					.setText("Disable TTS for missed calls");
		else
			((TextView) findViewById(R.id.tvTTSMissedCall))
					.setText("Enable TTS for missed calls");

		if (appSettings.getTTSIncomingSMS())
			((TextView) findViewById(R.id.tvTTSIncomingSMS))
					.setText("Disable TTS for incoming SMS");
		else
			((TextView) findViewById(R.id.tvTTSIncomingSMS))
					.setText("Enable TTS for incoming SMS");

		if (appSettings.getTTSSilentMode())
			((TextView) findViewById(R.id.tvTTSSilentMode))
					.setText("Disable TTS for Silent Mode");
		else
			((TextView) findViewById(R.id.tvTTSSilentMode))
					.setText("Enable TTS for Silent Mode");

		if (appSettings.getTTSVibrateMode())
			((TextView) findViewById(R.id.tvTTSVibrateMode))
					.setText("Disable TTS for Vibrate Mode");
		else
			((TextView) findViewById(R.id.tvTTSVibrateMode))
					.setText("Enable TTS for Vibrate Mode");

		if (appSettings.getTTSUnknownContact())
			((TextView) findViewById(R.id.tvTTSUnknownContacts))
					.setText("Disable TTS for Unknown Contacts");
		else
			((TextView) findViewById(R.id.tvTTSUnknownContacts))
					.setText("Enable TTS for Unknown Contacts");

		// Request code 0 ties the check's result to the branch in onActivityResult.
		rlChecktts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent checkIntent = new Intent();
				checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(checkIntent, 0);
			}
		});
	}

	/**
	 * By the time this runs the box already holds its new state, so that state is both saved and
	 * used to pick the label. Views whose id matches no case are ignored.
	 */
	public void onCheckboxClicked(View view) {
		// Is the view now checked?
		boolean checked = ((CheckBox) view).isChecked();

		// Check which checkbox was clicked
		switch (view.getId()) {
		// Each case saves the flag first and then swaps the label text, keeping the label
		// consistent with the stored value.
		case R.id.cbTTSIncomingCall:
			if (checked) {
				appSettings.setTTSIncomingCall(true);
				((TextView) findViewById(R.id.tvTTSIncomingCall))
						.setText("Disable TTS for incoming calls");
			} else {
				appSettings.setTTSIncomingCall(false);
				((TextView) findViewById(R.id.tvTTSIncomingCall))
						.setText("Enable TTS for incoming calls");
			}
			break;
		case R.id.cbTTSOutgoingCall:
			if (checked) {
				appSettings.setTTSOutgoingCall(true);
				((TextView) findViewById(R.id.tvTTSOutgoingCall))
						.setText("Disable TTS for outgoing calls");
			} else {
				appSettings.setTTSOutgoingCall(false);
				((TextView) findViewById(R.id.tvTTSOutgoingCall))
						.setText("Enable TTS for outgoing calls");
			}
			break;
		case R.id.cbTTSMissedCall:
			if (checked) {
				appSettings.setTTSMissedCall(true);
				((TextView) findViewById(R.id.tvTTSMissedCall))
						.setText("Disable TTS for missed calls");
			} else {
				appSettings.setTTSMissedCall(false);
				((TextView) findViewById(R.id.tvTTSMissedCall))
						.setText("Enable TTS for missed calls");
			}
			break;
		case R.id.cbTTSIncomingSMS:
			if (checked) {
				appSettings.setTTSIncomingSMS(true);
				((TextView) findViewById(R.id.tvTTSIncomingSMS))
						.setText("Disable TTS for incoming SMS");
			} else {
				appSettings.setTTSIncomingSMS(false);
				((TextView) findViewById(R.id.tvTTSIncomingSMS))
						.setText("Enable TTS for incoming SMS");
			}
			break;

		case R.id.cbTTSSilentMode:
			if (checked) {
				appSettings.setTTSSilentMode(true);
				((TextView) findViewById(R.id.tvTTSSilentMode))
						.setText("Disable TTS for Silent mode");
			} else {
				appSettings.setTTSSilentMode(false);
				((TextView) findViewById(R.id.tvTTSSilentMode))
						.setText("Enable TTS for Silent mode");
			}
			break;
		case R.id.cbTTSVibrateMode:
			if (checked) {
				appSettings.setTTSVibrateMode(true);
				((TextView) findViewById(R.id.tvTTSVibrateMode))
						.setText("Disable TTS for Vibrate mode");
			} else {
				appSettings.setTTSVibrateMode(false);
				((TextView) findViewById(R.id.tvTTSVibrateMode))
						.setText("Enable TTS for Vibrate mode");
			}
			break;
		case R.id.cbTTSUnknownContacts:
			if (checked) {
				appSettings.setTTSUnknownContact(true);
				((TextView) findViewById(R.id.tvTTSUnknownContacts))
						.setText("Disable TTS for Unknown Contacts");
			} else {
				appSettings.setTTSUnknownContact(false);
				((TextView) findViewById(R.id.tvTTSUnknownContacts))
						.setText("Enable TTS for Unknown Contacts");
			}
			break;
		}
	}

	/**
	 * The engine calls this once after setup; only on success is the US English voice chosen.
	 */
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);

			// A missing-data result is left unhandled here; the user can fix it through the check
			// row.
			if (result == TextToSpeech.LANG_MISSING_DATA) {
				/* Do nothing just for now */
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the voice-data check launched with code 0 is handled; other results pass through
		// untouched.
		if (requestCode == 0) {
			// A pass means voice data is present, so the engine is asked to speak right away,
			// flushing anything already queued.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				Toast.makeText(getApplicationContext(), "Already Installed",
						Toast.LENGTH_LONG).show();
				tts.speak("Text to speech is alredy installed",
						TextToSpeech.QUEUE_FLUSH, null);

			} else {
				// When the check does not return CHECK_VOICE_DATA_PASS, the engine's install
				// screen is opened; the data is installed only if the user goes on there.
				Intent installIntent = new Intent();
				installIntent
						.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
				Toast.makeText(getApplicationContext(), "Not Installed",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A purchase made while the screen was away hides the banner on return instead of resuming
		// it.
		if (adView != null && appSettings.getPurchasedFlag()) {
			adView.setVisibility(View.GONE);
		} else if (adView != null) {
			adView.resume();
		}

	}

	@Override
	public void onPause() {
		// The banner is paused before the superclass so it stops its work while the activity is
		// still valid.
		if (this.adView != null) {
			adView.pause();
		}
		super.onPause();

	}

	/**
	 * Reports true whenever the system names an active network, without asking whether that
	 * network is actually connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@Override
	public void onDestroy() {

		// Close the Text to Speech Library
		if (tts != null) {
			// Speech is stopped before shutdown, after which the engine must not be used again.
			tts.stop();
			tts.shutdown();
		}
		if (adView != null) {
			// Releases the banner only if onCreate actually loaded one.
			adView.destroy();
		}

		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the stop report in onStop so analytics can measure time spent on this
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

}
