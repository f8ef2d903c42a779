/*
 * Shows a full-screen incoming-call screen over the lock screen. It displays the caller's name or
 * number and a looping slideshow of up to five images, with controls to answer, reject, reply by
 * SMS, toggle the speakerphone or dictate a reply. onCreate decodes the image list from the
 * launching intent into bitmapsArrayList and posts MyRunnable1; each MyRunnableN animates image N
 * in, and SetAnimation posts the next runnable one second after that animation ends, wrapping to
 * the first after countImages steps. Answering starts a call timer on customHandler, while
 * rejecting or sending a canned reply goes through endcall, which finishes the screen. The static
 * myIncomingScreen points at the live instance until finish or onDestroy.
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
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.talnonex.example.MySwitch;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class SliderZoomInAnimationSmallActivity extends Activity implements
		OnInitListener {

	RelativeLayout relLayout;
	MySwitch acceptCall;
	MySwitch rejectCall;
	TextToSpeech tts;
	ScalingUtilities scalingUtilities;
	Bitmap bitmap;
	ImageView contactImageView1, contactImageView2;
	int orientation;
	/**
	 * Number of '#'-separated entries in the image extra; SetAnimation compares it with the
	 * current step to decide when the slideshow wraps back to MyRunnable1.
	 */
	int countImages = 0;
	Animation animation;
	int i = 0;
	/**
	 * Scaled bitmaps in intent order, at most five; MyRunnableN reads index N-1, and SetAnimation
	 * posts runnable N only when countImages is at least N, so each read index exists.
	 */
	ArrayList<Bitmap> bitmapsArrayList = new ArrayList<Bitmap>();
	/**
	 * Main-thread handler that schedules the slideshow runnables; onPause removes every callback
	 * and message queued on it.
	 */
	Handler h;
	/**
	 * onPause sets r1 to r5 to null, and onResume treats a null r1 as the signal to rebuild them
	 * and restart the slideshow.
	 */
	MyRunnable1 r1;
	MyRunnable2 r2;
	MyRunnable3 r3;
	MyRunnable4 r4;
	MyRunnable5 r5;
	TextView txtViewIncomingNo;
	TextView txtViewIncomingName;
	/**
	 * Set in onCreate and cleared in finish and onDestroy, so it is non-null only while this
	 * screen is live.
	 */
	static SliderZoomInAnimationSmallActivity myIncomingScreen;
	/**
	 * Current speakerphone state; the speaker button flips it and then applies it to the
	 * AudioManager.
	 */
	Boolean speakerON = false;
	Button voice, speaker, cannedResponse;
	String contactNo;
	AudioManager audioManager;
	/**
	 * Uptime in milliseconds at the moment the call is answered; the timer measures elapsed time
	 * from here.
	 */
	private long startTime = 0L;
	Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;
	/**
	 * Added to the elapsed time in updateTimerThread; while it stays 0 the timer shows only the
	 * time since answering.
	 */
	public long timeSwapBuff = 0L;
	static long updatedTime = 0L;
	private TextView timerValue;
	/**
	 * Animation choice from the intent extra: 0 zoom, 1 rotate, 2 top-down, 3 move; any other
	 * value loads nothing new, so the animation field keeps its previous value.
	 */
	int AnimationNo;
	/**
	 * Counts taps (finger lifts) on the background layout for double-tap detection; it is reset to
	 * 0 or 1 once a second tap has been judged.
	 */
	int clickCount = 0;
	// Time of the first tap, for double tap detection
	private long starttime = 0;
	/**
	 * Largest gap in milliseconds between two taps that still counts as a double tap.
	 */
	private final int DURATION = 500;
	/**
	 * Redraws the call timer as m:ss and reposts itself with no delay, so it keeps running until
	 * onDestroy removes it. Example: updatedTime 125000 gives secs 125, then mins 2 and secs 5,
	 * shown as "2:05".
	 */
	public Runnable updateTimerThread = new Runnable() {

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
	AppSettings appSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = this.getWindow();
		// Together these flags let the call screen appear above the keyguard, wake the display and
		// keep it on while the screen is shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_slider_zoom_in_animation_small);

		myIncomingScreen = this;

		// Closes a missed-call screen that is still open, so only one call screen is visible.
		if (MissedCallScreen.myMissedscreen != null) {
			MissedCallScreen.myMissedscreen.finish();
		}

		// Settings drive almost every branch below: status bar, orientation, double tap, vibration
		// and text-to-speech.
		appSettings = AppSettings.getSettings(SliderZoomInAnimationSmallActivity.this);

		// to enable/disable status bar
		if (!appSettings.getStatusBar()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// to set portrait mode
		if (appSettings.getOrientation() == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// to set landscape mode
		else if (appSettings.getOrientation() == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Text-to-speech starts asynchronously; onInit runs once the engine is ready, and that is
		// where the caller gets announced.
		tts = new TextToSpeech(SliderZoomInAnimationSmallActivity.this, this);

		contactImageView1 = (ImageView) findViewById(R.id.contact_image1);
		contactImageView2 = (ImageView) findViewById(R.id.contact_image2);

		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
		timerValue = (TextView) findViewById(R.id.timerValue);

		voice = (Button) findViewById(R.id.voice);
		speaker = (Button) findViewById(R.id.speakerOn);
		cannedResponse = (Button) findViewById(R.id.canndResponse);
		acceptCall = (MySwitch) findViewById(R.id.switch3);
		rejectCall = (MySwitch) findViewById(R.id.switch4);
		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		relLayout = (RelativeLayout) findViewById(R.id.lay);

		// Double tap on the background closes the screen when the setting allows. Example: taps at
		// 0 and 400 ms give 400 ≤ 500, so the screen finishes. Taps at 0 and 800 ms fail the test,
		// and the second tap becomes the new first tap. Returning true consumes every touch on the
		// layout.
		relLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					clickCount++;
					if (clickCount == 1) {
						starttime = System.currentTimeMillis();

					} else if (clickCount == 2) {
						long duration = System.currentTimeMillis() - starttime;
						if (duration <= DURATION) {
							if(appSettings.getDoubleTap())	{
								finish();	
							}
							
							// The count resets after a quick second tap even when the double-tap
							// setting is off, so the next tap starts a fresh pair.
							clickCount = 0;
						} else {
							clickCount = 1;
							starttime = System.currentTimeMillis();
						}
					}

					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					break;

				}
				return true;
			}

		});

		scalingUtilities = new ScalingUtilities();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenHeight, screenWidth;

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// When landscape is forced, width and height are swapped so the images are scaled for the
		// landscape frame.
		if(appSettings.getOrientation()==1)
		{
			screenHeight = metrics.widthPixels;
			screenWidth = metrics.heightPixels;
		}
		
		Intent intent = getIntent();
		// The extra must be present, because split is called on it directly; its entries take the
		// form "path^^rotation" joined by '#'.
		String imageUri = intent.getStringExtra("animImageUri1");

		contactNo = intent.getStringExtra("Incoming_Number");
		MyUtility.contactNo = contactNo;
		String contactname = getContactName(contactNo);
		AnimationNo = intent.getIntExtra("AnimationNo", 0);

		String[] imagesFileNames = imageUri.split("#");

		countImages = imagesFileNames.length;

		for (int i = 0; i < countImages; ++i) {

			// "^" is a regex metacharacter, so the separator is quoted. Example:
			// "/sdcard/a.jpg^^90" yields the path and "90".
			String[] filePathAndOrientation = imagesFileNames[i]
					.split(Pattern.quote("^^"));

			// to get the photo orientation so as to supply it to the
			// decodeResourceFromUri() method
			try {
				// A missing or non-numeric rotation is ignored, so orientation keeps the previous
				// entry's value, or 0 for the first entry.
				orientation = Integer.parseInt(filePathAndOrientation[1]);
			} catch (Exception e) {
			}

			try {
				// Decodes to fit the screen, then crop-scales to exactly the screen size,
				// recycling the intermediate bitmap. Any failure falls back to the bundled default
				// image, scaled the same way.
				bitmap = scalingUtilities.decodeResourceFromURI(screenWidth,
						screenHeight, ScalingUtilities.ScalingLogic.FIT,
						SliderZoomInAnimationSmallActivity.this,
						Uri.fromFile(new File(filePathAndOrientation[0])),
						orientation);
				// Scale the bitmap down to fit aptly on the screen
				// based on its resolution and the screen's resolution
				Bitmap scaledBitmap = scalingUtilities.createScaledBitmap(
						bitmap, screenWidth, screenHeight,
						ScalingUtilities.ScalingLogic.CROP);
				bitmap.recycle();

				bitmap = scaledBitmap;
			} catch (Exception e) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_image);
				Bitmap scaledBitmap = scalingUtilities.createScaledBitmap(
						bitmap, screenWidth, screenHeight,
						ScalingUtilities.ScalingLogic.CROP);
				bitmap.recycle();

				bitmap = scaledBitmap;
			}

			// Only the first five images are kept; the first one is also shown at once in
			// contactImageView1 before the slideshow starts.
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
		// The handler and runnables are created only after bitmapsArrayList is filled, because
		// MyRunnable1 reads index 0 on its first run.
		h = new Handler();

		r1 = new MyRunnable1();
		r2 = new MyRunnable2();
		r3 = new MyRunnable3();
		r4 = new MyRunnable4();
		r5 = new MyRunnable5();

		h.post(r1);

		txtViewIncomingNo.setTextSize(20);

		txtViewIncomingNo.setText(contactNo);
		txtViewIncomingName.setText(contactname);
		txtViewIncomingName.setTextSize(30);
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);
		acceptCall.toggle();
		acceptCall.fixate(true);
		// Checking the reject switch ends the call, which also finishes the screen, then gives an
		// optional 300 ms vibration.
		rejectCall
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							endcall();
							if(appSettings.getVibrateEnd())	{
								Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								v.vibrate(300);
							}
							
						}
					}
				});
		// to answer a call
		acceptCall.setOnChangeAttemptListener(new MySwitch.OnChangeAttemptListener() {

			@Override
			public void onChangeAttempted(boolean isChecked) {

				if (isChecked) {

					// Shutting the engine down stops any announcement still in progress once the
					// call is answered.
					tts.shutdown();// As soon as answer call TTS will be shutdown.
					
					// Answers by sending a headset-hook key-down, then a key-up, as ordered
					// media-button broadcasts. Only receivers holding CALL_PRIVILEGED receive them.
					Intent answer = new Intent("android.intent.action.MEDIA_BUTTON");
        			answer.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        			getApplicationContext().sendOrderedBroadcast(answer, "android.permission.CALL_PRIVILEGED");
        			Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
        			keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        			getApplicationContext().sendOrderedBroadcast(keyUp, "android.permission.CALL_PRIVILEGED");
        			
        			if(appSettings.getVibrateAnswer())	{
	                	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	                	v.vibrate(300);
        			}					
					
					// After answering, the screen offers voice and speaker controls; the canned
					// reply and answer controls are hidden, and the timer is shown.
					voice.setVisibility(View.VISIBLE);
					cannedResponse.setVisibility(View.GONE);
					speaker.setVisibility(View.VISIBLE);
					acceptCall.setVisibility(View.GONE);
					timerValue.setVisibility(View.VISIBLE);
					
					// Moves the timer to the right edge, above the view with id lnlayout.
					RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);

					timerValue.setLayoutParams(prm);
					// startTime must be set before the timer runnable is posted, or the first
					// elapsed value would be measured from 0.
					startTime = SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);
				}
			}
		});
		// to mute sound or not
		speaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the flag and the icon (volume_off while the speaker is on), then forces
				// in-call audio mode before applying the speakerphone state.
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
			public void onClick(View arg0) {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Voice recognition Demo...");
				// Request code 1 is the value onActivityResult checks for to handle the
				// recognition results.
				startActivityForResult(intent, 1);
			}
		});

		cannedResponse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCannedDialog();
			}
		});

		// A long press on the reject switch opens the same canned-reply dialog as the canned
		// button.
		rejectCall.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showCannedDialog();
				return true;
			}
		});

	}

	/**
	 * Builds a full-screen, cancelable dialog whose five entries show the canned replies from the
	 * settings. Tapping an entry sends its current text as an SMS to contactNo, dismisses the
	 * dialog and ends the call, which also finishes this screen.
	 */
	protected void showCannedDialog() {
		final Dialog canneddialog = new Dialog(
				SliderZoomInAnimationSmallActivity.this);
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window1 = canneddialog.getWindow();
		window1.setGravity(Gravity.TOP);
		window1.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		canneddialog.setContentView(R.layout.canneddialog);
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);

		((TextView) canneddialog.findViewById(R.id.canned1)).setText(appSettings
				.getCannedResponse1());
		((TextView) canneddialog.findViewById(R.id.canned2)).setText(appSettings
				.getCannedResponse2());
		((TextView) canneddialog.findViewById(R.id.canned3)).setText(appSettings
				.getCannedResponse3());
		((TextView) canneddialog.findViewById(R.id.canned4)).setText(appSettings
				.getCannedResponse4());
		((TextView) canneddialog.findViewById(R.id.canned5)).setText(appSettings
				.getCannedResponse5());

		buttonEffect((TextView) canneddialog.findViewById(R.id.canned1));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned2));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned3));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned4));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned5));

		((TextView) canneddialog.findViewById(R.id.canned1))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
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
	 * Sends one text message with no service-centre address and no sent or delivery intents, so no
	 * result comes back to this screen.
	 */
	private void sendmsg(String contactNo, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(contactNo, null, message, null, null);
	}

	/**
	 * First step of each slideshow cycle. If contactImageView2 already holds a bitmap from the
	 * previous cycle, that image becomes the backdrop in contactImageView1 and image 0 animates in
	 * on contactImageView2. Otherwise, when the drawable is absent or not a BitmapDrawable, the
	 * call throws, the exception is swallowed, and image 0 animates on contactImageView1 alone.
	 */
	private class MyRunnable1 implements Runnable {

		@Override
		public void run() {

			switch (AnimationNo) {

			case 0:// Zoom in Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:// Rotate Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:// Top Down Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:// Move Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.move);
				break;
			default:
				break;
			}

			Bitmap bitMap = null;
			try {
				Drawable drawable = contactImageView2.getDrawable();
				bitMap = ((BitmapDrawable) drawable).getBitmap();
			} catch (Exception e) {
			}

			if (bitMap != null) {
				contactImageView1.setImageBitmap(bitMap);
				contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView2.startAnimation(animation);
			}
			else{
				contactImageView2.setVisibility(View.GONE);
				contactImageView1.setVisibility(View.VISIBLE);
				contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView1.startAnimation(animation);
			}
			
			SetAnimation(animation, 1);

		}

	}

	/**
	 * Animates image 1 in on contactImageView2; unlike steps 3 to 5, it leaves contactImageView1
	 * as it was.
	 */
	private class MyRunnable2 implements Runnable {

		@Override
		public void run() {

			switch (AnimationNo) {

			case 0:// Zoom in Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:// Rotate Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:// Top Down Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:// Move Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.move);
				break;
			default:
				break;
			}

			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.startAnimation(animation);
			SetAnimation(animation, 2);

		}

	}

	/**
	 * Puts image 1 in contactImageView1 as the backdrop and animates image 2 over it on
	 * contactImageView2.
	 */
	private class MyRunnable3 implements Runnable {

		@Override
		public void run() {

			switch (AnimationNo) {

			case 0:// Zoom in Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:// Rotate Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:// Top Down Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:// Move Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.move);
				break;
			default:
				break;
			}

			contactImageView1.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.startAnimation(animation);
			SetAnimation(animation, 3);

		}

	}

	/**
	 * Puts image 2 in contactImageView1 as the backdrop and animates image 3 over it.
	 */
	private class MyRunnable4 implements Runnable {

		@Override
		public void run() {

			switch (AnimationNo) {

			case 0:// Zoom in Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:// Rotate Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:// Top Down Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:// Move Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.move);
				break;
			default:
				break;
			}

			contactImageView1.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.startAnimation(animation);
			SetAnimation(animation, 4);

		}

	}

	/**
	 * Puts image 3 in contactImageView1 as the backdrop and animates image 4 over it; SetAnimation
	 * always wraps to step 1 after this step.
	 */
	private class MyRunnable5 implements Runnable {
		@Override
		public void run() {

			switch (AnimationNo) {

			case 0:// Zoom in Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:// Rotate Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:// Top Down Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:// Move Animation
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.move);
				break;
			default:
				break;
			}

			contactImageView1.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(4));
			contactImageView2.startAnimation(animation);
			SetAnimation(animation, 5);

		}

	}

	/**
	 * Chains the slideshow: when step r's animation ends, the next step is posted one second
	 * later, or step 1 when r equals countImages. Example: with countImages 3 the order is r1, r2,
	 * r3, r1, and so on. Each runnable loads a fresh Animation, so each gets its own listener.
	 */
	public void SetAnimation(Animation animation, final int r) {
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				switch (r) {
				case 1:

					if (countImages == 1) {
						h.postDelayed(r1, 1000);
					} else {
						h.postDelayed(r2, 1000);
					}
					break;

				case 2:

					if (countImages == 2) {
						h.postDelayed(r1, 1000);
					} else {
						h.postDelayed(r3, 1000);
					}

					break;

				case 3:

					if (countImages == 3) {
						h.postDelayed(r1, 1000);
					} else {
						h.postDelayed(r4, 1000);
					}

					break;

				case 4:

					if (countImages == 4) {
						h.postDelayed(r1, 1000);
					} else {
						h.postDelayed(r5, 1000);
					}

					break;

				case 5:

					h.postDelayed(r1, 1000);

					break;

				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

	}

	/**
	 * Clears the static reference as soon as the screen finishes, before onDestroy runs.
	 */
	@Override
	public void finish() {
		super.finish();
		myIncomingScreen = null;
	}

	/**
	 * Looks the number up with PhoneLookup, reached by reflection; if that class or field is
	 * unavailable, the legacy Contacts phone filter and People.NAME are used instead. Returns the
	 * first row's name, or the number itself when no row matches or the name is empty.
	 */
	private String getContactName(String phoneNumber) {

		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		 String[] mProjection = { Contacts.People.NAME };
	      try {
	          Class<?> c =
	Class.forName("android.provider.ContactsContract$PhoneLookup");
	          // CONTENT_FILTER_URI is static, so the argument passed to Field.get is ignored.
	          mBaseUri =(Uri)c.getField("CONTENT_FILTER_URI").get(mBaseUri);
	          mProjection =new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME };
	      }
	      catch (Exception e) {
	    
	      }
	      Uri uri =  Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));

	       Cursor c = getContentResolver().query(uri, mProjection, null, null, null);
		    String contactName="";
			if (c.moveToFirst())
				contactName = c.getString(0);

			c.close();

			if (!contactName.equals(""))
				return contactName;
			else
				return phoneNumber;
	}

	/**
	 * Tints the view's background with a fixed colour while it is pressed and clears the tint on
	 * release or cancel. The view must have a background. Returning false lets the view's own
	 * click and long-click handling still run.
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
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only successful results from the voice button's request code 1. The recognizer's
		// candidate phrases are shown in a dialog through VoiceAdapter, which also receives the
		// dialog and the caller's number.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Fill the list view with the strings the recognizer thought it
			// could have heard
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			final Dialog dialog = new Dialog(
					SliderZoomInAnimationSmallActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.dialog_listview_for_speech);

			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);
			dlist.setAdapter(new VoiceAdapter(dialog,
					SliderZoomInAnimationSmallActivity.this, matches, contactNo));

		}
	}

	/**
	 * Converts the EXIF orientation tag of the file at filepath to degrees. Only the 90, 180 and
	 * 270 rotation values map; an unreadable file, a missing tag or any other value returns 0.
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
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
	 * Converts dp to pixels, rounding to nearest. Example: 10 dp at density 1.5 gives 15.5,
	 * truncated to 15.
	 */
	private int dpToPx(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Ends the call through the telephony manager's internal ITelephony, reached by reflection.
	 * Any failure is reported in a toast, and the screen finishes either way.
	 */
	protected void endcall() {
		try {
			TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			// The method is looked up on the manager's runtime class; setAccessible is needed
			// because getITelephony is not public.
			Class<?> c = Class.forName(manager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephony = (ITelephony) m.invoke(manager); // the internal ITelephony object
			telephony.endCall();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Announces the caller once the engine is ready and US English is available; missing or
	 * unsupported language data means nothing is spoken. With audioFlag 0, known contacts are
	 * always announced and unknown ones only if that setting is on. With audioFlag 1 or 2, the
	 * silent-mode or vibrate-mode setting decides.
	 */
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			} else {
				if(appSettings.getTTSIncomingCall())
				{
					if(MyUtility.audioFlag==0)
					{
						if (!contactExists(SliderZoomInAnimationSmallActivity.this, contactNo) && appSettings.getTTSUnknownContact()) {
							speakOut();
						}
						else
							if (contactExists(SliderZoomInAnimationSmallActivity.this, contactNo)){
							speakOut();
						}
					}

					else if (MyUtility.audioFlag == 1 && appSettings.getTTSSilentMode()) {
						speakOut();
					} 
					else if (MyUtility.audioFlag == 2 && appSettings.getTTSVibrateMode()) {
						speakOut();
					} 		
					// Resetting the flag to -1 means later onInit calls announce nothing until
					// MyUtility.audioFlag is set again.
					MyUtility.audioFlag=-1;
				}
					
			}

		}

	}

	/**
	 * Returns true only when PhoneLookup finds at least one row for the number; a null number
	 * returns false without a query. The cursor is closed in the finally block on both the true
	 * and false paths.
	 */
	public boolean contactExists(Activity _activity, String _number) {
		if (_number != null) {

			String _id = "_id";
			String number = "number";
			String name = "display_name";

			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(_number));

			String[] mPhoneNumberProjection = { _id, number, name };
			Cursor cur = _activity.getContentResolver().query(lookupUri,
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

	
	/**
	 * QUEUE_FLUSH drops anything already queued; the spoken name falls back to the number when no
	 * contact matches.
	 */
	private void speakOut() {

	tts.speak("Incoming call from " + getContactName(contactNo), TextToSpeech.QUEUE_FLUSH, null);
}

	
	
	/**
	 * Stops and releases the engine and clears the field; a second call does nothing because tts
	 * is then null.
	 */
	public void unloadTTS()
	{
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}
	
	/**
	 * Stops the slideshow completely by clearing the runnables, removing everything queued on h
	 * and stopping both image animations; exceptions here are swallowed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			r1 = null;
			r2 = null;
			r3 = null;
			r4 = null;
			r5 = null;
			h.removeCallbacksAndMessages(null);
			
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
		// On the first resume after onCreate, r1 is still set, so the slideshow that onCreate
		// already posted is not posted a second time.
		if (r1 == null) {
			r1 = new MyRunnable1();
			r2 = new MyRunnable2();
			r3 = new MyRunnable3();
			r4 = new MyRunnable4();
			r5 = new MyRunnable5();
			h.post(r1);
		}
	}

	/**
	 * Releases the text-to-speech engine, stops the call timer and clears the static reference
	 * before the activity is torn down.
	 */
	@Override
	public void onDestroy() {

		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		
		
		if (customHandler != null) {
			customHandler.removeCallbacks(updateTimerThread);
		}
		updateTimerThread = null;
		myIncomingScreen = null;
		super.onDestroy();
	}

	
	
}
