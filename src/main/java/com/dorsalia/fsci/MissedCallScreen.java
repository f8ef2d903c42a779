/*
 * Shows a missed-call screen for the number passed in the launching intent. The screen is filled
 * with the contact photo from an image URI, rotated and cropped to the display, or with a default
 * image, and is labelled with the contact's name or the bare number. AppSettings drives the banner
 * ad, fullscreen mode, orientation, button colors and entry animation, and whether a double tap
 * closes the screen. Call back dials the number and ignore closes the screen. A text-to-speech
 * engine started in onCreate reports back through onInit, which may announce the call depending on
 * settings and the static MyUtility.audioFlag, then resets that flag to -1.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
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

import com.dorsalia.fsci.ScalingUtilities.ScalingLogic;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MissedCallScreen extends Activity implements OnInitListener{

	ImageView contactImageView;
	Button btn_call_back, btn_ignore;
	TextView txtViewOutgoingNo, txtViewOutgoingName;
	RelativeLayout relLayout;
	String contactNo, contactName; 
	ScalingUtilities scalingUtilities;//used to scale the contact image
	/**
	 * Counts ACTION_UP events on the background layout; together with startTime and DURATION
	 * (milliseconds) it detects a double tap.
	 */
	int clickCount=0;
	private long startTime = 0;
	private final int DURATION=500;
	AppSettings appSettings;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy, so other code
	 * can reach it while it is shown.
	 */
	public static MissedCallScreen myMissedscreen;
	AdView adView;
	TextToSpeech tts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		myMissedscreen = MissedCallScreen.this;

		setContentView(R.layout.activity_missed_call_screen);

		// Settings are loaded first because every configuration step below reads them.
		appSettings = AppSettings.getSettings(this);
		/*
		 * Google ADS
		 */
		if (appSettings.getPurchasedFlag() == false && isNetworkAvailable(MissedCallScreen.this)) {
			adView = (AdView) findViewById(R.id.mainadView);
			adView.setVisibility(View.VISIBLE);
			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}

		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// 0 forces portrait and 1 forces landscape; any other value leaves the orientation
		// unchanged.
		if (appSettings.getOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		/*Initializing TTS service */
		tts = new TextToSpeech(this, this);	

		btn_call_back = (Button)findViewById(R.id.back_call);
		btn_ignore = (Button)findViewById(R.id.ignore_misscall);

		// The same color is passed as both ends, so each button gets a solid fill with rounded
		// corners.
		setGradientColors(appSettings.getAnsBtnColor(),appSettings.getAnsBtnColor(), btn_call_back);
		setGradientColors(appSettings.getEndBtnColor(),appSettings.getEndBtnColor(), btn_ignore);

		contactImageView = (ImageView)findViewById(R.id.img);
		txtViewOutgoingNo = (TextView)findViewById(R.id.txtView_outgoingNumber);
		txtViewOutgoingName = (TextView)findViewById(R.id.txtView_outgoingName);

		//Button Animation
		if(appSettings.getButtonAnimation()==1){
			Animation ani = new AlphaAnimation(0.0f,1.0f);  
			ani.setInterpolator(new DecelerateInterpolator());
			ani.setDuration(2000);
			btn_ignore.startAnimation(ani);
			btn_call_back.startAnimation(ani);
		}
		else if(appSettings.getButtonAnimation()==2){
			Animation ani1=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter);
			Animation ani2=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_leave);
			btn_ignore.startAnimation(ani1);
			btn_call_back.startAnimation(ani2);
		}
		else if(appSettings.getButtonAnimation()==3){
			Animation ani=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_in);
			btn_ignore.startAnimation(ani);
			btn_call_back.startAnimation(ani);
		}
		else if(appSettings.getButtonAnimation()==4){
			// With no pivot given, the scale grows from the top-left corner, and setFillAfter
			// keeps the full-size end state.
			ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f);
			animation.setFillAfter(true);
			animation.setDuration(2000);
			btn_ignore.startAnimation(animation);
			btn_call_back.startAnimation(animation);
		}

		//layout
		relLayout = (RelativeLayout)findViewById(R.id.lay); 

		buttonEffect(btn_call_back);
		buttonEffect(btn_ignore);

		// The display size in pixels is the target that every contact image is cropped to.
		scalingUtilities = new ScalingUtilities();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// fetching the extras from intent and adding values to the textview
		Intent inn = getIntent();
		contactNo = inn.getStringExtra("Calling_number");
		//getting defaultImage URI
		String contactImageUri = inn.getStringExtra("defaultImageUri");
		// The rotation is handed to rotateImage and defaults to 0 when the extra is absent.
		int contactimagerotation = inn.getIntExtra("contactimagerotation",0);
		// setting the contact image to image view
		if (contactImageUri.equals("")) {
			Bitmap bm = scalingUtilities.decodeResource(getResources(), R.drawable.default_image,width,height,ScalingLogic.CROP);
			Bitmap scaledBitmap = scalingUtilities.createScaledBitmap(bm, width, height,ScalingLogic.CROP);
			contactImageView.setImageBitmap(scaledBitmap);
			bm.recycle();
		}
		else{
			Bitmap bm = null;
			// Any failure while loading the URI is swallowed, leaving bm null so the default image
			// is used with the requested rotation.
			try {
				bm = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(contactImageUri));
			} catch (Exception e) {
			}
			if (bm != null) {
				Bitmap bitmap = scalingUtilities.rotateImage(bm, contactimagerotation);
				Bitmap scaledBitmap = scalingUtilities.createScaledBitmap(bitmap, width, height,ScalingLogic.CROP);
				contactImageView.setImageBitmap(scaledBitmap);
				bitmap.recycle();
			} else {
				Bitmap btmp = scalingUtilities.decodeResource(getResources(), R.drawable.default_image,width,height,ScalingLogic.CROP);
				Bitmap bitmap = scalingUtilities.rotateImage(btmp, contactimagerotation);
				Bitmap scaledBitmap = scalingUtilities.createScaledBitmap(bitmap, width, height,ScalingLogic.CROP);
				contactImageView.setImageBitmap(scaledBitmap);
				bitmap.recycle();
			}
		}

		// getContactName falls back to the number itself when no contact matches.
		contactName = getContactName(contactNo);
		txtViewOutgoingName.setText("Missed call from "+contactName);
		txtViewOutgoingName.setVisibility(View.VISIBLE);

		relLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_MASK strips the pointer-index bits so the action can be compared with the
				// plain constants.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					clickCount++;
					// For example, a first up at 1000 ms sets startTime. A second up at 1400 ms
					// gives 400 ≤ 500, which counts as a double tap. A second up at 1700 ms gives
					// 700 > 500, so the count drops back to 1 and timing restarts from that tap.
					if (clickCount == 1) {
						startTime = System.currentTimeMillis();
					} else if (clickCount == 2) {
						long duration = System.currentTimeMillis() - startTime;
						if (duration <= DURATION) {
							// double tap closes the screen when enabled
							if(appSettings.getDoubleTap()){
								finish();
							}
							// The count resets whether or not double tap is enabled, so the next
							// pair is timed fresh.
							clickCount = 0;
						} else {
							clickCount = 1;
							startTime = System.currentTimeMillis();
						}
					}
					break;
				}

				// Consuming the event keeps the layout receiving the rest of the gesture,
				// including ACTION_UP.
				return true;
			}
		});

		btn_call_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//implicit intent to make call
				Intent i = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				i.setData(Uri.parse("tel:"+contactNo));
				startActivity(i);
			}

		});

		btn_ignore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}//onCreate close

	/**
	 * The gradient runs from bottomColor at the bottom to topColor at the top, with a 55-pixel
	 * corner radius.
	 */
	public void setGradientColors(int bottomColor, int topColor, Button btn){

		int[] colors = {bottomColor,topColor};
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		grad.setShape(GradientDrawable.RECTANGLE);
		grad.setCornerRadius(55);
		btn.setBackgroundDrawable(grad);

	}
	/**
	 * Tints a button's background while it is pressed and clears the tint on release or cancel.
	 */
	private void buttonEffect(View button){
		button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// SRC_ATOP paints the translucent color only over the background's drawn
					// pixels, so the rounded shape is kept.
					v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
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
				// Returning false lets the view's click handling still run, so the OnClickListener
				// fires.
				return false;
			}
		});
	}
	/**
	 * Returns the display name of the first contact matching the number, or the number when
	 * nothing matches.
	 */
	public String getContactName(String phoneNumber) {
		// falls back to the old Contacts API when PhoneLookup is not available
		Uri baseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { "name" };
		try {
			// The field is static, so the argument to get is ignored. If the class or field cannot
			// be found, the old Contacts URI and its "name" column remain in use.
			baseUri = (Uri) Class.forName("android.provider.ContactsContract$PhoneLookup").getField("CONTENT_FILTER_URI").get(baseUri);
			projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
		} catch (Exception e) {
		}
		// The number is URI-encoded and appended as the filter path segment of the lookup URI.
		Uri uri = Uri.withAppendedPath(baseUri, Uri.encode(phoneNumber));

		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		String phoneName = "";

		if (cursor.moveToFirst()) {

			phoneName = cursor.getString(0);
		}

		cursor.close();

		// The fallback uses the contactNo field rather than the phoneNumber argument; onCreate
		// passes the same value for both.
		if (phoneName.equals("")) {
			phoneName = contactNo;
		}

		return phoneName;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	public void onInit(int status) {
		// The call is announced only when the engine started and US English is usable.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {

			} else {
				if (appSettings.getTTSMissedCall()) {
					// For flag 0, known contacts are always announced and unknown numbers only
					// when TTSUnknownContact is on. Flags 1 and 2 are gated by the silent-mode and
					// vibrate-mode settings respectively.
					if (MyUtility.audioFlag == 0) {
						if (!contactExists(this, contactNo) && appSettings.getTTSUnknownContact()) {
							speakOut();
						} else if (contactExists(this, contactNo)) {
							speakOut();
						}
					} else if (MyUtility.audioFlag == 1 && appSettings.getTTSSilentMode()) {
						speakOut();
					} else if (MyUtility.audioFlag == 2 && appSettings.getTTSVibrateMode()) {
						speakOut();
					}
					// The flag is reset whether or not anything was spoken, but only when the
					// missed-call announcement setting is on.
					MyUtility.audioFlag = -1;
				}

			}

		}
	}
	/**
	 * Returns true when the phone lookup yields at least one row, and false for a null number or
	 * no match; the cursor is closed on every path through the finally block.
	 */
	public boolean contactExists(Activity act, String number) {
		if (number != null) {
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			String[] mPhoneNumberProjection = {
					ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cur = act.getContentResolver().query(lookupUri,
					mPhoneNumberProjection, null, null, null);
			try {
				if (cur.moveToFirst()) {
					return true;
				}
			} finally {
				if (cur != null)
					cur.close();
			}
			return false;
		} else {
			return false;
		}
	}
	private void speakOut() {
		String text = "Missed call from "+ contactName;
		// QUEUE_FLUSH drops anything still queued so only this announcement plays.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
	@Override
	public void onDestroy() {
		// Stopping and shutting down the engine releases its service binding before the activity
		// goes away.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		myMissedscreen = null;
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the purchase flag became set after the ad was created, the ad is hidden instead of
		// resumed.
		if (adView != null && appSettings.getPurchasedFlag()) {
			adView.setVisibility(View.GONE);
		} else if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) adView.pause();
		super.onPause();
	}
	/**
	 * Function to check if internet connection is available
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// This tests only that an active network exists, not whether it is currently connected.
		return activeNetworkInfo != null;
	}
}//class close
