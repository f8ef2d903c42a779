/*
 * Shows a full-screen incoming-call screen that appears over the lock screen. It displays the
 * caller's number, a name looked up in contacts, and a contact image taken from the launching
 * intent, rotated and cropped to the screen. Sliding the accept switch sends headset-hook key
 * events and starts an elapsed-time display. The reject switch, or picking a canned reply, ends
 * the call through the telephony service reached by reflection. Text-to-speech announces the
 * caller once its engine reports ready, gated by settings and the shared MyUtility.audioFlag. The
 * live instance is published in the static myInComingscreen, set in onCreate and cleared in finish
 * and onDestroy.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.talnonex.example.MySwitch;
import com.dorsalia.fsci.ScalingUtilities.ScalingLogic;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SliderCallReceiveActivity extends Activity implements OnInitListener {

	AppSettings appSettings;

	/**
	 * Holds the screen currently shown, or null once it has finished or been destroyed.
	 */
	public static SliderCallReceiveActivity myInComingscreen = null;
	String contactNo;
	String contactName;
	String contactId;
	AudioManager audioManager;
	/**
	 * Speakerphone state as last requested by the speaker button; each press flips it.
	 */
	Boolean speakerON = false;
	TextView txtViewIncomingNo, txtViewIncomingName;
	Button voice, speaker, cannedResponse;

	private TextView timerValue;
	MySwitch acceptCall, rejectCall;
	RelativeLayout relLayout;
	ImageView contactImageView;

	/**
	 * Uptime in milliseconds at the moment the call was accepted; the timer measures from here.
	 */
	private long startTime = 0L;
	Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;
	/**
	 * Added to the elapsed time on every tick; the shown code never changes it from 0, so the
	 * display is the time since acceptance.
	 */
	public long timeSwapBuff = 0L;
	static long updatedTime = 0L;

	TextToSpeech tts;

	ScalingUtilities scalingUtilities;
	Bitmap ContactImage;

	/**
	 * clickCount and starttime track a double tap on the background layout; DURATION is the
	 * largest gap in milliseconds that still counts as one.
	 */
	int clickCount = 0;
	private long starttime = 0;
	private final int DURATION = 500; // Timeout for double click

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// These flags let the screen show over the keyguard, turn the display on and keep it on
		// while the call is handled.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_slider_call_receiver);
		appSettings = AppSettings.getSettings(this);

		// An open missed-call screen is finished before this one takes over.
		if (MissedCallScreen.myMissedscreen != null) {
			MissedCallScreen.myMissedscreen.finish();
		}

		// Statusbar visibilty
		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Setting 0 forces portrait and 1 forces landscape; any other value leaves the orientation
		// unrequested.
		if (appSettings.getOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		myInComingscreen = this;
		// The engine starts asynchronously and reports back through onInit on this activity.
		tts = new TextToSpeech(this, this);
		timerValue = (TextView) findViewById(R.id.timerValue);
		voice = (Button) findViewById(R.id.voice);
		contactImageView = (ImageView) findViewById(R.id.contact_image);
		speaker = (Button) findViewById(R.id.speakerOn);

		cannedResponse = (Button) findViewById(R.id.cannedResponse);
		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
		acceptCall = (MySwitch) findViewById(R.id.switch3);
		rejectCall = (MySwitch) findViewById(R.id.switch4);

		relLayout = (RelativeLayout) findViewById(R.id.lay);
		relLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Masking strips the pointer-index bits, so down and up events from any finger
				// match these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:


					break;

				case MotionEvent.ACTION_UP:

					// A first tap records its time. A second tap within DURATION closes the screen
					// when the double-tap setting is on. A slow second tap becomes the new first
					// tap. Example: taps at 1000 and 1400 ms give 400 <= 500, so the screen
					// finishes. Taps at 1000 and 1700 ms give 700, so clickCount is 1 again and
					// timing restarts at 1700.
					clickCount++;

					if (clickCount == 1) {
						starttime = System.currentTimeMillis();
					} else if (clickCount == 2) {

						long duration = System.currentTimeMillis() - starttime;
						if (duration <= DURATION) {
							if (appSettings.getDoubleTap()) {
								finish();
							}
							clickCount = 0;
						} else {
							clickCount = 1;
							starttime = System.currentTimeMillis();
						}
					}

					break;
				}
				// Consuming the event keeps the layout receiving the rest of the gesture,
				// including the ACTION_UP counted above.
				return true;
			}
		});

		scalingUtilities = new ScalingUtilities();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// When landscape is chosen in settings, the measured dimensions are swapped so the image
		// is cropped to a landscape shape; 480x800 becomes 800x480.
		if (appSettings.getOrientation() == 1) {
			int temp = width;
			width = height;
			height = temp;
		}

		// Get all the information received from Intent
		Intent intent = getIntent();
		contactNo = intent.getStringExtra("Incoming_Number");
		// The number is also copied into the static MyUtility.contactNo for use outside this
		// screen.
		MyUtility.contactNo = contactNo;
		contactName = getContactName(contactNo);
		// An empty string selects the bundled default image; anything else is parsed as a content
		// URI of a stored image.
		String defaultUri = intent.getStringExtra("defaultImageUri");
		int contactImageRotation = intent.getIntExtra("contactimagerotation", 0);

		// Set the information to the screen
		if (defaultUri.equals("")) {
			// Decodes the image roughly to screen size, rotates it by the angle from the intent,
			// then crop-scales it to exactly width by height. The rotated intermediate is recycled
			// once the final bitmap exists.
			Bitmap bitmap = scalingUtilities.decodeResource(getResources(),
					R.drawable.default_image, width, height,
					ScalingLogic.CROP);
			Bitmap bmp1 = scalingUtilities.rotateImage(bitmap,
					contactImageRotation);
			Bitmap bm = scalingUtilities.createScaledBitmap(bmp1, width,
					height, ScalingLogic.CROP);
			contactImageView.setImageBitmap(bm);
			bmp1.recycle();
		} else {

			Bitmap bitmap = null;
			try {
				// Any load failure is swallowed, which leaves bitmap null and falls through to the
				// default image below.
				bitmap = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), Uri.parse(defaultUri));
			} catch (Exception e) {

			}
			if (bitmap != null) {
				Bitmap bmp = scalingUtilities.rotateImage(bitmap,
						contactImageRotation);
				Bitmap bm = scalingUtilities.createScaledBitmap(bmp, width,
						height, ScalingLogic.CROP);
				contactImageView.setImageBitmap(bm);
				bmp.recycle();
			} else {
				// Same default-image path as above, used when the stored image could not be
				// loaded.
				Bitmap btmp = scalingUtilities.decodeResource(getResources(),
						R.drawable.default_image, width, height,
						ScalingLogic.CROP);
				Bitmap bmp = scalingUtilities.rotateImage(btmp,
						contactImageRotation);
				Bitmap bm = scalingUtilities.createScaledBitmap(bmp, width,
						height, ScalingLogic.CROP);

				contactImageView.setImageBitmap(bm);
				bmp.recycle();
			}

		}

		txtViewIncomingNo.setTextSize(20);
		txtViewIncomingNo.setText(contactNo);

		txtViewIncomingName.setText(contactName);
		txtViewIncomingName.setTextSize(30);

		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);

		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		// The accept switch starts toggled. Answering is driven by its change-attempt listener
		// below, not by a checked-change listener.
		acceptCall.toggle();
		acceptCall.fixate(true);

		rejectCall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Reaching the checked state on the reject switch ends the call, with a 300 ms
				// vibration if the setting asks for one.
				if (isChecked) {
					endCall();
					if (appSettings.getVibrateEnd()) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

						v.vibrate(300);
					}
				}

			}
		});

		acceptCall.setOnChangeAttemptListener(new MySwitch.OnChangeAttemptListener() {

			@Override
			public void onChangeAttempted(boolean isChecked) {
				if (isChecked) {
					// The call is answered by broadcasting a headset-hook key-down, then key-up. Only receivers
					// holding CALL_PRIVILEGED get this ordered broadcast.
					Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
					keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
					getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
					Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
					buttonUp.putExtra(
							Intent.EXTRA_KEY_EVENT,
							new KeyEvent(KeyEvent.ACTION_UP,
									KeyEvent.KEYCODE_HEADSETHOOK));
					getApplicationContext().sendOrderedBroadcast(buttonUp,
							"android.permission.CALL_PRIVILEGED");
					// Shutting down the speech engine stops any announcement once the call is
					// answered.
					tts.shutdown();
					if (appSettings.getVibrateAnswer()) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

						v.vibrate(300);
					}
					// Switches from ringing controls to in-call controls. Voice and speaker stay,
					// the canned-reply button and the accept switch are hidden, and the timer
					// appears.
					voice.setVisibility(View.VISIBLE);
					cannedResponse.setVisibility(View.GONE);
					speaker.setVisibility(View.VISIBLE);
					acceptCall.setVisibility(View.GONE);

					timerValue.setVisibility(View.VISIBLE);

					// The timer is placed at the right, above the lnlayout view.
					RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);
					timerValue.setLayoutParams(prm);

					// The first tick is posted with no delay, so the timer shows 0:00 right away.
					startTime = SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);

				}
			}
		});

		speaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The button shows volume_off while the speaker is on and volume while it is off.
				// Audio mode is set to in-call on every press before the speakerphone state is
				// applied.
				if (!speakerON) {
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume_off));

				} else {
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume));
				}
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(speakerON);

			}
		});

		voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Starts free-form speech recognition; the result comes back in onActivityResult
				// under request code 1.
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Voice recognition Demo...");

				startActivityForResult(intent, 1);
			}

		});

		cannedResponse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				showCannedDialog();
			}
		});

		// A long press on the reject switch opens the canned replies instead of rejecting;
		// returning true consumes the long click.
		rejectCall.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				showCannedDialog();
				return true;
			}
		});

	}

	/**
	 * Builds a dialog filling the window from the top that lists the five canned replies stored in
	 * settings. Tapping one texts it to the caller, closes the dialog and ends the call.
	 */
	protected void showCannedDialog() {
		final Dialog canneddialog = new Dialog(this);

		Window window = canneddialog.getWindow();
		// Requested before setContentView below, as Android requires for window features.
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = canneddialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		canneddialog.setContentView(R.layout.canneddialog);
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);

		((TextView) canneddialog.findViewById(R.id.canned1))
				.setText(appSettings.getCannedResponse1());
		((TextView) canneddialog.findViewById(R.id.canned2))
				.setText(appSettings.getCannedResponse2());
		((TextView) canneddialog.findViewById(R.id.canned3))
				.setText(appSettings.getCannedResponse3());
		((TextView) canneddialog.findViewById(R.id.canned4))
				.setText(appSettings.getCannedResponse4());
		((TextView) canneddialog.findViewById(R.id.canned5))
				.setText(appSettings.getCannedResponse5());

		// buttonEffect returns false from its touch listener, so the click listeners set below
		// still fire.
		buttonEffect(canneddialog.findViewById(R.id.canned1));
		buttonEffect(canneddialog.findViewById(R.id.canned2));
		buttonEffect(canneddialog.findViewById(R.id.canned3));
		buttonEffect(canneddialog.findViewById(R.id.canned4));
		buttonEffect(canneddialog.findViewById(R.id.canned5));

		((TextView) canneddialog.findViewById(R.id.canned1)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text sent is whatever the view shows, which is the stored canned reply.
				sendmsg(contactNo,
						((TextView) canneddialog.findViewById(R.id.canned1)).getText().toString());
				canneddialog.dismiss();
				endCall();

			}
		});

		((TextView) canneddialog.findViewById(R.id.canned2)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sendmsg(contactNo,
						((TextView) canneddialog.findViewById(R.id.canned2)).getText().toString());
				canneddialog.dismiss();
				endCall();
			}
		});

		((TextView) canneddialog.findViewById(R.id.canned3)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sendmsg(contactNo,
						((TextView) canneddialog.findViewById(R.id.canned3)).getText().toString());
				canneddialog.dismiss();
				endCall();
			}
		});

		((TextView) canneddialog.findViewById(R.id.canned4)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sendmsg(contactNo,
						((TextView) canneddialog.findViewById(R.id.canned4)).getText().toString());
				canneddialog.dismiss();
				endCall();
			}
		});

		((TextView) canneddialog.findViewById(R.id.canned5)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sendmsg(contactNo,
						((TextView) canneddialog.findViewById(R.id.canned5)).getText().toString());
				canneddialog.dismiss();
				endCall();
			}
		});

		canneddialog.show();

	}
	/**
	 * Sends a single-part SMS with no sent or delivery intents, so the outcome is not observed
	 * here.
	 */
	private void sendmsg(String number, String message) {
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(number, null, message, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from the voice button's request code 1 shows the list; a
		// cancelled recognition shows nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// EXTRA_RESULTS holds the recognizer's candidate transcriptions, best match first.
			ArrayList<String> thingsYouSaid = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			final Dialog dialog = new Dialog(this);

			Window window = dialog.getWindow();

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			WindowManager.LayoutParams WMTest = dialog.getWindow()
					.getAttributes();
			// The animation style is set on the window attributes before the dialog is shown.
			WMTest.windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);

			// The list is filled after show; the adapter receives the dialog, this activity, the
			// phrases and the caller's number.
			dlist.setAdapter(new VoiceAdapter(dialog,
					SliderCallReceiveActivity.this, thingsYouSaid, contactNo));
		}
	}

	/**
	 * Tints a view's background with a fixed ARGB colour while it is pressed and clears the tint
	 * on release or cancel. Returning false leaves normal click and long-click handling intact.
	 * The view must have a background, since getBackground is used directly.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new OnTouchListener() {
			@Override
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
				return false;
			}
		});
	}

	/**
	 * Starts from the old Contacts.Phones filter URI and the People.NAME column. If
	 * ContactsContract.PhoneLookup can be found by reflection, it switches to that URI and
	 * DISPLAY_NAME. It then appends the encoded number and reads the first column of the first
	 * row. With no match the result falls back to the contactNo field.
	 */
	private String getContactName(final String phoneNumber) {
		Uri uri;
		String[] projection;
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		projection = new String[] { Contacts.People.NAME };
		String contactName = "";
		try {
			// Prefer the newer contacts API when it is available
			Field f = Class.forName("android.provider.ContactsContract$PhoneLookup")
					.getField("CONTENT_FILTER_URI");
			// CONTENT_FILTER_URI is a static field, so the argument passed to get is ignored.
			mBaseUri = (Uri) f.get(mBaseUri);
			projection = new String[] { ContactsContract.Data.DISPLAY_NAME };
		} catch (Exception e) {
		}

		uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
		Cursor cursor = this.getContentResolver().query(uri, projection, null,
				null, null);

		// Only the first matching row is used when several contacts share the number.
		if (cursor.moveToFirst()) {

			contactName = cursor.getString(0);
		}
		cursor.close();
		cursor = null;
		if (contactName.equals(""))
			contactName = contactNo;

		return contactName;
	}

	/**
	 * The hidden getITelephony method is reached by reflection. Any failure is reported in a toast, and
	 * finish still runs, so the screen always closes.
	 */
	protected void endCall() {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Class.forName on the runtime class name gives the concrete TelephonyManager class,
			// where getITelephony is declared. setAccessible is needed because that method is not
			// public.
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService;
			telephonyService = (ITelephony) m
					.invoke(telephonyManager);
			telephonyService.endCall();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		myInComingscreen = null;
	}

	@Override
	public void onInit(int status) {
		// Speech requires a successful start, US English available, and the incoming-call
		// announcement setting on. audioFlag 0 announces known contacts always and unknown ones
		// only with the unknown-contact setting. 1 needs the silent-mode setting and 2 needs the
		// vibrate-mode setting.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED
					&& appSettings.getTTSIncomingCall()) {

				if (MyUtility.audioFlag == 0) {
					if (!contactExists(this, contactNo)
							&& appSettings.getTTSUnknownContact()) {
						speakOut();
					} else if (contactExists(this, contactNo)) {
						speakOut();
					}
				} else if (MyUtility.audioFlag == 1
						&& appSettings.getTTSSilentMode()) {
					speakOut();
				} else if (MyUtility.audioFlag == 2
						&& appSettings.getTTSVibrateMode()) {
					speakOut();
				}

				// Resetting to -1 makes the flag match none of the cases above, so a later
				// decision here stays silent until other code sets it again.
				MyUtility.audioFlag = -1;

			}
		}
	}

	/**
	 * Returns true exactly when a phone lookup for the number yields at least one row; a null
	 * number gives false without querying.
	 */
	public boolean contactExists(Activity activity, String number) {
		boolean flag = false;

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
				if (cur.moveToFirst()) {
					flag = true;
				}
			} finally {
				if (cur != null)
					cur.close();
			}
		} else {
			flag = false;
		}

		return flag;
	}

	private void speakOut() {

		// QUEUE_FLUSH drops anything still queued. The name is looked up again, so an unknown
		// caller is announced by number.
		tts.speak("Incoming call from " + getContactName(contactNo),
				TextToSpeech.QUEUE_FLUSH, null);

	}

	/**
	 * Stops and shuts down the engine, then nulls it so repeated calls do nothing.
	 */
	public void unloadTTS() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	/**
	 * Runs on the main-thread handler and formats elapsed time as m:ss. 125400 ms gives 125 s, so
	 * 2 minutes and 5 seconds, shown as 2:05. It reposts itself with zero delay, so it keeps
	 * running until onDestroy removes it.
	 */
	public Runnable updateTimerThread = new Runnable() {

		@Override
		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;

			timerValue.setText("" + mins + ":"
					+ String.format("%02d", secs));
			customHandler.postDelayed(this, 0);
		}

	};

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

		if (customHandler != null) {
			// Pending ticks are removed before the runnable is nulled, so no tick runs against the
			// destroyed screen.
			customHandler.removeCallbacks(updateTimerThread);
		}
		updateTimerThread = null;
		myInComingscreen = null;
		super.onDestroy();
	}

}
