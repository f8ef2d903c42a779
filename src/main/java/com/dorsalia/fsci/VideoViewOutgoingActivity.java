/*
 * Shows a full-screen outgoing-call screen that plays a video behind the dialled number and
 * contact name, with a speaker toggle and an end-call button. onCreate applies AppSettings (status
 * bar, orientation, button colour and animation), registers for accelerometer events, starts a
 * TextToSpeech engine whose onInit callback may announce the call, and picks which video file to
 * play. Playback stops in onPause, on the speaker button and on certain x-axis readings, and
 * onResume reloads the same videoUri before starting again. The screen closes after the end button
 * tries to end the call, or on a quick double tap when that setting is on.
 */
package com.dorsalia.fsci;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.telephony.TelephonyManager;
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
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.internal.telephony.ITelephony;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

public class VideoViewOutgoingActivity extends Activity implements
		SensorEventListener, OnInitListener {
	TextView txtViewOutgoingName, txtViewOutgoingNo;
	Uri displayPhotoUri;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other
	 * classes can reach this screen.
	 */
	public static VideoViewOutgoingActivity myOutgoingScreen;
	String contactNo;
	boolean speakerON = false;
	Button speaker, endButton;
	AudioManager audioManager;
	Sensor mAccelerometer;
	SensorManager mSensorManager;
	TextToSpeech tts;
	AppSettings appSettings;
	MediaController mediaController;
	VideoView videoView;
	String videoUri;
	RelativeLayout relLayout;
	/**
	 * clickCount and startTime carry double-tap detection across touch events on the root layout;
	 * DURATION is the longest gap in milliseconds that still counts as a double tap.
	 */
	int clickCount = 0;
	private long startTime = 0;
	private final int DURATION = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_view_outgoing);

		myOutgoingScreen = VideoViewOutgoingActivity.this;

		// Closes any missed-call screen still held in that static field before this one is shown.
		if (MissedCallScreen.myMissedscreen != null)
			MissedCallScreen.myMissedscreen.finish();

		appSettings = AppSettings.getSettings(VideoViewOutgoingActivity.this);

		if (appSettings.getStatusBar())
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Orientation 0 forces portrait and 1 forces landscape; any other value leaves the
		// requested orientation unchanged.
		if (appSettings.getOrientation() == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (appSettings.getOrientation() == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered here and unregistered in onDestroy; every reading goes to onSensorChanged.
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);

		speaker = (Button) findViewById(R.id.speakerOutgoingVideo);

		endButton = (Button) findViewById(R.id.endOutgoingVido);
		// Passing the same colour as both gradient ends gives a solid fill with rounded corners.
		setGradientColors(appSettings.getEndBtnColor(),
				appSettings.getEndBtnColor(), endButton);

		txtViewOutgoingNo = (TextView) findViewById(R.id.txtView_outgoingNumber);
		txtViewOutgoingName = (TextView) findViewById(R.id.txtView_outgoingName);

		
		// Animation setting 0 means no entry animation; 1 fades in over 2 s, 2 uses the enter and
		// leave resources, 3 slides up, 4 grows from zero scale and keeps its end state.
		if (appSettings.getButtonAnimation() != 0) {
			if (appSettings.getButtonAnimation() == 1) {
				AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);
				fadeAnimation.setInterpolator(new DecelerateInterpolator());
				fadeAnimation.setDuration(2000L);

				speaker.startAnimation(fadeAnimation);
				endButton.startAnimation(fadeAnimation);
			} else if (appSettings.getButtonAnimation() == 2) {
				Animation rotateIn = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_enter);
				Animation rotateOut = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_leave);

				speaker.startAnimation(rotateIn);
				endButton.startAnimation(rotateOut);
			} else if (appSettings.getButtonAnimation() == 3) {
				Animation slideUpInAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_up_in);

				speaker.startAnimation(slideUpInAnimation);
				endButton.startAnimation(slideUpInAnimation);
			} else if (appSettings.getButtonAnimation() == 4) {
				ScaleAnimation grow = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);

				grow.setFillAfter(true);
				grow.setDuration(2000L);

				speaker.startAnimation(grow);
				endButton.startAnimation(grow);
			}
		}

		buttonEffect(endButton);
		buttonEffect(speaker);

		// The engine starts asynchronously; the call may be announced only once onInit reports
		// success.
		tts = new TextToSpeech(this, this);

		videoView = (VideoView) findViewById(R.id.videoView);

		Intent intent = getIntent();
		contactNo = intent.getStringExtra("OutgoingNo");
		
		// Looked up before the view text is set; an unknown number shows as the number itself.
		String contactName = getContactName(contactNo);

		videoUri = intent.getStringExtra("videoUri");
		
		File photoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/FSCI_Images");
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/FSCI_Images/movie_file.mp4");
		// The default video is copied out only when the folder or the file is absent, so later
		// launches skip the copy.
		if (!photoDir.exists() || !file.exists()) 
			CopyFiles.copyAssets(VideoViewOutgoingActivity.this);

		File selectedVideoUri;
		// Falls back to the default movie when the given path is not an existing file; a missing
		// "videoUri" extra makes new File throw NullPointerException, which the catch also turns
		// into the default.
		try {			
			selectedVideoUri = new File(videoUri);
			if(!selectedVideoUri.exists())
				videoUri = file.getAbsolutePath();
		} catch (Exception e) {
			videoUri = file.getAbsolutePath();
		}

		videoView.setVideoURI(Uri.parse(videoUri));
				
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Mute is applied per player once it is prepared, so every reload through onResume
				// or looping applies it again.
				if (appSettings.getMuteVideo())
					mp.setVolume(0, 0);
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Looping is done by resetting the URI and starting again; with looping off the
				// video simply stays on its last frame.
				if (appSettings.getLoopVideo()) {
					videoView.stopPlayback();
					videoView.setVideoURI(Uri.parse(videoUri));
					videoView.start();
				}

			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog
				// and the completion listener is not called.
				return true;
			}
		});

		videoView.requestFocus();
		videoView.start();

		relLayout = (RelativeLayout) findViewById(R.id.lay);

		relLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP changes state; ACTION_DOWN is consumed so the layout keeps
				// receiving the gesture.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {

					break;
				}

				case MotionEvent.ACTION_UP:
					clickCount += 1;

					// Example: taps released at t=1000 and t=1400 ms give 400 <= 500, so the
					// screen may finish and the count resets; a second release at t=1600 gives
					// 600, which is treated as a new first tap timed from 1600.
					if (clickCount == 1)
						startTime = System.currentTimeMillis();

					else if (clickCount == 2) {

						long duration = System.currentTimeMillis() - startTime;

						if (duration <= DURATION) {
							
							// A quick double tap with the setting off still resets the count, so
							// nothing happens.
							if (appSettings.getDoubleTap())
								finish();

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

		txtViewOutgoingNo.setTextSize(20);
		txtViewOutgoingNo.setText(contactNo);
		txtViewOutgoingNo.setTextColor(Color.WHITE);

		txtViewOutgoingName.setText(contactName);
		txtViewOutgoingName.setTextSize(30);
		txtViewOutgoingName.setTextColor(Color.WHITE);

		txtViewOutgoingNo.setVisibility(View.VISIBLE);
		txtViewOutgoingName.setVisibility(View.VISIBLE);

		endButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			endcall();
			
			// Vibration is requested after endcall, which has already called finish; finish only
			// schedules teardown, so this still runs.
			if (appSettings.getVibrateEnd())
			{
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
				vibrator.vibrate(300);
			}
			}
		});

		speaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips speakerON and swaps the icon, then switches the audio route to match the
				// new state.
				if (!speakerON) {
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
				} else {
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
				}

				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(speakerON);
				
				// Pressing the speaker button in either direction also stops the video; it is only
				// reloaded by onResume.
				videoView.stopPlayback();
			}

		});
	}

	// Get Caller Name
	public String getContactName(final String phoneNumber) {
		// Starts from the older Contacts provider and its "name" column as a fallback.
		Uri baseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { "name" };

		// Prefer the newer PhoneLookup provider when it is available
		try {
			// Reflection reaches the static PhoneLookup URI, so the argument to get is ignored;
			// any failure keeps the older provider and projection.
			baseUri = (Uri) Class.forName("android.provider.ContactsContract$PhoneLookup")
					.getField("CONTENT_FILTER_URI").get(baseUri);
			projection = new String[] { ContactsContract.Data.DISPLAY_NAME };
		} catch (Exception e) {
		}

		Uri uri = Uri.withAppendedPath(baseUri, Uri.encode(phoneNumber));

		// Only the first matching row's first column is read.
		Cursor cursor = getContentResolver().query(uri, projection, null, null,null);
		String contactName = "";
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}
		cursor.close();

		// With no match the name becomes the number held in contactNo, not the phoneNumber
		// argument.
		if (contactName.equals(""))
			contactName = contactNo;

		return contactName;
	}

	// To Set gradient style colour on the EndButton
	private void setGradientColors(int start, int end, Button btn) {

		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] { start, end });
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setCornerRadius(55);

		btn.setBackgroundDrawable(gradient);
	}

	// To give effect on button on touch
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void buttonEffect(Button button) {
		button.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Tints the current background with a fixed colour while pressed; ACTION_UP or
					// ACTION_CANCEL removes the tint.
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
				// Returning false lets the button's own click handling still receive the event.
				return false;
			}
		});
	}

	protected void endcall() {

		try {

			TelephonyManager tmgr = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			// getITelephony is a hidden method reached by reflection. Any failure is reported in a toast,
			// and the screen finishes whether or not the call ended.
			Class c = Class.forName(tmgr.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			// The hidden method is invoked on the TelephonyManager instance itself and returns the
			// service whose endCall is used.
			ITelephony telephonyService = (ITelephony) m.invoke(tmgr);

			telephonyService.endCall();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping releases the player, which is why onResume must set the URI again before
		// starting.
		videoView.stopPlayback();
	}

	/**
	 * Playback that onPause stopped starts again: the stopped player needs its video set anew.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		videoView.setVideoURI(Uri.parse(videoUri));
		videoView.start();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		@SuppressWarnings("unused")
		float z = event.values[2];

		// Stops playback when the x reading lies in 5..8 or -7..-5; for example x = 6.2 or x =
		// -5.5 stops it, while x = 4.9 or x = -7.5 does not.
		if (x >= 5 && x <= 8 || x <= -5 && x >= -7)
			videoView.stopPlayback();
	}

	@Override
	public void onInit(int status) {
		// Missing or unsupported US English data leaves the engine silent for this screen.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED)
				;
			else {
				if (appSettings.getTTSOutgoingCall()) {

					// With audioFlag 0 a saved contact is always announced and an unknown number
					// only when the unknown-contact setting is on; 1 is gated by the silent-mode
					// setting and 2 by the vibrate-mode setting.
					if (MyUtility.audioFlag == 0) {
						if (!contactExists(
								VideoViewOutgoingActivity.this, contactNo)
								&& appSettings.getTTSUnknownContact())
							speakOut();
						else if (contactExists(
								VideoViewOutgoingActivity.this, contactNo))
							speakOut();
					} else if (MyUtility.audioFlag == 1) {
						if (appSettings.getTTSSilentMode())
							speakOut();
					} else if (MyUtility.audioFlag == 2) {
						if (appSettings.getTTSVibrateMode())
							speakOut();
					}

					// Reset after the check, so the flag governs a single announcement.
					MyUtility.audioFlag = -1;
				}
			}
		}
	}

	/**
	 * True when a PhoneLookup query for the number returns at least one row; a null number returns
	 * false without querying.
	 */
	public boolean contactExists(Activity activity, String number) {
		boolean exists = false;
		if (number != null) {
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cur = activity.getContentResolver().query(lookupUri,
					mPhoneNumberProjection, null, null, null);
			try {
				if (cur.moveToFirst()) {
					exists = true;
				}
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return exists;
	}

	// Speak the contact name
	private void speakOut() {
		// QUEUE_FLUSH drops anything already queued; the name is looked up again here rather than
		// reused from onCreate.
		tts.speak("Outgoing call to " + getContactName(contactNo),
				TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// The accelerometer listener registered in onCreate goes with the screen.
		mSensorManager.unregisterListener(this);
		// Cleared so the static handle no longer points at a destroyed screen.
		myOutgoingScreen = null;
		super.onDestroy();
	}
}
