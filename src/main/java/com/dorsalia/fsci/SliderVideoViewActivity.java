/*
 * Shows a full-screen incoming-call screen that plays a video behind a GlowPadView slider, even
 * over the lock screen. onCreate reads the video path and caller number from the launching intent,
 * uses a bundled movie file when the path is missing, starts playback, and starts a one-second
 * runnable that pings the slider. Triggering target 0 answers the call by broadcasting
 * headset-hook key events and switches to an in-call layout with a running timer. Any other
 * target, the end button, or a canned SMS reply ends the call through reflection and finishes the
 * activity. TextToSpeech announces the caller from onInit, depending on settings and
 * MyUtility.audioFlag.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.internal.telephony.ITelephony;
import com.dorsalia.slidertheme.GlowPadView;
import com.dorsalia.slidertheme.GlowPadView.OnTriggerListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SliderVideoViewActivity extends Activity implements OnInitListener
{
	/**
	 * Public static handle to the running instance; set in onCreate and cleared in both finish()
	 * and onDestroy().
	 */
	public static SliderVideoViewActivity myincomingScreen;
	
	VideoView vv;
	TextView txtViewIncomingNo, txtViewIncomingName;
	TextToSpeech tts;
	Button endButton, speaker , cannedResponse;
	Button voice , playVideo;

	private TextView timerValue;
	/**
	 * startTime holds the uptime at answer; updateTimerThread adds timeSwapBuff to the elapsed
	 * uptime to get updatedTime, and this class never changes timeSwapBuff from 0.
	 */
	private long startTime = 0L;
	Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;
	public long timeSwapBuff = 0L;
	static long updatedTime = 0L;
	/**
	 * h reposts r1 about once a second to ping the glow pad; pickcall, endcall and onDestroy
	 * remove it and set r1 to null.
	 */
	Handler h;
	MyRunnable1 r1;
	String videoUri;
	
	AudioManager audioManager;
	
	/**
	 * Toggled by the speaker and play/pause buttons; speakerON is the value passed to
	 * setSpeakerphoneOn.
	 */
	Boolean speakerON = false, pauseVideo=false;
	/**
	 * Playback position in ms, saved when the video is paused and restored with seekTo on resume.
	 */
	int stopPosition;
	
	String contactNo;

	
	GlowPadView glowPad;
	RelativeLayout relLayout;
	/**
	 * Counts ACTION_UP events in the current double-tap window; it is reset to 0 after a double
	 * tap and to 1 when the second tap comes too late.
	 */
	int clickCount=0;
	
	AppSettings appSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		// These flags let the window show above the keyguard, wake the screen and keep it on while
		// the call screen is up.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_slider_video_view);
		myincomingScreen = this;
		// Closes the missed-call screen if one is open, so it does not sit behind this one.
		if (MissedCallScreen.myMissedscreen!=null)
			MissedCallScreen.myMissedscreen.finish();
		
		appSettings = AppSettings.getSettings(this);

		// When the status-bar setting is true the bar stays visible; when it is false the window
		// goes fullscreen.
		if(appSettings.getStatusBar())
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Orientation 0 locks portrait and 1 locks landscape; any other value leaves the default
		// orientation.
		if (appSettings.getOrientation()== 0) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		else if (appSettings.getOrientation() == 1) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 
		
		
		// tts speak for incoming call
		tts = new TextToSpeech(this, (OnInitListener) this);

		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
		timerValue = (TextView) findViewById(R.id.timerValue);
		
		
		voice = (Button) findViewById(R.id.voice);
		speaker = (Button) findViewById(R.id.speakerOn);
		playVideo	=	(Button) findViewById(R.id.playVideo);
		endButton = (Button) findViewById(R.id.end);
		
		// set gradient back
		setGradientColors(appSettings.getEndBtnColor(),
				appSettings.getEndBtnColor(), endButton);
		
		
		cannedResponse = (Button) findViewById(R.id.cannedResponse);

		// buttonEffect tints each button while it is pressed.
		buttonEffect(endButton);
		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		buttonEffect(playVideo);

		vv = (VideoView) findViewById(R.id.videoView);
		
		relLayout = (RelativeLayout) findViewById(R.id.lay);
		
		// two taps within DURATION ms close the screen when double tap is enabled
		relLayout.setOnTouchListener(new OnTouchListener() 
		{
			// Time of the first tap in a pending pair; it lives in this listener instance, so it
			// persists across touch events.
			long starttime = 0;
			@Override
			public boolean onTouch(final View view, final MotionEvent motionEvent) 
			{
				 switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		            case MotionEvent.ACTION_DOWN: {
		                break;
		            }
		            case MotionEvent.ACTION_POINTER_DOWN: {

		                break;
		            }
		            // Example: taps ending at t=1000 and t=1400 give a duration of 400 <= 500,
		            // which is a double tap; taps at 1000 and 1700 give 700, so the second tap
		            // becomes the new first tap.
		            case MotionEvent.ACTION_UP: {
		                clickCount++;
		                if (clickCount == 1) {
		                    starttime = System.currentTimeMillis();
		                } else if (clickCount == 2) {
		                    long duration = System.currentTimeMillis() - starttime;
		                    if (duration <= DURATION) {
		                        // double tap
		                        if(appSettings.getDoubleTap())
		                        {
		                        	finish();
		                        }

		                        
		                        // The count is reset even when double tap is disabled, so the next
		                        // tap always starts a fresh pair.
		                        clickCount = 0;
		                    } else {
		                        // else its not double tap, reset click count to 1
		                        clickCount = 1;
		                        starttime = System.currentTimeMillis();
		                    }
		                }
		                break;
		            }
		            case MotionEvent.ACTION_POINTER_UP: {

		                break;
		            }

		            case MotionEvent.ACTION_MOVE: {
		                break;
		            }
		        }
				// Returning true consumes every event; a view that ignored ACTION_DOWN would not
				// receive the later ACTION_UP that the counting depends on.
				return true;
			}
		});
		

		final Intent intent = getIntent();
		// Both extras come from the launching intent and either one can be null.
		videoUri = intent.getStringExtra("videoUri");
		contactNo = intent.getStringExtra("Incoming_Number");
		MyUtility.contactNo = contactNo;
		final String contactName = getContactName(contactNo);

		File filename = null;
		filename = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/FSCI_Images/movie_file.mp4");
		
		File file = null;
		file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/FSCI_Images");
		
		
		// Calls CopyFiles.copyAssets when either the image folder or the default movie file is
		// absent.
		if (!file.exists() || !filename.exists()) {
			CopyFiles.copyAssets(this);
		}
		

		// new File(null) throws a NullPointerException, so a missing videoUri extra lands in the
		// catch and also falls back to the default movie.
		try
		{
			File selectedVideoFile	=	new File(videoUri);
			
			if(!selectedVideoFile.exists())
			{
				videoUri = filename.getAbsolutePath();
			}
		}
		catch(Exception e)
		{
			videoUri = filename.getAbsolutePath();	
		}
		vv.setVideoURI(Uri.parse(videoUri));

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) 
			{
				// Mutes by setting both channel volumes to 0. The setting is read on every
				// prepare, including after a loop restart.
				if(appSettings.getMuteVideo())
				{
					mediaPlayer.setVolume(0, 0);
				}
			}
		});

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				// Looping reloads the URI and starts again from the beginning; with looping off,
				// playback simply stops at the end.
				if(appSettings.getLoopVideo())
				{
					vv.stopPlayback();
					vv.setVideoURI(Uri.parse(videoUri));
					vv.start();
				}
			}
		});

		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog
				// and the completion listener is not called.
				return true;
			}
		});

		vv.requestFocus();
		vv.start();
		
		
		txtViewIncomingNo.setTextSize(17);
		txtViewIncomingNo.setText(contactNo);
		txtViewIncomingName.setText(contactName);
		txtViewIncomingName.setTextSize(25) ;
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);
		
		glowPad = (GlowPadView) findViewById(R.id.incomingCallWidget);
		glowPad.setPointsMultiplier(12);
		
		// Starts the ping loop: r1 runs at once and then reposts itself every 1000 ms.
		h = new Handler();
		r1 = new MyRunnable1();
		h.post(r1);
		
		glowPad.setOnTriggerListener(new OnTriggerListener() {

			@Override
			public void onGrabbed(View v, int handle) {			
				
			}

			@Override
			public void onReleased(View v, int handle) {		
				
			}

			@Override
			public void onTrigger(View v, int target) {			
				
				// Target index 0 answers the call; any other index ends it.
				if (target == 0) {
					tts.shutdown();
					pickcall();

					if(appSettings.getVibrateAnswer())
					{
						Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(300);
					}
					
					playVideo.setVisibility(View.GONE);
					// The video stops and the play button hides, because the screen now shows only
					// call controls.
					vv.stopPlayback();
					
					voice.setVisibility(View.VISIBLE);
					cannedResponse.setVisibility(View.GONE);
					speaker.setVisibility(View.VISIBLE);
					endButton.setVisibility(View.VISIBLE);
					timerValue.setVisibility(View.VISIBLE);
					glowPad.setVisibility(View.GONE);
					// The timer is stretched to fill the parent, aligned right, above
					// R.id.lnlayout.
					RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);
					timerValue.setLayoutParams(prm);

					
					
					// startTime uses uptimeMillis, the same clock that updateTimerThread reads, so
					// their difference is the call duration.
					startTime 	= 	SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);
				} else {
					endcall();
					if(appSettings.getVibrateEnd())
					{
						Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(300);
					}
				}
			}

			// Rounds dp * density to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5
			// + 0.5 = 5.0, which becomes 5.
			private int dpToPx(int dp) {
				float scale = getResources().getDisplayMetrics().density;
				return (int) (dp * scale + 0.5f);
			}

			@Override
			public void onGrabbedStateChange(View v, int handle) {
				
			}

			@Override
			public void onFinishFinalAnimation() {
				
			}

		});
		
		
		endButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// endcall finishes the activity, and the optional 300 ms vibration still runs
				// after that.
				endcall();
				if(appSettings.getVibrateEnd())
				{
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(300);
				}
			}
		});

		
		voice.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Request code 1 is what onActivityResult checks to pick up this speech result.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Voice recognition Demo...");
				startActivityForResult(intent, 1);

			}
		});

		playVideo.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// A pauseVideo value of true means the video is paused. Pausing saves the
				// position, and resuming seeks back to it before calling start.
				if(!pauseVideo)
				{
					pauseVideo	=	true;
					playVideo.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));	
					stopPosition = vv.getCurrentPosition(); //stopPosition is an int
					vv.pause();
				}
				else
				{
					pauseVideo	=	false;
					
					playVideo.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
					vv.seekTo(stopPosition);
					vv.start();
				}
			}
		});
		
		speaker.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// Flips speakerON and its icon, then puts audio in MODE_IN_CALL and applies the
				// flag to the speakerphone.
				if(!speakerON)
				{
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
				}
				else
				{
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
				}
				
				audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
	            audioManager.setMode(AudioManager.MODE_IN_CALL);
	            audioManager.setSpeakerphoneOn(speakerON);
				
				
			}
		});

		cannedResponse.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				showCannedDialog();
			}
		});
		
		// Returning true consumes the long press, so the click listener does not also end the
		// call.
		endButton.setOnLongClickListener(new OnLongClickListener() 
		{
			
			@Override
			public boolean onLongClick(View arg0) 
			{
				showCannedDialog();
				return true;
			}
		});
	}

	
	
	/**
	 * Builds a top-aligned, full-size dialog that shows the five canned replies from AppSettings.
	 * Tapping a reply texts it to contactNo, dismisses the dialog and ends the call.
	 */
	protected void showCannedDialog() 
	{
		final Dialog canneddialog	=	new Dialog(this);
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		Window window = canneddialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		canneddialog.setContentView(R.layout.canneddialog);
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);
		
		((TextView)canneddialog.findViewById(R.id.canned1)).setText(appSettings.getCannedResponse1());
		((TextView)canneddialog.findViewById(R.id.canned2)).setText(appSettings.getCannedResponse2());
		((TextView)canneddialog.findViewById(R.id.canned3)).setText(appSettings.getCannedResponse3());
		((TextView)canneddialog.findViewById(R.id.canned4)).setText(appSettings.getCannedResponse4());
		((TextView)canneddialog.findViewById(R.id.canned5)).setText(appSettings.getCannedResponse5());
		
		buttonEffect(canneddialog.findViewById(R.id.canned1));		
		buttonEffect(canneddialog.findViewById(R.id.canned2));		
		buttonEffect(canneddialog.findViewById(R.id.canned3));		
		buttonEffect(canneddialog.findViewById(R.id.canned4));		
		buttonEffect(canneddialog.findViewById(R.id.canned5));		
		
		
		((TextView)canneddialog.findViewById(R.id.canned1)).setOnClickListener(new OnClickListener() 
		{
					
					@Override
					public void onClick(View v) 
					{
						// The text is read from the view at click time, so it is exactly what
						// setText put there from the settings.
						sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned1)).getText().toString());
						canneddialog.dismiss();
						endcall();
					}
		});
		
		
		
		((TextView)canneddialog.findViewById(R.id.canned2)).setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned2)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		((TextView)canneddialog.findViewById(R.id.canned3)).setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned3)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		((TextView)canneddialog.findViewById(R.id.canned4)).setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned4)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		((TextView)canneddialog.findViewById(R.id.canned5)).setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned5)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		
		
		
		canneddialog.show();
	}

	/**
	 * Sends one SMS through the default SmsManager, with no sent or delivery PendingIntents, so no
	 * delivery result comes back. sendTextMessage throws IllegalArgumentException when the number
	 * or the message is empty.
	 */
	private void sendmsg(String contactNo, String message) {
		android.telephony.SmsManager smsManager = android.telephony.SmsManager
				.getDefault();
		smsManager.sendTextMessage(contactNo, null, message, null, null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only RESULT_OK from request code 1. The recognizer's candidate phrases are
		// listed in a dialog, and VoiceAdapter receives the dialog and the caller number.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.dialog_listview_for_speech);
			WindowManager.LayoutParams wmlp = dialog.getWindow()
					.getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			dialog.show();
			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);

			dlist.setAdapter(new VoiceAdapter(dialog, this, matches, contactNo));
		}
	}
	/**
	 * Starts with the legacy Contacts.Phones filter URI and switches to
	 * ContactsContract.PhoneLookup when that class loads. The name is column 0 of the first row,
	 * and an empty result falls back to the contactNo field.
	 */
	private String getContactName(String phoneNo) {

		Uri lookupUri = Contacts.Phones.CONTENT_FILTER_URL;
		String mPhoneNum[] = new String[] { Contacts.People.NAME };
		try {
			// use the ContactsContract phone lookup when it is available
			Class<?> ccc = Class.forName("android.provider.ContactsContract$PhoneLookup");
			// The field is static, so Field.get ignores its argument here.
			lookupUri = (Uri) (ccc.getField("CONTENT_FILTER_URI")).get(lookupUri);
			mPhoneNum = new String[] { "display_name" };
		} catch (Exception e) {
		}

		// Uri.encode escapes characters such as + or # in the number before it is appended as a
		// path segment.
		Uri uri = Uri.withAppendedPath(lookupUri, Uri.encode(phoneNo));

		Cursor cur = getContentResolver().query(uri, mPhoneNum, null, null,
				null);

		String contactName = "";

		if (cur.moveToFirst()) {
			contactName = cur.getString(0);
		}
		if (cur != null) {
			cur.close();
		}

		if (contactName.equals("")) {
			contactName = contactNo;
		}

		return contactName;

	}

	/**
	 * Applies a color filter with SRC_ATOP while the view is pressed and clears it on up or
	 * cancel. The view must have a background drawable. Returning false leaves the view's own
	 * click and long-click handling in place.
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

	
	// ends the call through the hidden ITelephony interface
	protected void endcall() {
		try {
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The hidden getITelephony method is reached through reflection. Any failure is
			// reported in a toast, so the ping runnable is then left posted, but finish() below still runs
			// and the screen closes even if the call was not ended.
			Class<?> c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);

			telephonyService.endCall();
			
			// The ping loop is removed only after endCall returns without throwing.
			h.removeCallbacks(r1);
			r1	=	null;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();

		}
		finish();
	}

	// answers the call by broadcasting a headset button event
	protected void pickcall() {
		// The press goes out as an ordered broadcast limited to receivers that hold
		// CALL_PRIVILEGED.
		Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
		Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
		answer.putExtra(
				Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK));
		// After the press, the headset-hook release is broadcast twice. This first send reaches only receivers
		// holding that permission. The runnable is stopped between the two sends, and the second
		// send goes to every receiver.
		getApplicationContext().sendOrderedBroadcast(answer,
				"android.permission.CALL_PRIVILEGED");

		h.removeCallbacks(r1);
		r1	=	null;
		getApplicationContext().sendOrderedBroadcast(answer, null);
	}

	
	/**
	 * Clears the static handle as soon as the activity finishes, not only when it is destroyed.
	 */
	@Override
	public void finish() 
	{
		super.finish();
		myincomingScreen	=	null;
	}

	
	/**
	 * Speaks only when the engine initialised and US English is available. If incoming-call TTS is
	 * on, audioFlag 0 always speaks for known contacts and speaks for unknown numbers only when
	 * that setting allows it. Flags 1 and 2 need the silent-mode and vibrate-mode settings.
	 * audioFlag is then set to -1, so another init does not speak until it is set again.
	 */
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			if (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
				
				if (appSettings.getTTSIncomingCall()) {
						
					if (MyUtility.audioFlag==0) {

						if (!contactExists(this, contactNo)) {

							if (appSettings.getTTSUnknownContact()) {
								
								speakOut();
							}
						}

						else if (contactExists(this, contactNo)) {

							speakOut();
						}
					}

					else if (MyUtility.audioFlag==1) {

						if (appSettings.getTTSSilentMode()) {
						
							speakOut();
						}
					}

					else if (MyUtility.audioFlag==2) {

						if (appSettings.getTTSVibrateMode()) {
							
							speakOut();
						}
					}

					MyUtility.audioFlag=-1;
				}
			}
			
		}
		
	}


	/**
	 * Looks the number up through PhoneLookup, and any returned row counts as an existing contact.
	 * A null number returns false, and the finally block closes the cursor on both return paths.
	 */
	public boolean contactExists(Activity activity, String number) {
		/// number is the phone number
		if (number == null) {
			return false;
		}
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
				return true;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	/**
	 * QUEUE_FLUSH drops any queued speech before the announcement, which uses the looked-up name
	 * or the number itself.
	 */
	private void speakOut() {
		tts.speak("Incoming call from " + getContactName(contactNo),
				TextToSpeech.QUEUE_FLUSH, null);
	}


	/**
	 * Stops and shuts down the engine, then sets the field to null, so a repeated call does
	 * nothing.
	 */
	public void unloadTTS() {
		
		if(tts !=null){
			tts.stop();
			tts.shutdown();
			
			tts	=	null;
		}
	
	}
	
	/**
	 * Releases TTS, removes both handler loops and clears the static handle before calling the
	 * superclass.
	 */
	@Override
	public void onDestroy() 
	{
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			
		}
		
		h.removeCallbacks(r1);
		r1	=	null;
		if(customHandler!=null)
		{
			customHandler.removeCallbacks(updateTimerThread);
		}
		updateTimerThread = null;
		
		myincomingScreen	=	null;
		super.onDestroy();
	}
	
	/**
	 * Formats elapsed time as minutes and two-digit seconds; for example, updatedTime 125000 ms
	 * gives 125 secs, so mins is 2 and secs is 5, shown as 2:05. It reposts itself with a delay of
	 * 0, so it runs again as soon as the handler's queue reaches it.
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
	 * Pings the glow pad and then reposts the r1 field, not this, so the loop follows whatever r1
	 * holds when it runs.
	 */
	private class MyRunnable1 implements Runnable {

		@Override
		public void run() {
			glowPad.ping();
			
			h.postDelayed(r1, 1000);

		}
	}
	
	/**
	 * Builds a rectangle with a bottom-to-top gradient and a 55 px corner radius and sets it as
	 * the button background; onCreate passes the same color twice, which gives a solid fill.
	 */
	public void setGradientColors(int bottomColor, int topColor, Button btn) {
		
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { bottomColor, topColor });
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(55);
		btn.setBackgroundDrawable(shape);
	}
	
	/**
	 * Longest gap in ms between two taps that the layout's touch listener still counts as a double
	 * tap.
	 */
	private final int DURATION = 500;
	
}
