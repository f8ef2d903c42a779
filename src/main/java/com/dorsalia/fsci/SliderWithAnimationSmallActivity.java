/*
 * Shows a full-screen incoming-call screen over the lock screen, with a slideshow of up to five
 * images passed in the launching intent, the caller's number and contact name, and controls to
 * answer, reject, reply by SMS, toggle the speakerphone or dictate a reply. onCreate decodes and
 * scales each image into bitmapsArrayList and posts a ZoomRunnable on animationHandler. Each
 * runnable shows the next image with its animation and, when that animation ends, posts either the
 * next runnable or ZoomRunnable again, depending on countImages, so the show loops. Answering
 * broadcasts headset-hook key events and starts the updateTimerThread call timer on customHandler.
 * Rejecting or picking a canned reply goes through endcall(), which finishes the screen. onPause
 * drops the runnables and onResume rebuilds them, while the static myInComingScreen holds the
 * showing instance until finish() clears it.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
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

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class SliderWithAnimationSmallActivity extends Activity implements
		OnInitListener {
	/**
	 * Set to the showing instance in onCreate and reset to null in finish(), so other code can
	 * reach or close the current screen and sees null when none is showing.
	 */
	static SliderWithAnimationSmallActivity myInComingScreen;
	AppSettings appSettings;
	RelativeLayout relLayout;
	MySwitch acceptCall, rejectCall;
	TextView txtViewIncomingNo, txtViewIncomingName;
	Button voice, speaker, cannedResponse;
	/**
	 * Comes from the "Incoming_Number" extra and is also copied to MyUtility.contactNo; it is used
	 * for display, name lookup, SMS replies and the spoken announcement.
	 */
	String contactNo;
	AudioManager audioManager;
	ImageView contactImageView1, contactImageView2;
	Bitmap bitmap;
	ScalingUtilities scalingUtilities;
	/**
	 * Angle parsed from the part after "^^" of each image entry; when parsing fails it keeps the
	 * value from the previous entry (0 for the first) and is passed on to decodeResourceFromURI.
	 */
	int orientation;
	TextToSpeech tts;
	/**
	 * Uptime in milliseconds at the moment the call is answered; the timer measures from here.
	 */
	private static long startTime = 0L;
	/**
	 * Number of "#"-separated image entries; each animation step compares it with its own position
	 * to decide whether the slideshow loops back to the zoom step.
	 */
	int countImages = 0;
	int imageIndex = 0;
	Boolean speakerON = false;
	/**
	 * Index i holds the scaled bitmap of entry i, for entries 0 to 4 only; each runnable reads a
	 * fixed index and is reached only when countImages shows that entry was loaded.
	 */
	ArrayList<Bitmap> bitmapsArrayList = new ArrayList<Bitmap>();
	Animation zomout, rotate1, rotate2, move, move1Animation, move3Animation;
	/**
	 * Only customHandler is created here; animationHandler stays null until onCreate assigns it.
	 */
	Handler animationHandler, customHandler = new Handler();
	ZoomRunnable zoomRunnable;
	RotateRunnable rotateRunnable;
	MoveRunnable moveRunnable;
	SlideDownRunnable slideDownRunnable;
	SlideUpRunnable slideUpRunnable;
	/**
	 * Elapsed call time, recomputed on each timer run; being static, these values are shared by
	 * every instance.
	 */
	public static long timeInMilliseconds = 0L;
	public static long timeSwapBuff = 0L;
	static long updatedTime = 0L;
	private TextView timerValue;
	/**
	 * Number of taps counted toward a double tap on the background layout.
	 */
	int clickCount = 0;

	/**
	 * Time of the first tap in the current double-tap pair.
	 */
	private long starttime = 0;

	/**
	 * Longest gap in milliseconds between two taps that still counts as a double tap.
	 */
	private final int DURATION = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		// These flags let the window show over the keyguard, wake the display and keep it on while
		// the call screen is up.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_slider_with_animation_small);
		// Published right away so other screens can find this one while it is showing.
		myInComingScreen = SliderWithAnimationSmallActivity.this;

		// A missed-call screen still open is closed so it does not stay behind or above this one.
		if (MissedCallScreen.myMissedscreen != null) {
			MissedCallScreen.myMissedscreen.finish();
		}

		appSettings = AppSettings.getSettings(SliderWithAnimationSmallActivity.this);
		// With the status bar setting on, fullscreen is cleared; otherwise the window is made
		// fullscreen.
		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// 0 forces portrait and 1 landscape; any other value leaves orientation to the system.
		if (appSettings.getOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// This activity is the init listener, so the spoken announcement happens in onInit once
		// the engine reports its status.
		tts = new TextToSpeech(SliderWithAnimationSmallActivity.this,
				SliderWithAnimationSmallActivity.this);

		contactImageView1 = (ImageView) findViewById(R.id.contact_image1);
		contactImageView2 = (ImageView) findViewById(R.id.contact_image2);

		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
		voice = (Button) findViewById(R.id.voice);

		speaker = (Button) findViewById(R.id.speakerOn);
		cannedResponse = (Button) findViewById(R.id.cannedResponse);
		timerValue = (TextView) findViewById(R.id.timerValue);

		acceptCall = (MySwitch) findViewById(R.id.switch3);
		rejectCall = (MySwitch) findViewById(R.id.switch4);

		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);

		relLayout = (RelativeLayout) findViewById(R.id.lay);

		// a double tap on the background closes the screen when enabled
		relLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking strips the pointer index bits, so ACTION_UP is still matched when the
				// event carries them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Example: a first tap up at t=1000 stores starttime; a second at t=1400 gives
					// 400, which is within 500, so the screen closes if the setting allows; a
					// second at t=1700 gives 700, so that tap becomes the first of a new pair with
					// starttime=1700.
					clickCount++;
					if (clickCount == 1) {
						starttime = System.currentTimeMillis();
					} else if (clickCount == 2) {
						long duration = System.currentTimeMillis() - starttime;
						if (duration <= DURATION) {
							if (appSettings.getDoubleTap()) {
								finish();
							}
							// The counter resets even when double tap is disabled, so the next tap
							// starts a fresh pair.
							clickCount = 0;
						} else {
							clickCount = 1;
							starttime = System.currentTimeMillis();
						}
					}
					break;
				}
				}
				// Returning true consumes every touch on the layout, so it keeps receiving the
				// ACTION_UP of each gesture.
				return true;
			}
		});

		scalingUtilities = new ScalingUtilities();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The display size is the target size for every scaled image.
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;

		// With the landscape setting, width and height are exchanged, so metrics of 480 by 800
		// give images scaled to 800 wide and 480 high.
		if (appSettings.getOrientation() == 1) {
			int temp = height;
			height = width;
			width = temp;
		}

		Intent myIntent = getIntent();
		// Entries are separated by "#" and each is "path^^angle"; for example "a.jpg^^90#b.jpg^^0"
		// gives two entries and countImages=2.
		String animImageUri = myIntent.getStringExtra("animImageUri1");
		contactNo = myIntent.getStringExtra("Incoming_Number");
		MyUtility.contactNo = contactNo;
		String[] arrayOfImages = animImageUri.split("#");
		countImages = arrayOfImages.length;
		for (int i = 0; i < arrayOfImages.length; i++) {

			// Pattern.quote is needed because split takes a regular expression, in which ^ is an
			// anchor rather than a literal.
			String[] pathAndAngle = arrayOfImages[i].split(Pattern.quote("^^"));
			try {
				// A missing or non-numeric angle leaves orientation as it was.
				orientation = Integer.parseInt(pathAndAngle[1]);
			} catch (Exception e) {
			}
			try {
				// The file is decoded to fit the screen, then cropped to exactly width by height;
				// the decoded bitmap is recycled and replaced by the cropped result.
				bitmap = scalingUtilities.decodeResourceFromURI(width, height,
						ScalingLogic.FIT, SliderWithAnimationSmallActivity.this,
						Uri.fromFile(new File(pathAndAngle[0])), orientation);
				Bitmap bm = scalingUtilities.createScaledBitmap(bitmap, width,
						height, ScalingLogic.CROP);
				bitmap.recycle();
				bitmap = bm;
			} catch (Exception e) {
				// Any failure in decoding or scaling falls back to the bundled default image,
				// scaled the same way, so every entry still yields a bitmap and the list indices
				// stay aligned with the entries.
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_image);
				Bitmap bm = scalingUtilities.createScaledBitmap(bitmap, width,
						height, ScalingLogic.CROP);
				bitmap.recycle();
				bitmap = bm;
			}
			// Only entries 0 to 4 are stored, while later entries are decoded but not kept; the
			// first image is also shown at once in contactImageView1.
			switch (i) {
			case 0:
				contactImageView1.setImageBitmap(bitmap);
				bitmapsArrayList.add(bitmap);
				break;
			case 1:
				bitmapsArrayList.add(bitmap);
				break;
			case 2:
				bitmapsArrayList.add(bitmap);
				break;
			case 3:
				bitmapsArrayList.add(bitmap);
				break;
			case 4:
				bitmapsArrayList.add(bitmap);
				break;
			}
		}

		// All five runnables exist before the first post, because each one posts the others
		// through these fields when its animation ends.
		animationHandler = new Handler();
		zoomRunnable = new ZoomRunnable();
		rotateRunnable = new RotateRunnable();
		moveRunnable = new MoveRunnable();
		slideDownRunnable = new SlideDownRunnable();
		slideUpRunnable = new SlideUpRunnable();
		animationHandler.post(zoomRunnable);

		txtViewIncomingNo.setTextSize(20);
		txtViewIncomingNo.setText(contactNo);

		// getContactName returns the number itself when no contact matches.
		txtViewIncomingName
				.setText(getContactName(contactNo));
		txtViewIncomingName.setTextSize(25);
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);

		// The accept switch is toggled and fixed here; answering is then driven by its
		// change-attempt listener instead of a checked-change listener.
		acceptCall.toggle();
		acceptCall.fixate(true);

		// Set listener to checked state changes:
		rejectCall
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// Only the change to checked ends the call, followed by a 300 ms vibration
						// when that setting is on.
						if (isChecked) {
							endcall();
							if (appSettings.getVibrateEnd()) {
								((Vibrator) getSystemService(VIBRATOR_SERVICE))
										.vibrate(300);
							}

						}

					}
				});

		acceptCall
				.setOnChangeAttemptListener(new MySwitch.OnChangeAttemptListener() {
					@Override
					public void onChangeAttempted(boolean checked) {
						if (checked) {
							// The speech engine is shut down so the announcement stops once the
							// call is answered.
							tts.shutdown();
							// A press and a release of the headset hook key are sent as ordered
							// broadcasts that receivers must hold CALL_PRIVILEGED to get, down
							// first and up second, like a wired headset button answering the call.
							Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
							keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
							getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
							Intent answer = new Intent(
									Intent.ACTION_MEDIA_BUTTON);
							answer.putExtra(Intent.EXTRA_KEY_EVENT,
									new KeyEvent(KeyEvent.ACTION_UP,
											KeyEvent.KEYCODE_HEADSETHOOK));
							getApplicationContext().sendOrderedBroadcast(
									answer,
									"android.permission.CALL_PRIVILEGED");
							if (appSettings.getVibrateAnswer()) {
								((Vibrator) getSystemService(VIBRATOR_SERVICE))
										.vibrate(300);
							}
							// After answering, the voice and speaker buttons and the timer appear
							// while the canned reply button and the accept switch are hidden.
							voice.setVisibility(View.VISIBLE);
							cannedResponse.setVisibility(View.GONE);
							speaker.setVisibility(View.VISIBLE);
							acceptCall.setVisibility(View.GONE);
							timerValue.setVisibility(View.VISIBLE);

							// The timer view fills the parent, aligned right and placed above
							// R.id.lnlayout.
							RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							prm.addRule(RelativeLayout.ABOVE,
									R.id.lnlayout);
							timerValue.setLayoutParams(prm);
							// The timer counts from this uptime, and a zero delay makes the first
							// update run on the next pass of the handler.
							startTime = SystemClock.uptimeMillis();
							customHandler.postDelayed(updateTimerThread, 0);
						}

					}
				});

		voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts free-form speech recognition with request code 1, which onActivityResult
				// matches.
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						"free_form");
				// Display an hint to the user about what he should say.
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Voice recognition Demo...");

				// Start the Voice recognizer activity for the result.
				startActivityForResult(intent, 1);
			}
		});

		speaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips speakerON and swaps the icon; the audio mode is set to in-call
				// before the new speakerphone state is applied.
				if (!speakerON) {
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume_off));
				} else {
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume));
				}
				audioManager = (AudioManager)

				getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(speakerON);
			}
		});

		cannedResponse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCannedDialog();
			}
		});

		// A long press on the reject switch opens the canned reply dialog instead of rejecting
		// outright.
		rejectCall.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showCannedDialog();
				return true;
			}
		});
	}

	/**
	 * Builds a full-screen dialog listing the five canned responses from appSettings; tapping one
	 * sends its text by SMS to contactNo, dismisses the dialog and ends the call, which also
	 * finishes the activity, while tapping outside or pressing back closes it without sending.
	 */
	protected void showCannedDialog() {
		final Dialog canneddialog = new Dialog(
				SliderWithAnimationSmallActivity.this);
		final Window window = canneddialog.getWindow();
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = canneddialog.getWindow();
		// Top gravity with a match-parent layout makes the dialog cover the whole screen.
		dialogWindow.setGravity(Gravity.TOP);
		dialogWindow
				.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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

		buttonEffect(canneddialog.findViewById(R.id.canned1));
		buttonEffect(canneddialog.findViewById(R.id.canned2));
		buttonEffect(canneddialog.findViewById(R.id.canned3));
		buttonEffect(canneddialog.findViewById(R.id.canned4));
		buttonEffect(canneddialog.findViewById(R.id.canned5));
		((TextView) canneddialog.findViewById(R.id.canned1))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text sent is read back from the view when tapped, that is the
						// response set above.
						sendmsg(contactNo,
								((TextView) canneddialog
										.findViewById(R.id.canned1)).getText()
										.toString());
						canneddialog.dismiss();
						endcall();
					}
				});

		((TextView) canneddialog.findViewById(R.id.canned2))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sendmsg(contactNo,
								((TextView) canneddialog
										.findViewById(R.id.canned2)).getText()
										.toString());
						canneddialog.dismiss();
						endcall();
					}
				});

		((TextView) canneddialog.findViewById(R.id.canned3))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sendmsg(contactNo,
								((TextView) canneddialog
										.findViewById(R.id.canned3)).getText()
										.toString());
						canneddialog.dismiss();
						endcall();
					}
				});
		((TextView) canneddialog.findViewById(R.id.canned4))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sendmsg(contactNo,
								((TextView) canneddialog
										.findViewById(R.id.canned4)).getText()
										.toString());
						canneddialog.dismiss();
						endcall();
					}
				});
		((TextView) canneddialog.findViewById(R.id.canned5))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sendmsg(contactNo,
								((TextView) canneddialog
										.findViewById(R.id.canned5)).getText()
										.toString());
						canneddialog.dismiss();
						endcall();
					}
				});
		canneddialog.show();

	}

	/**
	 * Sends a single text message through the default SmsManager with no sent or delivery intents,
	 * so the outcome is not reported back here.
	 */
	private void sendmsg(String contactNo, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(contactNo, null, message, null, null);
	}

	/**
	 * Tries ContactsContract.PhoneLookup by reflection with the "display_name" column and falls
	 * back to the older Contacts.Phones filter URL with the "name" column; the first matching
	 * row's name is returned, or the contactNo field (the argument in every call here) when no row
	 * matches or the name is empty.
	 */
	private String getContactName(String phoneNo) {
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String cName = "";
		String nameColumn;
		try {
			Class<?> c = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			Field f = c.getField("CONTENT_FILTER_URI");
			// CONTENT_FILTER_URI is static, so the object passed to get is ignored and the field's
			// value is returned.
			mBaseUri = (Uri) f.get(mBaseUri);
			nameColumn = "display_name";
		} catch (Exception e) {
			nameColumn = "name";
		}
		// The number is URL-encoded and appended to the filter URI, which matches contacts by
		// phone number.
		Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNo));
		Cursor cursor = getContentResolver().query(uri,
				new String[] { nameColumn }, null, null, null);
		if (cursor.moveToFirst()) {
			cName = cursor.getString(0);
		}
		cursor.close();
		if (cName.equals("")) {
			cName = contactNo;
		}
		return cName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If Voice recognition is successful then it returns RESULT_OK
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Get the Recognition results
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			final Dialog dialog = new Dialog(SliderWithAnimationSmallActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);
			dlist.setAdapter(new VoiceAdapter(dialog,
					SliderWithAnimationSmallActivity.this, matches, contactNo));
		}

	}

	/**
	 * Applies a fixed color filter to the view's background while it is pressed and clears it on
	 * release or cancel, so the tint never sticks after an aborted gesture.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xE0f47521,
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
				// Returning false leaves the touch unconsumed, so the view's click listener still
				// fires.
				return false;
			}
		});
	}

	/**
	 * Maps the EXIF orientation tag of the file to clockwise degrees: 6 gives 90, 3 gives 180 and
	 * 8 gives 270; any other value, a missing tag or an unreadable file gives 0.
	 */
	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case 8:
					degree = 270;
					break;
				case 3:
					degree = 180;
					break;
				case 6:
					degree = 90;
					break;
				}
			}
		}
		return degree;
	}

	/**
	 * Hangs up through the hidden getITelephony method of TelephonyManager, reached by reflection.
	 * Any failure is reported in a toast, and the screen is finished either way.
	 */
	protected void endcall() {
		try {
			TelephonyManager tm = (TelephonyManager) this.getApplicationContext()
					.getSystemService(this.TELEPHONY_SERVICE);
			// getDeclaredMethod finds the non-public method on the runtime class of the manager,
			// and setAccessible lets it be invoked from here.
			Class c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephony = (ITelephony) m.invoke(tm); // Get the internal
																// ITelephony
																// object
			telephony.endCall(); // Ask the RIL to hang up the call
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		// The screen closes whether or not the hang-up succeeded.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		myInComingScreen = null;
	}

	/**
	 * Speaks only if US English was set and announcements are enabled: audioFlag 0 speaks for
	 * known contacts, and for unknown ones only with getTTSUnknownContact; 1 needs
	 * getTTSSilentMode and 2 needs getTTSVibrateMode. The flag is then reset to -1 so a later init
	 * does not speak again until it is set anew.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			} else {
				if (appSettings.getTTSIncomingCall()) {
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
					MyUtility.audioFlag=-1;
				}
			}
		}
	}

	/**
	 * Returns true when a phone lookup for the number yields at least one row; a null number gives
	 * false without any query.
	 */
	public boolean contactExists(Activity _activity, String number) {

		boolean out = false;
		if (number != null) {
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			String[] mPhoneNumberProjection = new String[] {
					ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor c = _activity.getContentResolver().query(lookupUri,
					mPhoneNumberProjection, null, null, null);

			try {
				if (c.moveToFirst())
					out = true;
			} finally {
				if (c != null)
					c.close();
			}

		}

		return out;
	}

	private void speakOut() {

		// QUEUE_FLUSH drops anything already queued, so only this announcement plays.
		tts.speak("Incoming call from " + getContactName(contactNo), TextToSpeech.QUEUE_FLUSH,
				null);
	}

	/**
	 * Nulling tts after shutdown makes the null checks here and in onDestroy skip a released
	 * engine.
	 */
	public void unloadTTS() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {

			// Nulling zoomRunnable is the marker onResume checks; removeCallbacksAndMessages(null)
			// drops every pending step and clearAnimation stops the ones running, with any
			// exception ignored.
			zoomRunnable = null;
			rotateRunnable = null;
			moveRunnable = null;
			slideDownRunnable = null;
			slideUpRunnable = null;
			animationHandler.removeCallbacksAndMessages(null);
			contactImageView1.clearAnimation();
			contactImageView2.clearAnimation();
		} catch (Exception e) {

		}
	}

	/**
	 * The slideshow that onPause stopped starts again from its first image.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps the first onResume after onCreate from starting a second chain
		// beside the one onCreate posted.
		if (zoomRunnable == null) {
			zoomRunnable = new ZoomRunnable();
			rotateRunnable = new RotateRunnable();
			moveRunnable = new MoveRunnable();
			slideDownRunnable = new SlideDownRunnable();
			slideUpRunnable = new SlideUpRunnable();
			animationHandler.post(zoomRunnable);
		}
	}

	@Override
	public void onDestroy() {
		// stop ends any speech in progress before shutdown releases the engine.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// The call timer re-posts itself, so it is removed here or it would run on forever.
		customHandler.removeCallbacks(updateTimerThread);
		super.onDestroy();
	}

	/**
	 * Starts a slideshow cycle with image 0 zooming in; when an earlier step left a bitmap in
	 * contactImageView2, that bitmap moves to view 1 underneath so the zoom plays over it.
	 */
	private class ZoomRunnable implements Runnable {
		@Override
		public void run() {
			final Animation zomin = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.zoom_in);
			Bitmap bitmap = null;
			try {
				// When view 2 holds no bitmap drawable, the exception leaves bitmap null and the
				// first-run branch below is taken.
				bitmap = ((BitmapDrawable) contactImageView2.getDrawable())
						.getBitmap();
			} catch (Exception e) {

			}
			if (bitmap != null) {
				contactImageView1.setImageBitmap(bitmap);
				contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView2.startAnimation(zomin);
			} else {
				contactImageView2.setVisibility(View.GONE);
				contactImageView1.setVisibility(View.VISIBLE);
				contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView1.startAnimation(zomin);
			}
			zomin.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// With a single image the zoom repeats one second after it ends; otherwise the
					// rotate step follows.
					if (countImages == 1) {
						animationHandler.postDelayed(zoomRunnable, 1000);
					} else {
						animationHandler.postDelayed(rotateRunnable, 1000);
					}
				}
			});

		}
	}

	/**
	 * Shows image 1 rotating in on view 2 over whatever view 1 holds, then after one second loops
	 * to zoom when there are two images or moves on to the move step.
	 */
	private class RotateRunnable implements Runnable {

		@Override
		public void run() {
			rotate1 = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.rotate1);
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.startAnimation(rotate1);
			rotate1.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					if (countImages == 2) {
						animationHandler.postDelayed(zoomRunnable, 1000);
					} else {
						animationHandler.postDelayed(moveRunnable, 1000);
					}
				}
			});
		}
	}

	/**
	 * Puts image 1 under view 2 and moves image 2 in on top; after one second it loops to zoom
	 * when there are three images or goes on to the slide-down step.
	 */
	private class MoveRunnable implements Runnable {

		@Override
		public void run() {
			move = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.move);
			move1Animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.move1);

			contactImageView1.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.startAnimation(move);
			move.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (countImages == 3) {
						animationHandler.postDelayed(zoomRunnable, 1000);
					} else {
						animationHandler
								.postDelayed(slideDownRunnable, 1000);
					}
				}
			});

		}
	}

	/**
	 * Puts image 2 under view 2 and slides image 3 in from the top; after one second it loops to
	 * zoom when there are four images or goes on to the slide-up step.
	 */
	private class SlideDownRunnable implements Runnable {

		@Override
		public void run() {
			final Animation top = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.down_top);
			rotate2 = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.rotate2);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.startAnimation(top);

			top.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					if (countImages == 4) {
						animationHandler.postDelayed(zoomRunnable, 1000);
					} else {
						animationHandler.postDelayed(slideUpRunnable, 1000);
					}
				}

			});
		}

	}

	/**
	 * Puts image 3 under view 2 and slides image 4 in, then always loops back to zoom one second
	 * later, since image 4 is the last one stored.
	 */
	private class SlideUpRunnable implements Runnable {

		@Override
		public void run() {
			final Animation down = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_down);
			rotate2 = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.rotate2);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(4));
			contactImageView2.startAnimation(down);

			down.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animationHandler.postDelayed(zoomRunnable, 1000);

				}

			});

		}

	}

	// updates the call duration shown in timerValue
	public Runnable updateTimerThread = new Runnable() {

		// Example: an updatedTime of 125300 ms gives secs=125, mins=2 and secs=5, shown as "2:05";
		// the runnable re-posts itself with no delay, so it keeps running until onDestroy removes
		// it.
		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			timerValue
					.setText("" + mins + ":" + String.format("%02d", secs));

			customHandler.postDelayed(this, 0);
		}

	};

}
