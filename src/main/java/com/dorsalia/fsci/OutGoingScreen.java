/*
 * Full-screen activity for an outgoing call. It shows the callee's name, number and a picture
 * scaled to the display, and has end-call and speakerphone buttons. onCreate reads AppSettings to
 * choose the banner ad, status bar, orientation and button animation. It then builds the picture
 * from the intent extras "OutgoingNo", "defaultImageUri" and "contactimagerotation". The
 * TextToSpeech callback onInit later decides from MyUtility.audioFlag and the settings whether to
 * announce the call, and then resets that flag. The static myOutgoingScreen holds the running
 * instance from onCreate until onDestroy.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.Locale;

public class OutGoingScreen extends Activity implements OnInitListener {
	ImageView contactImageView;
	TextToSpeech tts;
	String contactNo;
	TextView txtViewOutgoingNo, txtViewOutgoingName;
	Button endCall, speaker;
	boolean speakerON = false;
	AudioManager audioManager;
	AppSettings appSettings;
	ScalingUtilities scalingUtilities;
	RelativeLayout relLayout;
	/**
	 * Tap state for the double-tap listener on relLayout: the number of releases so far and the
	 * time of the first one.
	 */
	int clickCount = 0;
	private long startTime = 0;
	/**
	 * Longest gap, in milliseconds, between two taps that still counts as a double tap.
	 */
	private final int DURATION = 500;
	public static OutGoingScreen myOutgoingScreen;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_out_going_screen);

		myOutgoingScreen = this;

		// Closes a missed-call screen that is still open, so it does not remain beneath this one.
		if (MissedCallScreen.myMissedscreen != null) {
			MissedCallScreen.myMissedscreen.finish();
		}
		appSettings = AppSettings.getSettings(OutGoingScreen.this);

		/*** Banner Ads code ****/
		if (!appSettings.getPurchasedFlag() && isNetworkAvailable(this)) {
		   // Only reached when no purchase is recorded and a network is active. Otherwise adView
		   // stays null, which the lifecycle methods below check before touching it.
		   adView = (AdView) this.findViewById(R.id.mainadView);

			adView.setVisibility(View.VISIBLE);

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);

		}
		// A true status-bar setting keeps the bar visible by clearing the fullscreen flag.
		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Orientation 0 locks portrait and 1 locks landscape. Any other value leaves the requested
		// orientation unchanged.
		if (appSettings.getOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		endCall = (Button) findViewById(R.id.endCall);
		// Both gradient ends get the same colour, so the button shows a flat fill with rounded
		// corners.
		setGradientColors(appSettings.getEndBtnColor(),
				appSettings.getEndBtnColor(), endCall);
		speaker = (Button) findViewById(R.id.speaker_on);

		// Animation styles are 1 fade-in, 2 enter/leave resources, 3 slide up and 4 scale-in. Any
		// other value shows the buttons without animation.
		if (appSettings.getButtonAnimation() == 1) {
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(2000);
			speaker.startAnimation(fadeIn);
			endCall.startAnimation(fadeIn);

		} else if (appSettings.getButtonAnimation() == 2) {
			Animation anim = AnimationUtils.loadAnimation(
					OutGoingScreen.this.getApplicationContext(),
					R.anim.animation_enter);

			Animation anim1 = AnimationUtils.loadAnimation(
					OutGoingScreen.this.getApplicationContext(),
					R.anim.animation_leave);

			speaker.startAnimation(anim);
			endCall.startAnimation(anim1);
		} else if (appSettings.getButtonAnimation() == 3) {
			Animation anim = AnimationUtils
					.loadAnimation(OutGoingScreen.this.getApplicationContext(),
							R.anim.slide_up_in);

			speaker.startAnimation(anim);
			endCall.startAnimation(anim);

		} else if (appSettings.getButtonAnimation() == 4) {
			// Grows both axes from 0 to 1 around the default top-left pivot. Fill-after keeps the
			// full size once the animation ends.
			ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1);
			animation.setFillAfter(true);
			animation.setDuration(2000);
			speaker.startAnimation(animation);
			endCall.startAnimation(animation);

		}
		contactImageView = (ImageView) findViewById(R.id.img);
		txtViewOutgoingNo = (TextView) findViewById(R.id.txtView_outgoingNumber);
		txtViewOutgoingName = (TextView) findViewById(R.id.txtView_outgoingName);

		// onInit is called back once the engine is ready. It relies on appSettings and on
		// contactNo, which is read below.
		tts = new TextToSpeech(this, this);

		buttonEffect(endCall);
		buttonEffect(speaker);
		relLayout = (RelativeLayout) findViewById(R.id.lay);

		// Counts releases only. For example, a release at 0 ms sets the count to 1, and a second
		// release at 300 ms is within 500, so it finishes the screen if double tap is enabled. A
		// second release at 800 ms instead restarts the count at 1 with a new start time.
		// Returning true consumes every event on the layout.
		relLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					clickCount++;
					if (clickCount == 1) {
						startTime = System.currentTimeMillis();
					} else if (clickCount == 2) {
						long duration = System.currentTimeMillis() - startTime;
						if (duration <= DURATION) {
							if (appSettings.getDoubleTap()) {
								finish();
							}
							clickCount = 0;
						} else {
							clickCount = 1;
							startTime = System.currentTimeMillis();
						}
					}

				}
				return true;
			}
		});

		scalingUtilities = new ScalingUtilities();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// When landscape is forced, the metrics may still describe the portrait screen, so the
		// dimensions are swapped. For example, 1080x1920 becomes 1920x1080 before scaling.
		if (appSettings.getOrientation() == 1) {

			int temp = width;
			width = height;
			height = temp;

		}
		Intent intentFromCallReceiver = getIntent();
		contactNo = intentFromCallReceiver.getStringExtra("OutgoingNo");
		String contactName = getContactName(contactNo);

		String defaultUri = intentFromCallReceiver
				.getStringExtra("defaultImageUri");

		int contactImageRotation = intentFromCallReceiver.getIntExtra(
				"contactimagerotation", 0);

		// The intent must carry "defaultImageUri". An empty value selects the bundled default
		// picture.
		if (defaultUri.equals("")) {
			Bitmap icon = scalingUtilities.decodeResource(getResources(),
					R.drawable.default_image, width, height,
					ScalingUtilities.ScalingLogic.CROP);
			// The picture is rotated first and then crop-scaled to the screen. The rotated
			// intermediate is recycled once the scaled copy has been displayed.
			Bitmap bmp1 = scalingUtilities
					.rotateImage(icon, contactImageRotation);
			Bitmap bm = scalingUtilities.createScaledBitmap(bmp1, width,
					height, ScalingUtilities.ScalingLogic.CROP);
			contactImageView.setImageBitmap(bm);
			bmp1.recycle();
		} else {
			Uri myUri = Uri.parse(defaultUri);
			Bitmap mIcon = null;
			// A failed load is swallowed and leaves mIcon null, which falls through to the default
			// picture below.
			try {
				mIcon = MediaStore.Images.Media.getBitmap(
						OutGoingScreen.this.getContentResolver(), myUri);
			} catch (Exception e) {

			}
			if (mIcon != null) {
				Bitmap bmp1 = scalingUtilities.rotateImage(mIcon,
						contactImageRotation);
				Bitmap bm = scalingUtilities.createScaledBitmap(bmp1, width,
						height, ScalingUtilities.ScalingLogic.CROP);
				contactImageView.setImageBitmap(bm);
				bmp1.recycle();
			} else {
				Bitmap btmp = scalingUtilities.decodeResource(getResources(),
						R.drawable.default_image, width, height,
						ScalingUtilities.ScalingLogic.CROP);
				Bitmap bmp1 = scalingUtilities
						.rotateImage(btmp, contactImageRotation);
				Bitmap bm = scalingUtilities.createScaledBitmap(bmp1, width,
						height, ScalingUtilities.ScalingLogic.CROP);
				contactImageView.setImageBitmap(bm);
				bmp1.recycle();

			}

		}

		txtViewOutgoingNo.setTextSize(20);
		txtViewOutgoingNo.setText(contactNo);
		txtViewOutgoingName.setText(contactName);
		txtViewOutgoingName.setTextSize(30);
		txtViewOutgoingNo.setVisibility(View.VISIBLE);
		txtViewOutgoingName.setVisibility(View.VISIBLE);

		endCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endcall();
				// The vibration still runs because finish() inside endcall does not stop this
				// method.
				if (appSettings.getVibrateEnd()) {
					Vibrator v1 = (Vibrator) OutGoingScreen.this
							.getSystemService(Context.VIBRATOR_SERVICE);
					v1.vibrate(300);
				}
			}
		});
		speaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the speaker state. The icon shows volume_off while the speaker is on.
				// The call audio mode is set again on each click before speakerphone is switched.
				if (!speakerON) {
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume_off));
				} else {
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume));
				}
				audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(speakerON);
			}
		});

	}

	// Use this method to set button background color gradient.
	public void setGradientColors(int bottomColor, int topColor, Button btn) {
		// Gradient runs from the bottom colour up to the top colour, drawn as a rectangle with
		// 55-pixel corner radius.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						bottomColor, topColor });

		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(55f);

		btn.setBackgroundDrawable(gd);

	}

	/**
	 * Looks up PhoneLookup.CONTENT_FILTER_URI and its "display_name" column by reflection. If that
	 * class cannot be loaded, it keeps the older Contacts phone filter URI and the People name
	 * column. It returns column 0 of the first matching row. With no match it falls back to the
	 * contactNo field rather than the argument, which is the same value for the callers here.
	 */
	public String getContactName(String phoneNumber) {
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] mProjection = new String[] { Contacts.People.NAME };
		try {
			Class<?> c = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
			mProjection = new String[] { "display_name" };
		} catch (Exception e) {
		}
		Uri lookupUri = Uri.withAppendedPath(mBaseUri,
				Uri.encode(phoneNumber));
		Cursor mCursor = getContentResolver().query(lookupUri, mProjection,
				null, null, null);
		String contactName = "";
		if (mCursor.moveToFirst()) {
			contactName = mCursor.getString(0);
		}
		mCursor.close();
		if (contactName.equals("")) {
			contactName = contactNo;
		}
		return contactName;
	}

	protected void endcall() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(TELEPHONY_SERVICE);
			// The hidden getITelephony method is reached through reflection. Any failure is
			// reported in a toast and the screen finishes anyway.
			Class c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
			telephonyService.endCall();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();

		}
		finish();
	}

	private void buttonEffect(View button) {
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Press tints the background and release or cancel clears it. Returning false lets the
					// click listener still fire.
					v.getBackground().setColorFilter(0xe0f47521,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
				}
				}
				return false;
			}
		});
	}

	/**
	 * Speaks only after a successful start with US English available and the outgoing-call
	 * announcement enabled. audioFlag 0 (normal) speaks for a saved contact, or for an unknown
	 * number only when the unknown-contact option is set. Flag 1 needs the silent-mode option and
	 * flag 2 the vibrate-mode option. Any other value, such as -1, speaks nothing.
	 */
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {

			} else {
				if (appSettings.getTTSOutgoingCall()) {
					if (MyUtility.audioFlag == 0) {
						if (!contactExists(OutGoingScreen.this, contactNo)
								&& appSettings.getTTSUnknownContact()) {
							speakOut();
						} else if (contactExists(OutGoingScreen.this, contactNo)) {
							speakOut();
						}
					} else if (MyUtility.audioFlag == 1) {
						if (appSettings.getTTSSilentMode()) {
							speakOut();
						}
					} else if (MyUtility.audioFlag == 2) {
						if (appSettings.getTTSVibrateMode()) {
							speakOut();
						}

					}
					// Reset so a later screen does not reuse this call's ringer mode. The reset
					// happens only when the announcement setting is on.
					MyUtility.audioFlag = -1;

				}
			}

		}

	}

	/**
	 * Null numbers give false. Otherwise it is true when the PhoneLookup query for the encoded
	 * number returns at least one row, and the cursor is closed in all cases.
	 */
	public boolean contactExists(Activity activity, String number) {
		boolean found = false;
		if (number != null) {
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			String[] mPhoneNumberProjection = {
					ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cur = activity.getContentResolver().query(lookupUri,
					mPhoneNumberProjection, null, null, null);
			try {
				found = cur.moveToFirst();
			} finally {
				if (cur != null)
					cur.close();
			}
		}
		return found;
	}

	private void speakOut() {
		// Uses the looked-up name, or the number when no contact matches. QUEUE_FLUSH drops any
		// speech still queued.
		String text = "Outgoing call to " + getContactName(contactNo);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onDestroy() {

		// Stops any speech and releases the engine before the activity goes away.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Cleared so the static reference does not keep a destroyed screen reachable.
		myOutgoingScreen = null;

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();

		// If a purchase was recorded since creation, the banner is hidden instead of resumed.
		if (adView != null && appSettings.getPurchasedFlag()) {
			adView.setVisibility(View.GONE);
		} else if (adView != null) {
			adView.resume();

		}

	}

	@Override
	public void onPause() {

		if (adView != null) {
			// The ad is paused before the activity itself pauses.
			adView.pause();
		}

		super.onPause();

	}

	/**
	 * Check device is connected to Internet or Not.
	 * */
	private boolean isNetworkAvailable(Context context) {
		// Only checks that an active network exists, not that it is connected.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		return activeNetwork != null;
	}
}
