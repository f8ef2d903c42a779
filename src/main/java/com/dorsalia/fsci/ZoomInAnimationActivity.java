/*
 * Shows a full-screen incoming-call screen over the lock screen, with a looping slideshow of the
 * contact's images, answer and end buttons, a speaker toggle, spoken replies from voice
 * recognition and canned SMS replies. onCreate reads the settings and intent extras, decodes and
 * crops up to five images into bitmapsArrayList, then posts the first slideshow runnable. Each
 * runnable animates the next image over the previous one, and SetAnimation posts the following
 * runnable 1000 ms after each animation ends, wrapping to the first after countImages steps.
 * Answering starts a call timer and sends a headset-hook key broadcast, while ending calls the
 * telephony service by reflection and finishes the screen. The static myIncomingScreen points at
 * the live instance until finish or onDestroy, and onInit announces the caller by text to speech
 * depending on the settings and MyUtility.audioFlag.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dorsalia.fsci.ScalingUtilities.ScalingLogic;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements OnInitListener so the TextToSpeech built in onCreate with this as listener calls back
 * onInit once the engine is ready.
 */
public class ZoomInAnimationActivity extends Activity implements OnInitListener{
	private ImageView contactImageView1, contactImageView2;
	private Animation animation;
	private ScalingUtilities scalingUtilities;
	private Bitmap bitmap;
	private Button answer, endButton, voice, speaker, cannedResponse;
	/**
	 * countImages is the number of '#'-separated image entries from the intent. orientation keeps
	 * the last parsed angle, so an entry whose angle fails to parse reuses the previous entry's
	 * value (0 for the first).
	 */
	private int countImages = 0, orientation;
	/**
	 * Index i holds image i of the slideshow; the runnables read indices 0 to 4, and SetAnimation
	 * only reaches an index below countImages.
	 */
	private ArrayList<Bitmap> bitmapsArrayList = new ArrayList<Bitmap>();
	private AudioManager audioManager;
	private Boolean speakerON = false;
	private TextView txtViewIncomingNo, txtViewIncomingName, timerValue;
	private long startTime = 0L;
	/**
	 * Set in onCreate and reset to null in finish and onDestroy, so it is non-null only while this
	 * screen is live.
	 */
	static ZoomInAnimationActivity myIncomingScreen;
	private TextToSpeech tts;
	private Handler handler;
	/**
	 * Drives only the call timer. The slideshow uses the separate handler field, so onPause's
	 * removeCallbacksAndMessages(null) on that handler leaves the timer running.
	 */
	Handler customHandler = new Handler();	
	private String contactNo;
	private int AnimationNo;
	private RelativeLayout relLayout;
	private MyRunnable1 imageRunnable1;
	private MyRunnable2 imageRunnable2;
	private MyRunnable3 imageRunnable3;
	private MyRunnable4 imageRunnable4;
	private MyRunnable5 imageRunnable5;
	private AppSettings appSettings;
	/**
	 * updateTimerThread shows timeSwapBuff plus the time elapsed since startTime.
	 */
	public long timeInMilliseconds = 0L, timeSwapBuff = 0L;
	private long updatedTime = 0L;	
	/**
	 * Double-tap state: clickCount counts ACTION_UP events on the layout, starttime stamps the
	 * first one, and two ups at most DURATION (500 ms) apart count as a double tap.
	 */
	private int clickCount = 0;
    private long starttime = 0;
    private final int DURATION=500;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// These four flags show the window above the keyguard, dismiss the keyguard, turn the
		// screen on and keep it on while the screen is up.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_zoom_in_animation);
		// Published before the missed-call screen is closed, so the static reference is live for
		// the rest of setup.
		myIncomingScreen = this;
		
		// A MissedCallScreen still showing, reached through its static reference, is finished when
		// this screen opens.
		if(MissedCallScreen.myMissedscreen!=null)
			MissedCallScreen.myMissedscreen.finish();
			
		appSettings = AppSettings.getSettings(this);
		
		// True keeps the status bar visible; false makes the window full screen and hides it.
		if (appSettings.getStatusBar())
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 0 locks portrait, 1 locks landscape; any other value leaves the requested orientation
		// unchanged.
		if((appSettings.getOrientation() == 0))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(appSettings.getOrientation() == 1)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		answer = (Button)findViewById(R.id.ans);
		endButton = (Button)findViewById(R.id.end);
		// Passing the same color for both gradient stops gives a flat fill with rounded corners.
		setGradientColors(appSettings.getAnsBtnColor(), appSettings.getAnsBtnColor(), answer);
		setGradientColors(appSettings.getEndBtnColor(), appSettings.getEndBtnColor(), endButton);
		
		// 0 means no button animation; 1 fades in over 2 s, 2 plays separate enter and leave
		// animations on the two buttons, 3 slides both up, and 4 scales both from zero to full
		// size over 2 s and keeps the end state. In cases 1, 3 and 4 the same Animation object
		// drives both buttons.
		if(!(appSettings.getButtonAnimation() == 0))
		{   
			if(appSettings.getButtonAnimation() == 1)
			{
				Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
				fadeInAnimation.setInterpolator(new DecelerateInterpolator());
				fadeInAnimation.setDuration(2000);
				answer.startAnimation(fadeInAnimation);
				endButton.startAnimation(fadeInAnimation);
			}
			if(appSettings.getButtonAnimation() == 2)
			{
				Animation enterAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_enter);
				Animation leaveAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_leave);
				answer.startAnimation(enterAnimation);
				endButton.startAnimation(leaveAnimation);
			}
			if(appSettings.getButtonAnimation() == 3)
			{
				Animation slideup = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_in);
				answer.startAnimation(slideup);
				endButton.startAnimation(slideup);
			}
			if(appSettings.getButtonAnimation() == 4)
			{
				ScaleAnimation a1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
				a1.setFillAfter(true);
				a1.setDuration(2000);
				answer.startAnimation(a1);
				endButton.startAnimation(a1);
			}
		}
		contactImageView1 = (ImageView) findViewById(R.id.contact_image1);
		contactImageView2 = (ImageView) findViewById(R.id.contact_image2);
		txtViewIncomingNo = (TextView)findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView)findViewById(R.id.txtView_incomingName);
		timerValue = (TextView)findViewById(R.id.timerValue);
		voice = (Button)findViewById(R.id.voice);
		speaker = (Button)findViewById(R.id.speakerOn); 
		cannedResponse = (Button)findViewById(R.id.cannedResponse);
		// onInit runs later, once the engine has started, so appSettings and contactNo must
		// already be set when it fires; both are assigned earlier or later in this same onCreate
		// before the main thread can deliver the callback.
		tts = new TextToSpeech(this, this);
		// Each of these views gets a press tint through buttonEffect, which needs a background
		// drawable on the view.
		buttonEffect(answer);
		buttonEffect(endButton);
		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		scalingUtilities = new ScalingUtilities();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        
        // For a landscape setting the metrics are swapped before scaling; for example 480 wide by
        // 800 high becomes width 800, height 480, and every image is cropped to that size.
        if(appSettings.getOrientation() == 1)
        {
        	int temp = width;
        	width = height;
        	height = temp;
        }
		
		final Intent intent = getIntent();
		// The extra must be present: it is split below without a null check. Its entries are
		// joined by '#', each "path^^orientation".
		final String imageUri = intent.getStringExtra("animImageUri1");
		contactNo = intent.getStringExtra("Incoming_Number");
		// The number is also kept in the shared static MyUtility.contactNo for other code.
		MyUtility.contactNo = contactNo;
		String contactName = getContactName(contactNo);
		
		AnimationNo = intent.getIntExtra("AnimationNo", 0);
		
		String[] entries = imageUri.split("#");
		 // For example "a.jpg^^90#b.jpg^^0" gives two entries and countImages 2.
		 countImages = entries.length;
		for (int i = 0; i < countImages; i++) {
        	
        	// each entry is "path^^orientation"
        	String[] pathAndAngle = entries[i].split(Pattern.quote("^^"));
        	try{
             // A missing or non-numeric angle throws here and is ignored, leaving orientation at
             // its previous value.
             orientation = Integer.parseInt(pathAndAngle[1]);
        	}catch(Exception e){}
        	
        	try{
				// The image is first decoded to fit the screen with the given rotation, then
				// crop-scaled to exactly width by height; the intermediate bitmap is recycled and
				// only the cropped copy is kept.
				bitmap = scalingUtilities.decodeResourceFromURI(width,height,
						ScalingLogic.FIT, this, Uri.fromFile(new File(pathAndAngle[0])), orientation);
				Bitmap bm = scalingUtilities.createScaledBitmap(bitmap, width,height, ScalingLogic.CROP);
		    	bitmap.recycle();
		    	bitmap = bm;
			}catch(Exception e){
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
				Bitmap bm = scalingUtilities.createScaledBitmap(bitmap, width,height, ScalingLogic.CROP);
		    	bitmap.recycle();
		    	bitmap = bm;
			}
			
			// Only entries 0 to 4 are stored, so at most five bitmaps exist whatever countImages
			// is; entry 0 is also shown at once in contactImageView1.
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
		
		// The slideshow starts when the main looper runs MyRunnable1 after onCreate returns;
		// onResume does not post it again because the runnable fields are already set.
		handler = new Handler();
		imageRunnable1 = new MyRunnable1();
		imageRunnable2 = new MyRunnable2();
		imageRunnable3 = new MyRunnable3();
		imageRunnable4 = new MyRunnable4();
		imageRunnable5 = new MyRunnable5();
		handler.post(imageRunnable1);
		txtViewIncomingNo.setTextSize(20.0f);
		txtViewIncomingNo.setText(contactNo);
		txtViewIncomingName.setText(contactName);
		txtViewIncomingName.setTextSize(30.0f);
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);
		relLayout = (RelativeLayout) findViewById(R.id.lay);
		// Returning true for every event keeps the layout receiving the ACTION_UP events that the
		// double-tap count needs.
		relLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction() & MotionEvent.ACTION_MASK) 
	                    {
	                    case MotionEvent.ACTION_DOWN:
			                break;
	
					case MotionEvent.ACTION_UP:
								 /* Click event */
								clickCount++;
								
								// Trace: an up at t=0 sets starttime; a second up at t=300 gives
								// duration 300, at most 500, so the screen finishes when the
								// double-tap setting is on and the count resets to 0. A second up
								// at t=700 instead becomes a new first tap with starttime reset.
								if (clickCount == 1) {
									/* Save the time of first reference point, when the clickCount was 0 */
									starttime = System.currentTimeMillis();
								} else if (clickCount ==2) {
									
									long duration= System.currentTimeMillis() - starttime ;
									
									/*
									 *  If duration is less than the maximum limit, 
									 *  recognize it as double click else take the current gesture 
									 *  as first click.
									 * */
									if(duration<=DURATION) {
										if(appSettings.getDoubleTap())
											finish();
										clickCount = 0;
									} else {
										clickCount = 1;	
										starttime = System.currentTimeMillis();
									}
								}
								break;
				}
			        return true;
				
			}
		});
		
		// Switches to the in-call layout: shows voice and speaker, hides canned replies and
		// answer, widens the end button to full width with 25 dp margins and 50 dp height, and
		// pins the timer right-aligned above lnlayout.
		answer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				voice.setVisibility(View.VISIBLE);
				cannedResponse.setVisibility(View.GONE);
				speaker.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				answer.clearAnimation();
				answer.setVisibility(View.GONE);
				lp.leftMargin = dpToPx(25);
				lp.rightMargin = dpToPx(25);
				lp.height = dpToPx(50);
				endButton.setLayoutParams(lp);
				timerValue.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				prm.addRule(RelativeLayout.ABOVE,R.id.lnlayout);
				timerValue.setLayoutParams(prm);
				startTime = SystemClock.uptimeMillis();
				// A zero delay runs the timer on the next pass of the main looper, and
				// updateTimerThread then keeps reposting itself.
				customHandler.postDelayed(updateTimerThread, 0);
        		// Stops any caller announcement; tts is not set to null, so onDestroy still calls
        		// stop and shutdown on it.
        		tts.shutdown();
        		pickcall();
        		if (appSettings.getVibrateAnswer()) {
        			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        			vib.vibrate(300);
        		}
			}
		}); 
		
		// Toggles speakerON; the volume_off icon is shown while the speakerphone is on. The audio
		// mode is set to MODE_IN_CALL on every tap before the speakerphone state is applied.
		speaker.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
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
					audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
				    audioManager.setMode(AudioManager.MODE_IN_CALL);
				    audioManager.setSpeakerphoneOn(speakerON);				
			}
		});
		
		// Launches free-form speech recognition with request code 1, which onActivityResult
		// matches to show the results.
		voice.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Voice recognition Demo...");
													
				startActivityForResult(intent, 1);
				
			}
		});
		
		// endcall finishes the activity, but finish does not stop this method, so the optional 300
		// ms vibration still runs.
		endButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endcall();
				  if (appSettings.getVibrateEnd()) {
        			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        			vib.vibrate(300);
        }
			}
		}); 
		
		cannedResponse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				showCannedDialog();
			}
		});
		
		// Returning true consumes the long press, so the end button's click listener does not also
		// end the call.
		endButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showCannedDialog();
				return true;
			}
		});
			
	}	

	/**
	 * Replaces the button's background with a bottom-to-top gradient with 55 px corner radius;
	 * buttonEffect then tints this drawable on press.
	 */
	public void setGradientColors(int bottomColor, int topColor, Button btn) {
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						bottomColor, topColor });	    
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setCornerRadius(55.0f);
		btn.setBackgroundDrawable(gradient);
	}

	/**
	 * Lists the five canned replies from the settings. Tapping one sends its text by SMS to
	 * contactNo, dismisses the dialog and ends the call, which also finishes this screen;
	 * cancelling by back or an outside touch leaves the call ringing.
	 */
	protected void showCannedDialog() 
	{
		final Dialog canneddialog = new Dialog(this);			
		Window window = canneddialog.getWindow();
		// The no-title feature has to be requested before setContentView on the dialog, which is
		// the order used here.
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.TOP);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		canneddialog.setContentView(R.layout.canneddialog);     			
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);
		
		((TextView)(canneddialog.findViewById(R.id.canned1))).setText(appSettings.getCannedResponse1());
		((TextView)(canneddialog.findViewById(R.id.canned2))).setText(appSettings.getCannedResponse2());
		((TextView)(canneddialog.findViewById(R.id.canned3))).setText(appSettings.getCannedResponse3());
		((TextView)(canneddialog.findViewById(R.id.canned4))).setText(appSettings.getCannedResponse4());
		((TextView)(canneddialog.findViewById(R.id.canned5))).setText(appSettings.getCannedResponse5());
		
		buttonEffect((TextView)(canneddialog.findViewById(R.id.canned1)));
		buttonEffect((TextView)(canneddialog.findViewById(R.id.canned2)));
		buttonEffect((TextView)(canneddialog.findViewById(R.id.canned3)));
		buttonEffect((TextView)(canneddialog.findViewById(R.id.canned4)));
		buttonEffect((TextView)(canneddialog.findViewById(R.id.canned5)));
		
		
		((TextView)(canneddialog.findViewById(R.id.canned1))).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)(canneddialog.findViewById(R.id.canned1))).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		((TextView)(canneddialog.findViewById(R.id.canned2))).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)(canneddialog.findViewById(R.id.canned2))).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		((TextView)(canneddialog.findViewById(R.id.canned3))).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)(canneddialog.findViewById(R.id.canned3))).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		((TextView)(canneddialog.findViewById(R.id.canned4))).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)(canneddialog.findViewById(R.id.canned4))).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		((TextView)(canneddialog.findViewById(R.id.canned5))).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)(canneddialog.findViewById(R.id.canned5))).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
	
			canneddialog.show();
	}

	/**
	 * Sends one text message with no sent or delivery PendingIntents, so its outcome is not
	 * reported back here.
	 */
	private void sendmsg(String contactNo, String message) {
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(contactNo, null, message, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 from the voice button is handled; a
		// cancelled recognition does nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			Dialog dialog = new Dialog(this);			
			Window window = dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);
			// The adapter receives the dialog, the recognized phrases and the caller's number, and
			// handles a chosen phrase itself.
			dlist.setAdapter(new VoiceAdapter(dialog, this, matches, contactNo));	
		}
	}
	
	/**
	 * Starts with the legacy contacts filter URL and People.NAME column, then switches to
	 * ContactsContract.PhoneLookup and its display_name column when that class loads; if it does
	 * not, the legacy lookup stays. Returns the first row's name, or the number itself when there
	 * is no match or the name is empty, so callers always get text to show.
	 */
	private String getContactName(String contactNo) {
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { Contacts.People.NAME };
		try {
			Class<?> c = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			// CONTENT_FILTER_URI is a static field, so Field.get ignores the argument passed to
			// it.
			mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
			projection = new String[] { "display_name" };
		} catch (Exception e) {
		}

		// The number is URL-encoded before being appended as the filter path segment.
		Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(contactNo));
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);

		String contactName = "";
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
	 * On ACTION_DOWN a color filter tints the view's background; on ACTION_UP or ACTION_CANCEL it
	 * is cleared. Returning false lets the view's own click and long-click handling still see the
	 * events. The view must have a background drawable.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getBackground()
							.setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				return false;
			}
		});
	} 
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; an unreadable file, a missing tag,
	 * or any other tag value such as a mirrored one, gives 0.
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					-1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90: {
						degree = 90;
						break;
					}

					case ExifInterface.ORIENTATION_ROTATE_180: {
						degree = 180;
						break;
					}

					case ExifInterface.ORIENTATION_ROTATE_270: {
						degree = 270;
						break;
					}
				}
			}
		}

		return degree;
	}
	
	/**
	 * Multiplies by the display density and adds 0.5 so the cast rounds to nearest; for example 25
	 * dp at density 1.5 gives 37.5 + 0.5 = 38 px.
	 */
	private int dpToPx(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	protected void endcall() {
		try {

			// The hidden getITelephony method is reached by reflection. Any failure is reported in a toast,
			// so finish() below always runs and the screen closes even if the call is not ended.
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeclaredMethod searches only the methods declared on this exact runtime class,
			// not inherited ones.
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			// setAccessible lets invoke call the method even though it is not public.
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
			telephonyService.endCall();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();

		}
		finish();
		
	}
	
	protected void pickcall() {

		// Answering is done by broadcasting a headset-hook key press and release. As an ordered broadcast
		// with a permission, only receivers holding CALL_PRIVILEGED get it.
		Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
		// A matching key-up follows the key-down so receivers see a complete headset button press.
		Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
		answer.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
				KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(answer,
				"android.permission.CALL_PRIVILEGED");
	}
	
	/**
	 * Step 1 of the slideshow, showing image 0. When contactImageView2 holds a bitmap, that image
	 * is copied into contactImageView1 as a backdrop and image 0 animates in on view 2; otherwise
	 * view 2 is hidden and image 0 animates on view 1. A drawable that is missing or not a
	 * BitmapDrawable throws in the cast and is treated as no bitmap.
	 */
	private class MyRunnable1 implements Runnable {
		
		@Override
		public void run() {
			// AnimationNo 0 to 3 chooses zoom, rotate, top-down or move; any other value leaves
			// the animation field as it was. Every step loads a fresh Animation, so the listener
			// SetAnimation attaches belongs to that step only.
			switch (AnimationNo) {
				case 0 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
					break;
				case 1 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
					break;
				case 2:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
					break;
				case 3:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
					break;
			}
			Bitmap bitmap = null;
			try{
				bitmap = ((BitmapDrawable)contactImageView2.getDrawable()).getBitmap();
			}catch(Exception e){}
			if(bitmap!=null)
			{
				contactImageView1.setImageBitmap(bitmap);
				contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView2.startAnimation(animation);
			}
			else
			{
				contactImageView2.setVisibility(View.GONE);
				contactImageView1.setVisibility(View.VISIBLE);
				contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView1.startAnimation(animation);
			}
			// The listener is attached in the same main-thread task as startAnimation, before the
			// first frame draws, so its end callback is not missed.
			SetAnimation(animation, 1);
		}
	}
	
	/**
	 * Step 2 animates image 1 on view 2 over whatever view 1 holds; SetAnimation posts it only
	 * when countImages is not 1, so index 1 exists.
	 */
	private class MyRunnable2 implements Runnable {
		@Override
		public void run() {
			switch (AnimationNo) {
				case 0 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
					break;
				case 1 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
					break;
				case 2:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
					break;
				case 3:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
					break;
			}
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.startAnimation(animation);
			SetAnimation(animation, 2);
		}
	}
	
	/**
	 * Step 3 puts image 1 behind as the backdrop and animates image 2 in front; it is posted only
	 * when countImages is above 2.
	 */
	private class MyRunnable3 implements Runnable {
		@Override
		public void run() {
			switch (AnimationNo) {
				case 0 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
					break;
				case 1 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
					break;
				case 2:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
					break;
				case 3:
				    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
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
	 * Step 4 shows image 2 behind and animates image 3 in front; it is posted only when
	 * countImages is above 3.
	 */
	private class MyRunnable4 implements Runnable {
		
		@Override
		public void run() {
			switch (AnimationNo) {
				case 0 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
					break;
				case 1 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
					break;
				case 2:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
					break;
				case 3:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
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
	 * Step 5 shows image 3 behind and animates image 4 in front; it is posted only when
	 * countImages is above 4.
	 */
	private class MyRunnable5 implements Runnable {
		
		@Override
		public void run() {		
			switch (AnimationNo) {
				case 0 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
					break;
				case 1 :
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
					break;
				case 2:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
					break;
				case 3:
					animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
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
	 * When the animation for step r ends, the next step is posted 1000 ms later: step 1 when r
	 * equals countImages or r is 5, else step r+1. Trace with countImages 3: 1, 2, 3, then back to
	 * 1. The runnable fields are read at end time, so instances rebuilt in onResume are the ones
	 * posted.
	 */
	public void SetAnimation(Animation animation, final int r) {
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				switch (r) 
				{
					case 1:
						if (countImages == 1)
						{
							handler.postDelayed(imageRunnable1, 1000);
						}
						else
						{
							handler.postDelayed(imageRunnable2, 1000);
						}
						break;
					case 2:
						if(countImages == 2)
						{
							handler.postDelayed(imageRunnable1, 1000);
						}
						else
						{
							handler.postDelayed(imageRunnable3, 1000);
						}
						break;
					case 3:
						if(countImages == 3)
						{
							handler.postDelayed(imageRunnable1, 1000);
						}
						else
						{
							handler.postDelayed(imageRunnable4, 1000);
						}
						break;
					case 4:
						if(countImages == 4)
						{
							handler.postDelayed(imageRunnable1, 1000);
						}
						else
						{
							handler.postDelayed(imageRunnable5, 1000);			
						}
						break;
					case 5:				
							handler.postDelayed(imageRunnable1, 1000);	
						break;
				}
			}
		});
	}
	
	/**
	 * Shows minutes and zero-padded seconds; for example 125000 ms gives secs 125, mins 2, secs 5,
	 * shown as "2:05". Reposting with no delay refreshes it on every looper pass until onDestroy
	 * removes it.
	 */
	public Runnable updateTimerThread = new Runnable() {

			public void run() {
				timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
				updatedTime = timeSwapBuff + timeInMilliseconds;
				int secs = (int) (updatedTime / 1000);
				int mins = secs / 60;
				secs = secs % 60;				
				timerValue.setText(mins + ":"+ String.format("%02d", secs));
				customHandler.postDelayed(this, 0);
			}

		};
	
	
	@Override
	public void finish() {
		super.finish();
		// Cleared after super.finish so the static reference stops pointing at a closing screen.
		myIncomingScreen = null;
	}

	/**
	 * Speaks only when the engine starts, US English is available, and the incoming-call TTS
	 * setting is on. With audioFlag 0 it speaks for known contacts, and for unknown ones only if
	 * that setting allows; flag 1 and flag 2 each need their own setting. The flag is then reset
	 * to -1, but only on this enabled path.
	 */
	@Override
	public void onInit(int status) {
		
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED){
			}
			else
			{				
				if(appSettings.getTTSIncomingCall())
				{
					if(MyUtility.audioFlag == 0)
					{
						// contactExists may run its lookup twice here, once per condition.
						if(!(contactExists(this, contactNo)) && appSettings.getTTSUnknownContact())
					    	speakOut();
					    else if(contactExists(this, contactNo))
				    		speakOut();	
					}
					else if(MyUtility.audioFlag == 1 && appSettings.getTTSSilentMode())
					{							
						speakOut();
					}
					else if(MyUtility.audioFlag == 2 && appSettings.getTTSVibrateMode())
					{
						speakOut();
					}
					MyUtility.audioFlag = -1;
				}
			}
		}
	}
	
	/**
	 * Returns true when a PhoneLookup query for the number returns at least one row; a null number
	 * returns false without querying. The finally block closes the cursor on both return paths.
	 */
	private boolean contactExists(Activity _activity, String number){
		
		if (number != null){
		
			Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cur = _activity.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
	
			try{
				if (cur.moveToFirst()){
					return true;
				} 
			}finally{
				if (cur != null)
					cur.close();
			}
			return false;
		}
		return false;
	}
	
	/**
	 * QUEUE_FLUSH drops any queued speech first; an unknown caller is announced by number since
	 * getContactName falls back to it.
	 */
	private void speakOut(){
		tts.speak("Incoming call from " + getContactName(contactNo), TextToSpeech.QUEUE_FLUSH, null);
	}
	
	/**
	 * The null check and reset make repeated calls harmless.
	 */
	public void unloadTTS()
    {
    	if(tts != null)
    	{  		
    		tts.stop();
    		tts.shutdown();
    		tts = null;
    	}
    }
	
	/**
	 * Stops the slideshow: pending steps are removed, animations cleared, and the runnables nulled
	 * so onResume knows to rebuild them. Exceptions here are swallowed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try{
			imageRunnable1 = null;
			imageRunnable2 = null;
			imageRunnable3 = null;			
			imageRunnable4 = null;			
			imageRunnable5 = null;
			handler.removeCallbacksAndMessages(null);		
			contactImageView1.clearAnimation();
			contactImageView2.clearAnimation();
		}
		catch(Exception e){}
		
	}

	/**
	 * The slideshow that onPause stopped starts again from its first image.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Right after onCreate the runnables are still set, so this is skipped and no second chain
		// starts beside the one onCreate posted.
		if (imageRunnable1 == null) {
			imageRunnable1 = new MyRunnable1();
			imageRunnable2 = new MyRunnable2();
			imageRunnable3 = new MyRunnable3();
			imageRunnable4 = new MyRunnable4();
			imageRunnable5 = new MyRunnable5();
			handler.post(imageRunnable1);
		}
	}
	
	@Override
	public void onDestroy()
    {
    	if(tts != null)
    	{  		
    		tts.stop();
    		tts.shutdown();
    	}
    	
    	if (customHandler != null) {
			// Removes the self-reposting timer; without this it would keep running on the main
			// looper after the screen is gone.
			customHandler.removeCallbacks(updateTimerThread);
		}
    	
		// Nulled after its callbacks are removed, so nothing can post it again.
		updateTimerThread = null;
    	myIncomingScreen = null;
    	super.onDestroy();    	
    }
}
