/*
 * Shows a full-screen incoming-call screen over the lock screen, with a background video, the
 * caller's number and name, and answer, end, speaker, voice and canned-reply controls. onCreate
 * reads AppSettings to set up the window, orientation, button colours and entry animation, picks
 * the video path, and wires every listener. Answering sends headset-hook broadcasts, switches the
 * layout to in-call mode and starts a running timer on customHandler. Ending goes through
 * reflection on TelephonyManager and then finishes. Text-to-speech announces the caller once
 * onInit reports success, and the static myincomingScreen points at the live instance until finish
 * or onDestroy clears it.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.internal.telephony.ITelephony;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class VideoViewActivity extends Activity implements OnInitListener {

	/**
	 * Set in onCreate and cleared in finish and onDestroy, so outside this instance it is non-null
	 * only while a screen is alive.
	 */
	public static VideoViewActivity myincomingScreen;

	Button answer;
	TextView txtViewIncomingNo;
	private TextView timerValue;
	Button endButton, voice, speaker, cannedResponse, playVideo;
	/**
	 * Uptime in milliseconds at which answer was tapped; updateTimerThread measures elapsed call
	 * time from it.
	 */
	private long startTime = 0L;
	AudioManager audioManager;
	public Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;
	/**
	 * Added to the elapsed time in updateTimerThread; nothing in this class changes it from 0, so
	 * here the timer shows plain elapsed time.
	 */
	public long timeSwapBuff = 0L;
	long updatedTime = 0L;

	/**
	 * Tap count and first-tap time used by the double-tap detection on relLayout.
	 */
	int clickCount = 0;
	private long starttime = 0;
	// Maximum interval between two taps counted as a double tap, in
	// milliseconds.
	private final int DURATION = 500;

	String contactNo;
	TextView txtViewIncomingName;
	/**
	 * Toggle states for the speaker and play/pause buttons; each click flips the flag and swaps
	 * the icon.
	 */
	Boolean speakerON = false, pauseVideo = false;
	RelativeLayout relLayout;

	VideoView vv;

	String videoUri;

	/**
	 * Playback position in milliseconds saved on pause and restored with seekTo on resume.
	 */
	int stopPosition;

	TextToSpeech tts;
	AppSettings appSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		// These flags let the screen appear over the keyguard, wake the display and keep it on
		// while the call screen is up.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_view);

		myincomingScreen = this;
		// finish the missedcall Activity 
		if(MissedCallScreen.myMissedscreen != null)
			MissedCallScreen.myMissedscreen.finish();
		
		appSettings = AppSettings.getSettings(this);

		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Orientation setting 0 forces portrait and 1 forces landscape; any other value leaves the
		// system default.
		if (appSettings.getOrientation() == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Initialisation is asynchronous; the caller announcement happens later in onInit, not
		// here.
		tts = new TextToSpeech(this, this);

		answer = (Button) findViewById(R.id.ansVideo);
		endButton = (Button) findViewById(R.id.endVideo);
		cannedResponse = (Button) findViewById(R.id.cannedResponse);

		// Both gradient ends get the same colour, so each button is a flat colour with rounded
		// corners.
		setGradientColors(appSettings.getAnsBtnColor(),
				appSettings.getAnsBtnColor(), answer);
		setGradientColors(appSettings.getEndBtnColor(),
				appSettings.getEndBtnColor(), endButton);

		// Animation setting 0 means none; 1 fades in over 2 s, 2 uses the enter/leave resources, 3
		// slides up, and 4 scales from zero to full size over 2 s and keeps the end state.
		if (appSettings.getButtonAnimation() != 0) {
			if (appSettings.getButtonAnimation() == 1) {
				Animation anim1 = new AlphaAnimation(0.00f, 1.00f);
				anim1.setInterpolator(new DecelerateInterpolator());
				anim1.setDuration(2000);
				answer.startAnimation(anim1);
				endButton.startAnimation(anim1);
			} else if (appSettings.getButtonAnimation() == 2) {
				Animation animEnter = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_enter);
				Animation animLeave = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_leave);
				answer.startAnimation(animEnter);
				endButton.startAnimation(animLeave);
			} else if (appSettings.getButtonAnimation() == 3) {
				Animation animSlideUp = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_up_in);
				answer.startAnimation(animSlideUp);
				endButton.startAnimation(animSlideUp);
			} else if (appSettings.getButtonAnimation() == 4) {
				ScaleAnimation scaleanim = new ScaleAnimation(0, 1, 0, 1);
				scaleanim.setFillAfter(true);
				scaleanim.setDuration(2000);
				answer.startAnimation(scaleanim);
				endButton.startAnimation(scaleanim);
			}
		}

		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
		timerValue = (TextView) findViewById(R.id.timerValue);
		voice = (Button) findViewById(R.id.voice);
		speaker = (Button) findViewById(R.id.speakerOn);
		playVideo = (Button) findViewById(R.id.playVideo);

		buttonEffect(answer);
		buttonEffect(endButton);
		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		buttonEffect(playVideo);

		vv = (VideoView) findViewById(R.id.videoView);

		Intent intent = this.getIntent();
		// The extra may be absent; then new File(null) throws, and the catch below falls back to
		// the bundled movie.
		videoUri = intent.getStringExtra("videoUri");

		// get the incoming phone number from the intent
		contactNo = intent.getStringExtra("Incoming_Number");

		// keep the contactNo string in MyUtility class, so that it can be used
		// elsewhere
		MyUtility.contactNo = contactNo;

		// getContactName falls back to the contactNo field, so that field must be assigned before
		// this call.
		String contactName = getContactName(contactNo);

		final File dir = new File(
				Environment.getExternalStorageDirectory().getPath()
						+ "/FSCI_Images");

		File f = new File(
				Environment.getExternalStorageDirectory().getPath()
						+ "/FSCI_Images/movie_file.mp4");

		// Copies the bundled assets when the folder or the default movie is missing, so the
		// fallback path below points at a real file.
		if (!dir.exists() || !f.exists()) {
			CopyFiles.copyAssets(this);
		}

		try {
			File vd = new File(videoUri);
			if (!vd.exists()) {
				videoUri = f.getAbsolutePath();
			}
		} catch (Exception e) {
			videoUri = f.getAbsolutePath();
		}

		vv.setVideoURI(Uri.parse(videoUri));
		vv.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The player only exists once prepared, so muting has to happen in this callback.
				if (appSettings.getMuteVideo()) {
					mp.setVolume(0, 0);
				}
			}
		});

		vv.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// With looping on, the video is reloaded and restarted from the start; otherwise
				// playback just stops at the end.
				if (appSettings.getLoopVideo()) {
					vv.stopPlayback();
					vv.setVideoURI(Uri.parse(videoUri));
					vv.start();
				}
			}
		});
		
		// Returning true marks the error as handled, so VideoView shows no error dialog and the
		// completion listener is not called.
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
		vv.requestFocus();
		vv.start();

		relLayout = (RelativeLayout) findViewById(R.id.lay);
		relLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Masking drops the pointer index bits, so multi-touch actions compare against the
				// plain action codes.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// Example: taps released at t=0 and t=300 give duration 300 ≤ 500, so the
					// screen closes if double-tap is enabled. A second tap at t=800 instead
					// becomes a new first tap with starttime reset.
					clickCount++;
					if (clickCount == 1) {
						starttime = System.currentTimeMillis();
					} else if (clickCount == 2) {
						final long duration = System.currentTimeMillis()
								- starttime;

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
				case MotionEvent.ACTION_POINTER_UP:

					break;
				}
				// Consuming every event keeps the layout receiving ACTION_UP, which the tap
				// counting needs.
				return true;
			}

		});

		txtViewIncomingNo.setTextSize(20);
		txtViewIncomingNo.setText(contactNo);
		txtViewIncomingName.setText(contactName);
		txtViewIncomingName.setTextSize(30);
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);

		answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the screen to in-call mode: voice and speaker show, while canned reply,
				// answer and the play button hide.
				voice.setVisibility(View.VISIBLE);
				cannedResponse.setVisibility(View.GONE);
				speaker.setVisibility(View.VISIBLE);

				// reset the animation on answer button , because it is hiding
				answer.clearAnimation();

				answer.setVisibility(View.GONE);
				// With answer gone, the end button is stretched across the row with 25 dp side
				// margins and a 50 dp height.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				lp.leftMargin = dpToPx(25);
				lp.rightMargin = dpToPx(25);
				lp.height = dpToPx(50);
				endButton.setLayoutParams(lp);

				// Places the timer at the right edge, directly above lnlayout.
				RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);
				timerValue.setLayoutParams(prm);
				timerValue.setVisibility(View.VISIBLE);
				startTime = SystemClock.uptimeMillis();
				// A zero delay runs the first tick as soon as the main thread is free; each tick
				// then reposts itself.
				customHandler.postDelayed(updateTimerThread, 0);
				// Shutting down text-to-speech here cuts off any announcement still playing once
				// the call is answered.
				tts.shutdown();
				pickcall();
				if (appSettings.getVibrateAnswer()) {
					Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrate for 300 milliseconds
					v1.vibrate(300);
				}
				playVideo.setVisibility(View.GONE);
				vv.stopPlayback();

			}

			// Rounds to the nearest pixel: at density 1.5, 25 dp gives 37.5 + 0.5, which is 38 px.
			private int dpToPx(int dp) {
				Resources r = VideoViewActivity.this.getResources();
				float px = dp * r.getDisplayMetrics().density;
				return (int) (px + 0.5f);
			}

		});

		playVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The icon shows what the next tap does, so pausing shows play. The position is
				// saved first so resuming can seek back to it.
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

				if (!speakerON) {
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume_off));
				} else {
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume));
				}
				// Playback stops on either toggle, and the audio mode is set to in-call before the
				// speakerphone state is applied.
				vv.stopPlayback();
				audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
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
				// Request code 1 is the one onActivityResult checks to handle these results.
				startActivityForResult(intent, 1);
			}
		});

		endButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endcall();
				if (appSettings.getVibrateEnd()) {
					Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrate for 300 milliseconds
					v1.vibrate(300);
				}
			}
		});
		cannedResponse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCannedDialog();
			}
		});
		// A long press on end offers the same canned replies as the cannedResponse button.
		endButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showCannedDialog();
				return true;
			}
		});

	}

	/**
	 * The first colour sits at the bottom and the second at the top; the corner radius of 55 is in
	 * pixels.
	 */
	public void setGradientColors(int darkcolor, int lightcolor, Button btn) {
		GradientDrawable gd = new GradientDrawable(Orientation.BOTTOM_TOP,
				new int[] { darkcolor, lightcolor });
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(55);
		btn.setBackgroundDrawable(gd);
	}

	/**
	 * Builds a top-aligned dialog with five canned replies from AppSettings. Tapping one sends its
	 * text by SMS to contactNo, dismisses the dialog and ends the call, which also finishes the
	 * activity. Tapping outside only cancels the dialog.
	 */
	protected void showCannedDialog() {

		final Dialog canneddialog = new Dialog(this);
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = canneddialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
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
	 * Sends one text with no sent or delivery intents, so this method never learns whether the
	 * message went out.
	 */
	private void sendmsg(String number, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(number, null, message, null, null);
	}

	/**
	 * Handling speech recognition results
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1 = voice result
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results for request code 1 are handled; any other result just passes
		// through to super.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The match strings are approximations of what the user actually
			// said.
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// The dialog is shown before its list gets an adapter; the list fills once the adapter
			// is set below.
			Dialog dialog = new Dialog(VideoViewActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);

			// The adapter gets the dialog, this activity, the recognised phrases and the caller
			// number.
			dlist.setAdapter(new VoiceAdapter(dialog, this, matches, contactNo));

		}

	}

	// to get the contact name from the phone number

	private String getContactName(String phoneNo) {
		// Starts with the legacy Contacts URI and name column. If PhoneLookup can be loaded by
		// reflection, it switches to that URI and its display_name column. A failure keeps the
		// legacy pair.
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = { Contacts.People.NAME };

		try {
			Class<?> c = Class.forName("android.provider.ContactsContract"
					+ "$PhoneLookup");
			// CONTENT_FILTER_URI is a static field, so the argument passed to get is ignored.
			mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
			projection = new String[] { "display_name" };
		} catch (Exception e) {
		}

		Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNo));

		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		String contactName = "";
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}
		cursor.close();
		// With no matching contact, the name falls back to the contactNo field, not the phoneNo
		// argument, so the screen shows the number twice.
		if (contactName.equals("")) {
			contactName = contactNo;
		}
		return contactName;
	}

	/**
	 * Ends the call through the ITelephony object reached by reflection on TelephonyManager. Any
	 * failure is reported in a toast, and finish always runs afterwards.
	 */
	protected void endcall() {

		// ==================End Call =========================
		try {
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeclaredMethod looks only at methods declared on the runtime class of the manager
			// itself, not on its superclasses.
			Class<?> c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			// The method is not public, so access checks must be turned off before invoke.
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm); // the internal ITelephony object
			telephonyService.endCall();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		// ==================End Call END =========================
		finish();
	}

	/**
	 * Answers the call by broadcasting headset-hook key-down and key-up media-button events. Only receivers
	 * holding CALL_PRIVILEGED get it.
	 */
	protected void pickcall() {
		// ==================Answer Call =========================
		Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// A key-down followed by a key-up forms one complete headset button press.
		keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
		Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_BUTTON);
		localIntent1.putExtra(
				Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		this.getApplicationContext().sendOrderedBroadcast(localIntent1,
				"android.permission.CALL_PRIVILEGED");
		// ==================Answer Call END =========================

	}

	// set the pick call, disconnect call buttons effect on touch of it.

	private void buttonEffect(View button) {
		// Tints the view's background while it is pressed and clears the tint on release or
		// cancel, so the view needs a non-null background.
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
				// Returning false leaves the event unconsumed, so the view's click and long-click
				// listeners still fire.
				return false;
			}
		});
	}

	/**
	 * Computes elapsed call time and shows it as minutes and two-digit seconds. Example: 125300 ms
	 * gives 125 s, which is 2 minutes and 5 seconds, shown as "2:05". It reposts itself with no
	 * delay on the main-thread handler until onDestroy removes it.
	 */
	public Runnable updateTimerThread = new Runnable() {

		@Override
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

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping releases the player, which is why onResume has to set the video URI again
		// before starting.
		vv.stopPlayback();

	}

	/**
	 * Playback that onPause stopped starts again: the stopped player needs its video set anew.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		vv.setVideoURI(Uri.parse(videoUri));
		vv.start();
	}

	@Override
	public void finish() {

		super.finish();
		// Clears the static reference as soon as the screen is closed, without waiting for
		// onDestroy.
		myincomingScreen = null;
	}

	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {

			// If US English data is missing or unsupported, no announcement is made.
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			} else {
				// check whether speaking the incoming number is enabled

				if (appSettings.getTTSIncomingCall()) {
					// audioFlag 0 announces known contacts always and unknown ones only if that
					// setting is on. Flag 1 depends on the silent-mode setting and flag 2 on the
					// vibrate-mode setting.
					if (MyUtility.audioFlag == 0) {
						if (!(contactExists(VideoViewActivity.this, contactNo))
								&& appSettings.getTTSUnknownContact()) {
							speakOut();
						} else if (contactExists(VideoViewActivity.this,
								contactNo)) {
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
					// The flag is reset to -1 after the checks, so another initialisation will not
					// announce again until the flag is set anew.
					MyUtility.audioFlag = -1;
				}
			}
		}
	}

	/**
	 * Returns false for a null number; otherwise it is true when the phone lookup returns at least
	 * one row. The cursor is closed in finally on both paths.
	 */
	public boolean contactExists(Activity vivoActivity, String number) {
		/// number is the phone number
		if (number == null) {
			return false;
		}
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = {
				ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cur = vivoActivity.getContentResolver().query(lookupUri,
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
	}

	private void speakOut() {

		// The caller's name comes from a fresh contacts query, falling back to the number when no
		// name is found.
		String text = "Incoming call from " + getContactName(contactNo);

		// QUEUE_FLUSH drops any utterance still queued, so only this announcement plays.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

	}

	@Override
	public void onDestroy() {
		// Don't forget to shutdown tts!
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

		// remove all the callbacks
		if (customHandler != null)
			customHandler.removeCallbacks(updateTimerThread);

		updateTimerThread = null;

		myincomingScreen = null;
		super.onDestroy();
		
	}

	/**
	 * release the tts
	 */
	public void unloadTTS() {
		// Clearing the field afterwards makes onDestroy's null check skip a second stop and
		// shutdown.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

}
