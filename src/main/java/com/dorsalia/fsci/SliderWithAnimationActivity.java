/*
 * Shows a full-screen incoming-call screen over the lock screen, cycles the caller's photos
 * through a chain of animations, and lets the user answer, reject, reply by SMS or answer by
 * voice. onCreate decodes the '#'-separated image list from the intent into bitmapsArrayList,
 * starts a one-second ping loop on the glow pad and posts the first animation step. When each
 * step's animation ends, it posts the next step, or returns to the zoom step once countImages is
 * reached. Answering sends headset-hook key broadcasts and starts a self-reposting call timer,
 * while ending calls ITelephony.endCall through reflection and finishes. onPause tears down the
 * step chain and onResume rebuilds it, and onInit speaks the caller's name once the text-to-speech
 * engine is ready.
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
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract.PhoneLookup;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dorsalia.fsci.ScalingUtilities.ScalingLogic;
import com.dorsalia.slidertheme.GlowPadView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements OnInitListener so the TextToSpeech engine built in onCreate reports its readiness to
 * onInit.
 */
public class SliderWithAnimationActivity extends Activity implements OnInitListener {
	ImageView contactImageView1, contactImageView2;
	/**
	 * countImages is the number of '#'-separated entries in the intent extra, and it decides at
	 * which step the animation chain wraps back to the zoom step.
	 */
	int countImages = 0, imageIndex = 0;
	TextToSpeech tts;
	Button voice, speaker, cannedResponse, endButton, answer;
	Animation moveAnimation3, rotate1, rotate2, moveAnimation1, move, zomout;
	Bitmap bitmap;
	TextView txtViewIncomingNo, txtViewIncomingName;
	Handler glowHandler, animHandler;
	PingRunnable pingRunnable;
	GlowPadView glowPad;
	/**
	 * Flipped by the speaker button and passed straight to setSpeakerphoneOn.
	 */
	Boolean speakerON = false;
	AudioManager audioManager;
	ZoomInStep zoomInStep;
	RotateStep rotateStep;
	MoveStep moveStep;
	DownTopStep downTopStep;
	TopDownStep topDownStep;
	AppSettings appSettings;
	RelativeLayout relLayout;
	int orientation;
	ScalingUtilities scalingUtilities;
	/**
	 * Holds the showing instance from onCreate until finish, and null otherwise.
	 */
	static SliderWithAnimationActivity myInComingScreen;
	String contactNo;
	/**
	 * clickCount and starttime together track the double tap on the background layout.
	 */
	int clickCount = 0;
	private long starttime = 0;
	private TextView timerValue;
	/**
	 * The call timer shows timeSwapBuff plus the time since startTime, which is set when the call
	 * is answered.
	 */
	public static long timeInMilliseconds = 0L;
	public static long timeSwapBuff = 0L;
	static long updatedTime = 0L;
	private static long startTime = 0L;
	/**
	 * Longest gap in milliseconds between two taps that still counts as a double tap.
	 */
	private final int DURATION = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window win = getWindow();
		// These four flags wake the screen, keep it on and show this activity above the keyguard.
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setContentView(R.layout.activity_slider_with_animation);
		appSettings = AppSettings.getSettings(this);
		// Closes the missed-call screen if one is still open, so the two screens don't stack.
		if (MissedCallScreen.myMissedscreen != null) {
			MissedCallScreen.myMissedscreen.finish();
		}

		// A true status-bar setting keeps the status bar visible, and false makes the window
		// fullscreen.
		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Setting 0 locks portrait and 1 locks landscape, while any other value leaves the
		// orientation to the system.
		if (appSettings.getOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		myInComingScreen = this;
		// Passing this as the listener means onInit runs later, once the engine is ready; nothing
		// is spoken from onCreate itself.
		tts = new TextToSpeech(this, this);
		contactImageView1 = (ImageView) findViewById(R.id.contact_image1);
		contactImageView2 = (ImageView) findViewById(R.id.contact_image2);
		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
		voice = (Button) findViewById(R.id.voice);
		speaker = (Button) findViewById(R.id.speakerOn);
		cannedResponse = (Button) findViewById(R.id.canndResponse);
		endButton = (Button) findViewById(R.id.end);
		// The same color at both ends gives a flat fill that keeps the rounded shape from
		// setGradientColors.
		setGradientColors(appSettings.getEndBtnColor(), appSettings.getEndBtnColor(), endButton);
		timerValue = (TextView) findViewById(R.id.timerValue);

		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		buttonEffect(endButton);

		// Starts the ping loop at once; PingRunnable re-posts itself every second until endcall or
		// pickcall removes it.
		pingRunnable = new PingRunnable();
		glowHandler = new Handler();
		glowHandler.post(pingRunnable);
		scalingUtilities = new ScalingUtilities();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		final int height = displaymetrics.heightPixels;
		final int width = displaymetrics.widthPixels;

		final int newHeight;
		final int newWidth;
		// With the landscape setting, width and height are swapped so bitmaps are sized for
		// landscape even if the metrics were read in portrait. For example, metrics of 720x1280
		// give newWidth 1280 and newHeight 720.
		if (appSettings.getOrientation() == 1) {
			newHeight = width;
			newWidth = height;
		} else {
			newHeight = height;
			newWidth = width;
		}

		relLayout = (RelativeLayout) findViewById(R.id.lay);
		relLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_MASK strips the pointer index bits, so multi-touch up events still match
				// ACTION_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// Example: the first up at t=1000 stores starttime. A second up at t=1400 is
					// 400 ms later, within 500, so it finishes if the double-tap setting is on and
					// resets the count. A second up at t=1700 is 700 ms later, too slow, so it
					// starts over as a first tap.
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
							break;
						} else {
							clickCount = 1;
							starttime = System.currentTimeMillis();
						}

					}

					break;

				}
				// Returning true for ACTION_DOWN is what makes the view receive the following
				// ACTION_UP events.
				return true;
			}
		});
		Intent intent = getIntent();
		String animImages = intent.getStringExtra("animImageUri1");
		contactNo = intent.getStringExtra("Incoming_Number");
		MyUtility.contactNo = contactNo;
		// Each entry has the form "path^^angle", and entries are joined with '#'.
		String splitAnimImages[] = animImages.split("#");
		countImages = splitAnimImages.length;

		for (int i = 0; i < splitAnimImages.length; i++) {
			String image = splitAnimImages[i];

			// split takes a regular expression, and '^' is an anchor there, so the separator is
			// quoted to match it literally.
			String pathAndAngle[] = image.split(Pattern.quote("^^"));

			// If the angle part is missing or not a number, orientation keeps the value parsed for
			// the previous entry, which is 0 before any entry has set it.
			try {
				orientation = Integer.parseInt(pathAndAngle[1]);
			} catch (Exception e) {
			}
			try {
				// Decodes the image to fit the screen, then crops it to exactly newWidth by
				// newHeight; the intermediate bitmap is recycled once the crop exists.
				bitmap = scalingUtilities.decodeResourceFromURI(newWidth, newHeight, ScalingLogic.FIT, this, Uri.fromFile(new File(pathAndAngle[0])), orientation);
				Bitmap bitmap1 = scalingUtilities.createScaledBitmap(bitmap, newWidth, newHeight, ScalingLogic.CROP);
				bitmap.recycle();
				bitmap = bitmap1;
			}

			catch (Exception e) {
				// On any failure the default image is scaled the same way, so every entry still
				// yields a bitmap of screen size.
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
				Bitmap bitmap1 = scalingUtilities.createScaledBitmap(bitmap, newWidth, newHeight, ScalingLogic.CROP);
				bitmap.recycle();
				bitmap = bitmap1;
			}

			// Only indexes 0 to 4 are stored, so bitmapsArrayList holds at most five images even
			// when countImages is larger. Image 0 is also shown at once on the first view.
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

		animHandler = new Handler();

		zoomInStep = new ZoomInStep();
		rotateStep = new RotateStep();
		moveStep = new MoveStep();
		downTopStep = new DownTopStep();
		topDownStep = new TopDownStep();

		// Starts the animation chain. onResume sees that zoomInStep is non-null and does not post
		// it a second time.
		animHandler.post(zoomInStep);
		txtViewIncomingNo.setTextSize(17);
		txtViewIncomingNo.setText(contactNo);
		// getContactName falls back to the number when no contact matches.
		txtViewIncomingName.setText(getContactName(contactNo));
		txtViewIncomingName.setTextSize(25);
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);

		glowPad = (GlowPadView) findViewById(R.id.incomingCallWidget);
		glowPad.setPointsMultiplier(12);
		glowPad.setOnTriggerListener(new GlowPadView.OnTriggerListener() {
			public void onGrabbedStateChange(View v, int handle) {

			}

			public void onFinishFinalAnimation() {

			}

			// Target 0 answers the call, and any other target rejects it.
			public void onTrigger(View v, int target) {
				if (target == 0) {
					// Shutting the engine down stops any announcement once the call is answered.
					tts.shutdown();

					pickcall();
					if (appSettings.getVibrateAnswer()) {
						Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(300);
					}

					// Swaps the glow pad for the in-call controls; the canned-response button is
					// hidden because the call is already answered.
					voice.setVisibility(View.VISIBLE);
					cannedResponse.setVisibility(View.GONE);
					speaker.setVisibility(View.VISIBLE);
					endButton.setVisibility(View.VISIBLE);
					timerValue.setVisibility(View.VISIBLE);

					glowPad.setVisibility(View.GONE);
					// The timer is moved to the right edge, above lnlayout.
					RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);
					timerValue.setLayoutParams(prm);
					// startTime must be set before the timer runs, or the first reading would
					// count from uptime zero.
					startTime = SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);
				} else {
					endcall();
					if (appSettings.getVibrateEnd()) {
						Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(300);
					}
				}

			}

			public void onGrabbed(View v, int handle) {
			}

			public void onReleased(View v, int handle) {
			}

			// Converts dp to pixels and rounds by adding 0.5 before truncating. For example, 10 dp
			// at density 2.0 gives 20.5, which becomes 20.
			private int dpToPx(int dpValue) {
				float scale = getResources().getDisplayMetrics().density;
				return (int) (dpValue * scale + 0.5f);
			}
		});

		// Handler Of End Button Of IncomingCallScreen
		endButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				endcall();
				if (appSettings.getVibrateEnd()) {
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(300);
				}
			}
		});

		// Handler Of Voice Button Of IncomingCallScreen
		voice.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// Request code 1 is what onActivityResult checks to recognise this result.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

				// Display an hint to the user about what he should say.
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");

				// Start the Voice recognizer activity for the result.
				startActivityForResult(intent, 1);
			}

		});

		// Handler Of Speaker Button Of IncomingCallScreen

		speaker.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Each press flips the state and shows the icon for the opposite action.
				if (!speakerON) {
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
				} else {
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
				}

				// The audio mode is set to in-call before speakerphone is switched, on every
				// press.
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				audioManager.setMode(AudioManager.MODE_IN_CALL);

				audioManager.setSpeakerphoneOn(speakerON);

			}
		});

		// Handler Of CannedResponse Button Of IncomingCallScreen
		cannedResponse.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// creating dialog from scratch
				showCannedDialog();
			}
		});

		// Handler Of End Button Of IncomingCallScreen
		endButton.setOnLongClickListener(new OnLongClickListener() {
			// Returning true consumes the long press, so the click listener does not also end the
			// call.
			public boolean onLongClick(View arg0) {

				showCannedDialog();
				return true;
			}

		});

	}

	/**
	 * Builds a new dialog on each call with the five canned texts from settings. Tapping one sends
	 * it by SMS to the caller, dismisses the dialog and ends the call.
	 */
	protected void showCannedDialog() {

		final Dialog canneddialog = new Dialog(this);
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window m = canneddialog.getWindow();

		m.setGravity(Gravity.TOP);
		m.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		canneddialog.setContentView(R.layout.canneddialog);
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);

		((TextView) canneddialog.findViewById(R.id.canned1)).setText(appSettings.getCannedResponse1());
		((TextView) canneddialog.findViewById(R.id.canned2)).setText(appSettings.getCannedResponse2());
		((TextView) canneddialog.findViewById(R.id.canned3)).setText(appSettings.getCannedResponse3());
		((TextView) canneddialog.findViewById(R.id.canned4)).setText(appSettings.getCannedResponse4());
		((TextView) canneddialog.findViewById(R.id.canned5)).setText(appSettings.getCannedResponse5());

		// Gives each canned-response row the same touch tint as the call buttons.
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned1));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned2));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned3));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned4));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned5));

		((TextView) canneddialog.findViewById(R.id.canned1)).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The text is read from the view at tap time, so it matches what the dialog shows.
				sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned1)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});

		((TextView) canneddialog.findViewById(R.id.canned2)).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned2)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});

		((TextView) canneddialog.findViewById(R.id.canned3)).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned3)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});

		((TextView) canneddialog.findViewById(R.id.canned4)).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned4)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});

		((TextView) canneddialog.findViewById(R.id.canned5)).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned5)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		canneddialog.show();

	}

	/**
	 * Sends one single-part SMS with no sent or delivery intents, so success or failure is not
	 * reported here.
	 */
	private void sendmsg(String contactNo, String message) {

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(contactNo, null, message, null, null);

	}

	/**
	 * Starts from the old Contacts URI and name column, then switches to ContactsContract
	 * PhoneLookup through reflection when that class exists. Returns the first row's name, or the
	 * contactNo field when no row matches or the name is empty.
	 */
	private String getContactName(String phoneNo) {

		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { Contacts.People.NAME };
		try {
			Class<?> c = Class.forName("android.provider.ContactsContract$PhoneLookup");
			// CONTENT_FILTER_URI is a static field, so the argument to get is ignored.
			mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
			projection = new String[] { "display_name" };
		} catch (Exception e) {
		}

		// Encoding keeps characters such as '+' or '#' in the number from breaking the URI path.
		Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNo));
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

		String contactName = "";
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}

		cursor.close();
		if (contactName.equals("")) {
			contactName = contactNo;
		}

		return contactName;

	}

	/**
	 * Handling the received Intents for the result of voice try
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result of request code 1, the voice recognizer, is handled.
		super.onActivityResult(requestCode, resultCode, data);
		// If Voice recognition is successful then it returns RESULT_OK
		if (requestCode == 1 && resultCode == RESULT_OK) {

			// The recognized phrases, the dialog and the caller's number go to VoiceAdapter, which
			// fills the list.
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			Dialog dialog = new Dialog(this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

			// Changes the window attributes in place to give the dialog its enter and exit
			// animation style.
			lp.windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);
			VoiceAdapter adapter = new VoiceAdapter(dialog, this, matches, contactNo);
			dlist.setAdapter(adapter);
		}

	}

	/**
	 * Elapsed time is uptime minus startTime plus timeSwapBuff. For example, 75,300 ms gives 75 s,
	 * which shows as "1:15". The runnable re-posts itself with no delay and keeps going until
	 * onDestroy removes it.
	 */
	public Runnable updateTimerThread = new Runnable() {
		public void run() {
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;

			timerValue.setText("" + mins + ":" + String.format("%02d", secs));
			customHandler.postDelayed(this, 0);

		}
	};
	/**
	 * Created at construction on the main thread, so the timer's updates touch timerValue on the
	 * UI thread.
	 */
	Handler customHandler = new Handler();

	// ****************************************************************************************************
	// Method for button touch effect
	// ****************************************************************************************************

	private void buttonEffect(View button) {
		// Tints the background while a press is held and clears it on release or cancel. Returning
		// false lets the click and long-click listeners still receive the event.
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Applies a fixed color over the background with SRC_ATOP, so only the
					// drawable's existing pixels are tinted.
					v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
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

	// Animation

	private class ZoomInStep implements Runnable {

		@Override
		public void run() {

			// A fresh animation is loaded on every run, so each listener belongs to one pass.
			Animation zomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
			Bitmap bitmap = null;

			// On the first pass the second view has no bitmap drawable, so the cast or getBitmap
			// fails and bitmap stays null.
			try {
				bitmap = ((BitmapDrawable) contactImageView2.getDrawable()).getBitmap();
			} catch (Exception e) {

			}

			// On later passes, the previous top image becomes the backdrop on view 1, and image 0
			// zooms in on view 2 above it.
			if (bitmap != null) {
				contactImageView1.setImageBitmap(bitmap);
				contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView2.startAnimation(zomin);
			} else {
				// First pass only: image 0 zooms in on view 1 alone.
				contactImageView2.setVisibility(View.GONE);
				contactImageView1.setVisibility(View.VISIBLE);
				contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView1.startAnimation(zomin);
			}
			// The listener can be attached after startAnimation because the end callback arrives
			// later on the main thread.
			zomin.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// One image makes the zoom repeat itself. Otherwise the chain runs zoom,
					// rotate, move, down-top, top-down, and each step returns to zoom when
					// countImages equals its image count. For example, three images give zoom,
					// rotate, move, zoom.
					if (countImages == 1) {
						animHandler.postDelayed(zoomInStep, 1000);
					} else {
						animHandler.postDelayed(rotateStep, 1000);
					}
				}

			});

		}

	}

	/**
	 * Rotates image 1 in on view 2, over view 1, which still shows the previous image.
	 */
	private class RotateStep implements Runnable {

		@Override
		public void run() {
			rotate1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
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
					// With two images, the chain goes back to the zoom step here.
					if (countImages == 2) {
						animHandler.postDelayed(zoomInStep, 1000);
					} else {
						animHandler.postDelayed(moveStep, 1000);
					}
				}
			});

		}

	}

	/**
	 * Image 1 becomes the backdrop on view 1 while image 2 slides in on view 2.
	 */
	private class MoveStep implements Runnable {

		@Override
		public void run() {
			move = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
			moveAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move1);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.startAnimation(move);
			move.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// With three images, the chain goes back to the zoom step here.
					if (countImages == 3) {
						animHandler.postDelayed(zoomInStep, 1000);
					} else {
						animHandler.postDelayed(downTopStep, 1000);
					}

				}
			});
		}

	}

	/**
	 * Image 2 becomes the backdrop while image 3 moves in from the bottom on view 2.
	 */
	private class DownTopStep implements Runnable {

		@Override
		public void run() {
			Animation top = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down_top);
			rotate2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate2);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.startAnimation(top);
			top.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// With four images, the chain goes back to the zoom step here.
					if (countImages == 4) {
						animHandler.postDelayed(zoomInStep, 1000);
					} else {
						animHandler.postDelayed(topDownStep, 1000);
					}

				}
			});
		}

	}

	/**
	 * Last step, reached only with five or more entries: image 3 is the backdrop, image 4 comes in
	 * from the top, and the chain then returns to the zoom step.
	 */
	private class TopDownStep implements Runnable {

		@Override
		public void run() {
			Animation down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
			rotate2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate2);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(4));
			contactImageView2.startAnimation(down);
			down.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animHandler.postDelayed(zoomInStep, 1000);
				}
			});
		}

	}

	// **************************************************************************************************
	// Method for getting orientation of Image
	// **************************************************************************************************

	private int getExifOrientation(String filepath) {
		// Maps the EXIF orientation tag to 90, 180 or 270 degrees. An unreadable file, a missing
		// tag or any other tag value gives 0.
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}

		if (exif != null) {
			// -1 is the default returned when the tag is absent.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

			}
		}
		return degree;
	}

	/**
	 * This function will end the current call
	 */
	protected void endcall() {

		// getITelephony is a private TelephonyManager method, so it is looked up by reflection and
		// made accessible. If any step throws, a toast is shown and the ping loop keeps running.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(
					Context.TELEPHONY_SERVICE);

			// Get the getITelephony() method
			Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
			Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

			// Ignore that the method is supposed to be private
			methodGetITelephony.setAccessible(true);

			// Invoke getITelephony() to get the ITelephony interface
			ITelephony telephonyInterface = (ITelephony) methodGetITelephony.invoke(telephonyManager);

			// End the call through ITelephony
			telephonyInterface.endCall();
			// The glow pad ping stops only after endCall succeeded.
			glowHandler.removeCallbacks(pingRunnable);
			pingRunnable = null;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
			// If anything went wrong we wind up here
		}

		// The screen finishes whether or not the call was ended.
		finish();
	}

	/**
	 * This function will receive the current call
	 */
	protected void pickcall() {
		// Simulate a press and release of the headset button to pick up the call
		Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// Sends a headset-hook press and then a release as ordered broadcasts limited to receivers
		// holding the given permission; the release must follow the press.
		keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
		Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// The release follows the press.
		buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
		// Stops the glow pad ping once the answer broadcasts are sent.
		glowHandler.removeCallbacks(pingRunnable);
		pingRunnable = null;

	}

	@Override
	public void finish() {
		super.finish();
		// Clears the static reference whenever the screen finishes, including through endcall and
		// the double tap.
		myInComingScreen = null;
	}

	@Override
	public void onInit(int status) {
		// Speaking happens only when the engine started, US English is available and the
		// incoming-call announcement setting is on.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// Nothing is spoken when the language is unavailable
			} else {
				if (appSettings.getTTSIncomingCall()) {
					// audioFlag: 0 normal, 1 silent, 2 vibrate
					if (MyUtility.audioFlag == 0) {
						// In normal mode, known contacts are always announced, and unknown numbers
						// only when the unknown-contact setting is on.
						if (!contactExists(this, contactNo)) {
							if (appSettings.getTTSUnknownContact()) {
								speakOut();
							}
						} else if (contactExists(this, contactNo)) {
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
					// Resets the flag to -1, which matches none of the branches above, once the
					// announcement check has run.
					MyUtility.audioFlag = -1;
				}
			}
		}

	}

	/**
	 * A null number returns false. Otherwise it returns true when the PhoneLookup query has at
	 * least one row, and the finally block closes the cursor on both paths.
	 */
	public boolean contactExists(Activity activity, String number) {
		// number is the phone number
		if (number == null) {
			return false;
		}
		Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] mPhoneNumberProjection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
		Cursor cur = activity.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
		try {
			if (cur.moveToFirst()) {
				return true;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	private void speakOut() {
		// QUEUE_FLUSH drops anything still queued, so only this announcement plays.
		tts.speak("Incoming call from " + getContactName(contactNo), TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Re-posts the instance held in the pingRunnable field, so removing that instance from
	 * glowHandler ends the loop.
	 */
	private class PingRunnable implements Runnable {
		public void run() {
			glowPad.ping();
			glowHandler.postDelayed(pingRunnable, 1000);
		}
	}

	/**
	 * Stops speech, then shuts the engine down and drops the reference, so later calls do nothing.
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
		{
			try {

				// Nulling the step fields marks the chain as stopped, which onResume checks.
				// removeCallbacksAndMessages(null) drops every pending step, and clearAnimation
				// stops the running ones.
				zoomInStep = null;
				rotateStep = null;
				moveStep = null;
				downTopStep = null;
				topDownStep = null;
				animHandler.removeCallbacksAndMessages(null);
				contactImageView1.clearAnimation();
				contactImageView2.clearAnimation();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * The slideshow that onPause stopped starts again from its first image.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate the steps already exist, so this restarts the chain only after onPause
		// has torn it down.
		if (zoomInStep == null) {
			zoomInStep = new ZoomInStep();
			rotateStep = new RotateStep();
			moveStep = new MoveStep();
			downTopStep = new DownTopStep();
			topDownStep = new TopDownStep();
			animHandler.post(zoomInStep);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the speech engine unless it was already nulled by unloadTTS.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// The call timer re-posts itself, so it is removed here or it would run on forever.
		customHandler.removeCallbacks(updateTimerThread);
		super.onDestroy();
		// Removes the ping loop in case neither endcall nor pickcall removed it.
		glowHandler.removeCallbacks(pingRunnable);
	}

	public void setGradientColors(int bottomColor, int topColor, Button btn) {
		// The first color is drawn at the bottom and the second at the top; the rectangle gets
		// 55-pixel rounded corners.
		GradientDrawable shader = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { bottomColor, topColor });
		shader.setShape(GradientDrawable.RECTANGLE);
		shader.setCornerRadius(55);
		btn.setBackgroundDrawable(shader);
	}

	/**
	 * Initialised at construction, before onCreate fills it, so the steps read images by index 0
	 * to 4.
	 */
	ArrayList<Bitmap> bitmapsArrayList = new ArrayList<Bitmap>();

}
