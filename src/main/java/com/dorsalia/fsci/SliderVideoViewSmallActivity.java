/*
 * Shows a full-screen incoming-call screen over the lock screen that plays the video named by the
 * launching intent's "videoUri" extra, with the number from "Incoming_Number" and its looked-up
 * contact name. AppSettings values decide status bar, orientation, muting, looping, vibration,
 * double-tap dismissal and whether the caller is announced once the text-to-speech engine reports
 * ready in onInit. Sliding the accept switch answers by broadcasting headset-hook key events,
 * swaps the video controls for voice and speaker buttons and starts an elapsed-time display. The
 * reject switch or a canned SMS reply goes through endcall, which also finishes the screen. The
 * static myincomingScreen refers to the instance from onCreate until finish or onDestroy clears
 * it.
 */
package com.dorsalia.fsci;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.internal.telephony.ITelephony;
import com.talnonex.example.MySwitch;
import com.talnonex.example.MySwitch.OnChangeAttemptListener;
import com.dorsalia.slidertheme.GlowPadView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SliderVideoViewSmallActivity extends Activity implements
		OnInitListener {
	/**
	 * Public static handle to the showing instance; set in onCreate and set back to null in finish
	 * and onDestroy.
	 */
	public static SliderVideoViewSmallActivity myincomingScreen;
	Handler h;
	TextView txtViewIncomingNo, txtViewIncomingName;
	String contactNo, videoUri;
	VideoView vv;
	TextToSpeech tts;
	GlowPadView glowPad;
	Button speaker, voice, cannedResponse, playVideo;
	MySwitch acceptCall, rejectCall;
	RelativeLayout relLayout;
	private TextView timerValue;
	/**
	 * Uptime in milliseconds at which the call was answered; updateTimerThread measures elapsed
	 * time from it.
	 */
	private long startTime = 0L;
	Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;
	/**
	 * Offset added to the running time in updateTimerThread before it is formatted.
	 */
	public long timeSwapBuff = 0L;
	static long updatedTime = 0L;
	Boolean speakerON = false, pauseVideo = false;
	/**
	 * clickCount, starttime and DURATION together detect a double tap: two finger lifts no more
	 * than 500 ms apart.
	 */
	int clickCount = 0;
	private long starttime = 0;
	/**
	 * Playback position in milliseconds saved on pause and sought back to on resume.
	 */
	int stopPosition;
	private final int DURATION = 500;
	AudioManager audioManager;
	AppSettings appSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// These four flags let the screen appear over the keyguard, dismiss it, wake the display
		// and keep it on while shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_slider_video_view_small);

		// Registers this instance and closes any missed-call screen still showing, so only one of
		// the two is visible.
		myincomingScreen = this;
		if (MissedCallScreen.myMissedscreen != null) {
			MissedCallScreen.myMissedscreen.finish();
		}
		appSettings = AppSettings.getSettings(SliderVideoViewSmallActivity.this);
		// A true status-bar setting keeps the status bar; false switches to fullscreen.
		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Orientation value 0 locks portrait, 1 locks landscape; any other value leaves the
		// orientation as the system chooses.
		if (appSettings.getOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The engine starts asynchronously with this activity as listener; the announcement
		// decision happens later in onInit.
		tts = new TextToSpeech(this, this);
		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
		timerValue = (TextView) findViewById(R.id.timerValue);
		voice = (Button) findViewById(R.id.voice);
		speaker = (Button) findViewById(R.id.speakerOn);
		playVideo = (Button) findViewById(R.id.playVideo);
		cannedResponse = (Button) findViewById(R.id.cannedResponse);
		acceptCall = (MySwitch) findViewById(R.id.switch3);
		rejectCall = (MySwitch) findViewById(R.id.switch4);
		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		buttonEffect(playVideo);

		relLayout = (RelativeLayout) findViewById(R.id.lay);
		// Example: a lift at 1000 ms sets clickCount to 1 and starttime to 1000; a lift at 1300 ms
		// is 300 ms later, within 500, so the screen finishes if double-tap is enabled and the
		// count resets to 0; a lift at 1700 ms instead is 700 ms later and becomes a new first tap
		// starting at 1700.
		relLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Masking the action strips the pointer-index bits so multi-touch events still
				// match DOWN and UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					clickCount++;
					// if the click has just started, get the start time
					if (clickCount == 1) {
						starttime = System.currentTimeMillis();
					} else
						// not the first click, check how much time is elapsed
						if (clickCount == 2) {
							// time limit before the event resets
							if ((System.currentTimeMillis() - starttime) <= DURATION) {
								if (appSettings.getDoubleTap()) {
									finish();
								}
								clickCount = 0;
							} else {
								// doing something else, reseting the clickCount
								// to 1 and setting a new start point
								clickCount = 1;
								starttime = System.currentTimeMillis();
							}
						}
					break;
				}
				// Returning true consumes every touch on the layout so the UP events keep
				// arriving.
				return true;
			}
		});

		vv = (VideoView) findViewById(R.id.videoView);

		Intent intent = getIntent();
		videoUri = intent.getStringExtra("videoUri");
		// The number is also stored in MyUtility.contactNo for use outside this activity.
		contactNo = intent.getStringExtra("Incoming_Number");
		MyUtility.contactNo = contactNo;
		// getContactName returns the number itself when no contact matches.
		String contactName = getContactName(contactNo);

		File savePath = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/FSCI_Images");
		File defaultVideoPath = new File(Environment
				.getExternalStorageDirectory().getPath()
				+ "/FSCI_Images/movie_file.mp4");
		// When either the folder or the default movie file is absent, the app's assets are copied
		// out with CopyFiles.copyAssets.
		if (!savePath.exists() || !defaultVideoPath.exists()) {
			CopyFiles.copyAssets(this);
		}
		// A missing "videoUri" extra makes new File(null) throw a NullPointerException; both that
		// and a nonexistent file fall back to the default movie path.
		try {
			File selectedVideoUri = new File(videoUri);
			if (!selectedVideoUri.exists()) {
				videoUri = Environment.getExternalStorageDirectory().getPath()
						+ "/FSCI_Images/movie_file.mp4";
			}
		} catch (Exception e) {
			videoUri = Environment.getExternalStorageDirectory().getPath()
					+ "/FSCI_Images/movie_file.mp4";
		}
		vv.setVideoURI(Uri.parse(videoUri));
		vv.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// A muted video plays with both channel volumes at 0.
				if (appSettings.getMuteVideo()) {
					mp.setVolume(0, 0);
				}
			}
		});
		vv.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				// With looping on, playback restarts by resetting the same URI; with it off,
				// playback simply ends.
				if (appSettings.getLoopVideo()) {
					vv.stopPlayback();
					vv.setVideoURI(Uri.parse(videoUri));
					vv.start();
				}
			}
		});
		vv.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error handled, so VideoView neither shows its own error
				// dialog nor calls the completion listener.
				return true;
			}
		});
		vv.requestFocus();
		vv.start();
		txtViewIncomingNo.setTextSize(20);
		txtViewIncomingNo.setText(contactNo);

		txtViewIncomingName.setText(contactName);
		txtViewIncomingName.setTextSize(30);
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);
		// The accept switch starts toggled and fixed with fixate(true); answering is driven by
		// onChangeAttempted instead of a checked-state listener.
		acceptCall.toggle();
		acceptCall.fixate(true);
		rejectCall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Only the move to checked ends the call; endcall also finishes the activity, and
				// the 300 ms vibration follows if enabled.
				if (isChecked) {
					endcall();
					if (appSettings.getVibrateEnd()) {
						Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vb.vibrate(300);
					}
				}
			}
		});
		acceptCall.setOnChangeAttemptListener(new OnChangeAttemptListener() {
			@Override
			public void onChangeAttempted(boolean isChecked) {
				if (isChecked) {
					// The announcement is shut down first so speech does not overlap the answered
					// call. The call is answered by broadcasting a headset-hook key press and release. As an
					// ordered broadcast with a permission, it reaches only receivers holding
					// CALL_PRIVILEGED.
					tts.shutdown();
					Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
					keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
					getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
					Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
					intent.putExtra(
							Intent.EXTRA_KEY_EVENT,
							new KeyEvent(KeyEvent.ACTION_UP,
									KeyEvent.KEYCODE_HEADSETHOOK));
					getApplicationContext().sendOrderedBroadcast(intent,
							"android.permission.CALL_PRIVILEGED");
					if (appSettings.getVibrateAnswer()) {
						Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vb.vibrate(300);
					}
					// After answering, video controls and the canned-reply button are hidden and
					// the voice, speaker and timer views shown; the timer is stretched to fill the
					// parent, aligned right and placed above lnlayout.
					playVideo.setVisibility(View.GONE);
					vv.stopPlayback();
					voice.setVisibility(View.VISIBLE);
					cannedResponse.setVisibility(View.GONE);
					speaker.setVisibility(View.VISIBLE);
					acceptCall.setVisibility(View.GONE);
					timerValue.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);
					timerValue.setLayoutParams(prm);
					// startTime is taken before the first post, so the first tick shows 0:00.
					startTime = SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);
				}
			}
		});

		voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Launches free-form speech recognition under request code 1, which
				// onActivityResult matches on.
				Intent icall = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				icall.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				icall.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Voice recognition Demo...");
				startActivityForResult(icall, 1);
			}
		});
		playVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Pausing saves the current position and shows the play icon; resuming seeks back
				// to the saved position and shows the pause icon.
				if (!pauseVideo) {
					pauseVideo = true;
					playVideo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play));
					stopPosition = vv.getCurrentPosition();
					vv.pause();
				} else {
					pauseVideo = false;
					playVideo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pause));
					vv.seekTo(stopPosition);
					vv.start();
				}
			}
		});

		speaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips first and the icon follows it: volume_off while the speaker is
				// on, volume while it is off.
				if (!speakerON) {
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume_off));
				} else {
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume));
				}
				// Each tap puts audio in in-call mode and then applies the new speakerphone state.
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
		rejectCall.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press so it doesn't also count as a normal
				// click.
				showCannedDialog();
				return true;
			}
		});
	}

	/**
	 * Builds a top-anchored dialog filling the window, showing the five canned replies from
	 * settings; tapping one texts it to the caller, dismisses the dialog and ends the call, while
	 * tapping outside or back just cancels.
	 */
	protected void showCannedDialog() {
		final Dialog canneddialog = new Dialog(this);
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = canneddialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		canneddialog.setContentView(R.layout.canneddialog);
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);

		((TextView) canneddialog.findViewById(R.id.canned1)).setText(appSettings.getCannedResponse1());
		((TextView) canneddialog.findViewById(R.id.canned2)).setText(appSettings.getCannedResponse2());
		((TextView) canneddialog.findViewById(R.id.canned3)).setText(appSettings.getCannedResponse3());
		((TextView) canneddialog.findViewById(R.id.canned4)).setText(appSettings.getCannedResponse4());
		((TextView) canneddialog.findViewById(R.id.canned5)).setText(appSettings.getCannedResponse5());

		buttonEffect((TextView) canneddialog.findViewById(R.id.canned1));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned2));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned3));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned4));
		buttonEffect((TextView) canneddialog.findViewById(R.id.canned5));

		((TextView) canneddialog.findViewById(R.id.canned1))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each handler sends the text currently shown in its own row, so changed
						// settings take effect the next time the dialog opens.
						sendmsg(contactNo, ((TextView) canneddialog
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
						sendmsg(contactNo, ((TextView) canneddialog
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
						sendmsg(contactNo, ((TextView) canneddialog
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
						sendmsg(contactNo, ((TextView) canneddialog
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
						sendmsg(contactNo, ((TextView) canneddialog
								.findViewById(R.id.canned5)).getText()
								.toString());
						canneddialog.dismiss();
						endcall();
					}
				});
		canneddialog.show();
	}

	private void sendmsg(String contactNo, String message) {
		// Sends one SMS with no sent or delivery intents, so success or failure isn't reported
		// back here.
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(contactNo, null, message, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results of the voice request with RESULT_OK are handled; a cancelled recognition
		// shows nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);
			// The adapter receives the dialog, the recognised phrases and the caller's number, so
			// a chosen phrase can be acted on from the list.
			dlist.setAdapter(new VoiceAdapter(dialog, this, matches, contactNo));
		}
	}

	/**
	 * Example: 125000 ms elapsed gives secs 125, mins 2, secs 125 % 60 = 5, shown as "2:05". The
	 * runnable reposts itself on customHandler and keeps ticking until onDestroy removes it.
	 */
	public Runnable updateTimerThread = new Runnable() {
		public void run() {
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			timerValue.setText(mins + ":" + String.format("%02d", secs));
			customHandler.postDelayed(this, 0);
		}
	};

	private String getContactName(final String phoneNumber) {
		Uri uri;
		String[] projection;
		// Starts with the older Contacts provider URI and name column as defaults.
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		projection = new String[] { Contacts.People.NAME };
		try {
			// When the PhoneLookup class exists, its static CONTENT_FILTER_URI field replaces the
			// default URI and the projection becomes "display_name"; the object passed to get is
			// ignored for a static field, and any exception keeps the defaults.
			Class<?> c = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
			projection = new String[] { "display_name" };
		} catch (Exception e) {
		}
		// The number is URL-encoded so characters such as '+' or '#' survive as a path segment.
		uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		String contactName = "";
		// Only the first matching row is read, from column 0 of the one-column projection.
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}
		cursor.close();
		cursor = null;
		// An empty result falls back to the caller's number in contactNo.
		if (contactName.equals("")) {
			contactName = contactNo;
		}
		return contactName;
	}

	private void buttonEffect(View button) {
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On press the background gets a translucent color filter; SRC_ATOP paints it only
				// over the drawable's opaque pixels.
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xe0f47521,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				// CANCEL is handled with UP so a drag off the button doesn't leave the tint
				// behind.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				// Returning false lets the view's own click and long-click handling still run.
				return false;
			}
		});
	}

	/**
	 * Ends the call through the hidden getITelephony method reached by reflection. Any failure is
	 * reported in a toast. finish() always runs, so the screen closes even when the call could not be ended.
	 */
	protected void endcall() {
		try {
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeclaredMethod only searches the exact runtime class of the manager, which is why
			// its name is looked up here.
			Class<?> c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			// setAccessible is needed because getITelephony is not public.
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);
			telephonyService.endCall();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Clearing the static handle here keeps it from pointing at a finishing screen.
		myincomingScreen = null;
	}

	@Override
	public void onInit(int status) {
		// An announcement is made only when the engine starts and US English data is present and
		// supported.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
				if (appSettings.getTTSIncomingCall()) {
					// MyUtility.audioFlag values 0, 1 and 2 pair with the general, silent-mode and
					// vibrate-mode settings; under 0 a known contact is always announced and an
					// unknown one only when the unknown-contact setting is on.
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
					// The flag is reset to -1 after each check while incoming-call announcements
					// are enabled.
					MyUtility.audioFlag = -1;
				}
			}
		}
	}

	public boolean contactExists(Activity _caller, String number) {
		// A null number counts as no contact without querying.
		if (!(number != null))
			return false;

		Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cur = _caller.getContentResolver().query(lookupUri,
				mPhoneNumberProjection, null, null, null);
		try {
			// Any row from the phone lookup means the number belongs to a contact; the finally
			// block closes the cursor on both return paths.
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
		// QUEUE_FLUSH drops anything already queued, and the name is looked up again at speaking
		// time.
		tts.speak("Incoming call from " + getContactName(contactNo),
				TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Unlike onDestroy, this also sets tts to null, so a second call does nothing.
	 */
	public void unloadTTS() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

		if (customHandler != null) {
			// Removing the pending runnable stops the timer from posting itself again after the
			// activity is gone.
			customHandler.removeCallbacks(updateTimerThread);
		}
		updateTimerThread = null;
		myincomingScreen = null;
		super.onDestroy();
	}

	@SuppressLint("InlinedApi")
	private String getRealPathFromURI(Context context, Uri selectedVideoUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(selectedVideoUri, proj,
					null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
