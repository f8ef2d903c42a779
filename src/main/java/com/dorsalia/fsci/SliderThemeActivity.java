/*
 * Full-screen incoming-call screen that shows over the lock screen. onCreate reads the caller
 * number, photo URI and rotation from the launching intent and looks up the contact name. It draws
 * the photo scaled to the screen and wires a GlowPadView: target 0 answers the call and any other
 * target ends it. A Handler reposts MyRunnable1 each second to ping the glow pad until pickcall,
 * endcall or onDestroy removes it; once the call is answered, updateTimerThread shows the elapsed
 * time. Text-to-speech is created in onCreate, and onInit announces the caller according to the
 * settings and MyUtility.audioFlag, while the static myInComingScreen refers to the live instance.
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
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract.PhoneLookup;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dorsalia.slidertheme.GlowPadView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SliderThemeActivity extends Activity implements OnInitListener{

	AppSettings appSettings ;
	/**
	 * Set in onCreate and cleared again in finish and onDestroy.
	 */
	static SliderThemeActivity myInComingScreen;
	AudioManager audioManager;
	Button voice ,speaker,cannedResponse,endButton;
	/**
	 * Speakerphone state flipped by the speaker button; it starts off.
	 */
	Boolean speakerON=false;
	RelativeLayout relLayout;
	ScalingUtilities scalingUtilities;
	GlowPadView glowPad;
	TextToSpeech tts;
	ImageView contactImageView;
	TextView txtViewIncomingNo,txtViewIncomingName;
	Uri displayPhotoUri;
	Bitmap ContactImage;
	String contactId,contactName,contactNo;

	/**
	 * Self-rescheduling ping loop; set to null once the call is answered, ended or the activity is
	 * destroyed.
	 */
	MyRunnable1 r1;
	Handler h;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = getWindow();
		// These flags let the ringing screen appear over the keyguard, wake the display and keep
		// it lit without unlocking.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_slidertheme);
		// Any missed-call screen still open is closed so that it does not stay behind this one.
		if(MissedCallScreen.myMissedscreen != null)
			MissedCallScreen.myMissedscreen.finish();
		myInComingScreen = this;
		appSettings=AppSettings.getSettings(this);
		// The status-bar setting decides fullscreen: true clears FLAG_FULLSCREEN, false sets it.
		if(appSettings.getStatusBar()){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Orientation setting 0 forces portrait and 1 forces landscape; any other value leaves the
		// system default.
		if(appSettings.getOrientation()==0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if (appSettings.getOrientation()==1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Engine start-up is asynchronous, and this activity's onInit is called once it is ready.
		tts = new TextToSpeech(this, this);
		contactImageView = (ImageView) this.findViewById(R.id.contact_image);
		txtViewIncomingNo=(TextView)this.findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName=(TextView)this.findViewById(R.id.txtView_incomingName);
		voice=(Button)this.findViewById(R.id.voice);
		speaker=(Button)this.findViewById(R.id.speakerOn);
		cannedResponse=(Button)findViewById(R.id.cannedResponse);
		endButton=(Button)this.findViewById(R.id.end);
		// The same color at both gradient ends gives the end button a flat rounded background.
		setGradientColors(appSettings.getEndBtnColor(),appSettings.getEndBtnColor(),endButton);
		timerValue = (TextView) findViewById(R.id.timerValue);
		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);
		relLayout = (RelativeLayout) findViewById(R.id.lay);

		// Double tap detection counts ACTION_UP events; returning true consumes every touch on the
		// layout.
		relLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// Example with DURATION 500: first up at t=0 stores starttime; a second up at
					// t=300 finishes the screen (if double tap is enabled) and resets the count; a
					// second up at t=700 is treated as a new first tap.
					clickCount++;
					if(clickCount ==1){
						starttime =System.currentTimeMillis();
					}else if (clickCount ==2){
						long duration =System.currentTimeMillis() - starttime;
						if(duration <=DURATION){
							if(appSettings.getDoubleTap()){
								SliderThemeActivity.this.finish();
							}
							clickCount =0;
						}else{
							clickCount =1;
							starttime =System.currentTimeMillis();
						}
					}
					break;
				}
				return true;
			}
		});
		scalingUtilities = new ScalingUtilities();
		DisplayMetrics metrics = new DisplayMetrics();       
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int realHeight = metrics.heightPixels;
		int realWidth = metrics.widthPixels;
		// In landscape, width and height are swapped so the image is scaled for the landscape
		// frame.
		if(appSettings.getOrientation()==1){
			int temp=realWidth;  
			realWidth=realHeight;  
			realHeight=temp;  

		}

		Intent intent = getIntent();
		String defaultImageUri = intent.getStringExtra("defaultImageUri");
		contactNo = intent.getStringExtra("Incoming_Number");
		// Rotation to apply to the photo; 0 when the extra is absent.
		int angle = intent.getIntExtra("contactimagerotation", 0);
		// The number is shared through MyUtility.contactNo for use outside this activity.
		MyUtility.contactNo = contactNo;
		// Held in a local that shadows the field of the same name.
		String contactName = getContactName(contactNo);
		glowPad = (GlowPadView)findViewById(R.id.incomingCallWidget);
		glowPad.setPointsMultiplier(12);
		h = new Handler();
		r1 = new MyRunnable1();  
		// Starts the ping loop at once; each run reposts itself 1000 ms later.
		h.post(r1);
		// An empty URI means there is no contact photo, so the bundled default image is used.
		if(defaultImageUri.equals("")) // No contact image available for incoming call
		{
			// Decoded near screen size, rotated, then crop-scaled to the exact screen size; the
			// rotated intermediate is recycled after the scaled bitmap is set.
			Bitmap btmp = scalingUtilities.decodeResource(getResources(), R.drawable.default_image, realWidth, realHeight,ScalingUtilities.ScalingLogic.CROP);
			Bitmap bmp = scalingUtilities.rotateImage(btmp, angle);
			Bitmap bm = scalingUtilities.createScaledBitmap(bmp, realWidth, realHeight, ScalingUtilities.ScalingLogic.CROP);
			contactImageView.setImageBitmap(bm);
			bmp.recycle();
		}
		else
		{
			Bitmap bitmap = null;
			try {
				// Any failure while reading the photo leaves bitmap null, which falls back to the
				// default image below.
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(defaultImageUri));
			} catch (Exception e) {
			}
			if ( bitmap != null ) {

				Bitmap bmp = scalingUtilities.rotateImage(bitmap, angle);
				Bitmap bm = scalingUtilities.createScaledBitmap(bmp, realWidth, realHeight, ScalingUtilities.ScalingLogic.CROP);
				contactImageView.setImageBitmap(bm);
				bmp.recycle();
			}else{
				Bitmap btmp = scalingUtilities.decodeResource(getResources(), R.drawable.default_image, realWidth, realHeight,ScalingUtilities.ScalingLogic.CROP);
				Bitmap bmp = scalingUtilities.rotateImage(btmp, angle);
				Bitmap bm = scalingUtilities.createScaledBitmap(bmp, realWidth, realHeight, ScalingUtilities.ScalingLogic.CROP);
				contactImageView.setImageBitmap(bm);
				bmp.recycle();
			}
		}
		txtViewIncomingNo.setTextSize(17);
		txtViewIncomingNo.setText(contactNo);
		txtViewIncomingName.setText(contactName);
		txtViewIncomingName.setTextSize(25);
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);

		glowPad.setOnTriggerListener(new GlowPadView.OnTriggerListener() {

			@Override
			public void onGrabbed(View v, int handle) {
			}

			@Override
			public void onReleased(View v, int handle) {
			}

			@Override
			public void onTrigger(View v, int target) {

				// Answering stops speech first, so the announcement does not continue into the
				// call.
				if(target==0){
					tts.shutdown();
					pickcall();

					if(appSettings.getVibrateAnswer()){
						Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(300);
					}

					// After answering, the glow pad is hidden and the in-call controls take its
					// place; the timer is pinned to the right, above lnlayout.
					voice.setVisibility(View.VISIBLE);
					cannedResponse.setVisibility(View.GONE);
					speaker.setVisibility(View.VISIBLE);
					endButton.setVisibility(View.VISIBLE);
					timerValue.setVisibility(View.VISIBLE);
					glowPad.setVisibility(View.GONE);
					RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					prm.addRule(RelativeLayout.ABOVE,R.id.lnlayout);
					timerValue.setLayoutParams(prm);
					// The base is uptimeMillis, the same clock updateTimerThread reads, so the
					// shown time excludes deep sleep.
					startTime= SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);

				}else{
					endcall();
					if(appSettings.getVibrateEnd()){
						Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(300);
					}

				}

			}

			@Override
			public void onGrabbedStateChange(View v, int handle) {
			}

			@Override
			public void onFinishFinalAnimation() {
			}

			private int dpToPx(int dpValue) {
				float scale = getResources().getDisplayMetrics().density;
				// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
				return (int) (dpValue * scale + 0.5f);
			}

		});

		endButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endcall();
				if(appSettings.getVibrateEnd()){
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(300);
				}
			}

		});

		voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Voice recognition Demo...");
				// Request code 1 is the one onActivityResult matches.
				startActivityForResult(recognizerIntent, 1);
			}

		});

		speaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first and then applied: the icon is swapped, audio is put in
				// in-call mode, and speakerphone follows the flag. volume_off is shown while the
				// speaker is on.
				if(!speakerON){
					speakerON=true;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
				}else{
					speakerON=false;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
				}
				audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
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

		// A long press on end opens the same canned-reply dialog as the canned button.
		endButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showCannedDialog();
				return true;
			}
		});
	}

	/**
	 * Shows a full-width dialog at the top with five canned texts from settings. Tapping one texts
	 * it to the caller, closes the dialog and ends the call. Back or an outside touch only closes
	 * the dialog, and the call keeps ringing.
	 */
	protected void showCannedDialog() {
		final Dialog canneddialog=new Dialog(this);
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = canneddialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		canneddialog.setContentView(R.layout.canneddialog);
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);

		((TextView)canneddialog.findViewById(R.id.canned1)).setText(appSettings.getCannedResponse1());
		((TextView)canneddialog.findViewById(R.id.canned2)).setText(appSettings.getCannedResponse2());
		((TextView)canneddialog.findViewById(R.id.canned3)).setText(appSettings.getCannedResponse3());
		((TextView)canneddialog.findViewById(R.id.canned4)).setText(appSettings.getCannedResponse4());
		((TextView)canneddialog.findViewById(R.id.canned5)).setText(appSettings.getCannedResponse5());

		// Each entry gets the same press highlight as the buttons.
		buttonEffect(canneddialog.findViewById(R.id.canned1));
		buttonEffect(canneddialog.findViewById(R.id.canned2));
		buttonEffect(canneddialog.findViewById(R.id.canned3));
		buttonEffect(canneddialog.findViewById(R.id.canned4));
		buttonEffect(canneddialog.findViewById(R.id.canned5));

		((TextView)canneddialog.findViewById(R.id.canned1)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned1)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}});

		((TextView)canneddialog.findViewById(R.id.canned2)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned2)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}});

		((TextView)canneddialog.findViewById(R.id.canned3)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned3)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}});

		((TextView)canneddialog.findViewById(R.id.canned4)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned4)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}});

		((TextView)canneddialog.findViewById(R.id.canned5)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned5)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}});

		canneddialog.show();
	}

	/**
	 * Sends a single SMS with no sent or delivery intents, so nothing here learns whether it went
	 * out.
	 */
	private void sendmsg(String contactNo,String message){
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(contactNo, null, message, null, null);

	}

	/**
	 * Tints the view's background with a SRC_ATOP color filter while it is pressed and clears the
	 * filter on up or cancel. The view must have a background. Returning false lets the click and
	 * long-click listeners still run.
	 */
	private void buttonEffect(View button){
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:{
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
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK is handled; the recognized phrases are listed in a dialog
		// through VoiceAdapter, which also gets the dialog and the caller number.
		if (requestCode==1 && resultCode==RESULT_OK) {

			ArrayList<String> txt=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			final Dialog dialog=new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			ListView	dlist =(ListView) dialog.findViewById(R.id.listitem);
			dlist.setAdapter(new VoiceAdapter(dialog ,SliderThemeActivity.this ,txt ,contactNo));
		}
	}

	/**
	 * Tries ContactsContract.PhoneLookup by reflection and falls back to the older Contacts.Phones
	 * filter URL and People.NAME column if that lookup fails. With no matching row, the result is
	 * the contactNo field, which is the same value as phoneNo at every call site here.
	 */
	private String getContactName(String phoneNo){
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[]{Contacts.People.NAME};
		try {
			Class<?> c = Class.forName("android.provider.ContactsContract$PhoneLookup");
			// The field is static, so the argument passed to get is ignored.
			mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
			projection = new String[]{"display_name"};
		}catch (Exception e) {
		}
		Uri uri = Uri.withAppendedPath(mBaseUri,Uri.encode(phoneNo));
		Cursor cursor =getContentResolver().query(uri, projection, null,null, null);
		String contactName = "";
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}
		cursor.close();
		if(contactName.equals("")){
			contactName = contactNo;
		}
		return contactName;
	}

	/**
	 * Pings the glow pad and reposts r1 a second later; removeCallbacks on h is what stops the
	 * loop.
	 */
	private class MyRunnable1 implements Runnable {


		@Override
		public void run() {
			glowPad.ping();
			h.postDelayed(r1, 1000);
		}
	}

	/**
	 * Ends the call through the getITelephony method of TelephonyManager, found by reflection. Any
	 * failure is reported in a toast, and the screen finishes either way.
	 */
	protected void endcall() {
		try {
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(TELEPHONY_SERVICE);
			// The runtime class of the manager is searched, so the private getITelephony is found
			// on the concrete class.
			Class<?> c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm); // the internal ITelephony object
			telephonyService.endCall(); // Ends call
			// The ping loop is stopped only on success, but finish runs in both cases.
			h.removeCallbacks(r1);
			r1 = null;

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
			// Exception Occured while ending call
		}
		finish();
	}

	/**
	 * Sends a headset hook key press, down then up, as ordered broadcasts. Only receivers holding
	 * CALL_PRIVILEGED get them.
	 */
	protected void pickcall() {
		Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_HEADSETHOOK);
		keyDown.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
		getApplicationContext().sendOrderedBroadcast(keyDown,
				"android.permission.CALL_PRIVILEGED");
		Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
		keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(keyUp, "android.permission.CALL_PRIVILEGED");
		// The call is being answered, so the ping loop stops; the glow pad itself is hidden by the
		// trigger listener.
		h.removeCallbacks(r1);
		r1 = null;
	}

	@Override
	public void finish() {
		super.finish();
		// Cleared after super.finish so the static handle no longer points at a closing screen.
		myInComingScreen=null;
	}

	@Override
	public void onInit(int status) {

		// Speaks only when the engine started and US English is available. audioFlag 0 always
		// announces saved contacts and announces unknown numbers only with the unknown-contact
		// setting on; 1 needs the silent-mode setting and 2 the vibrate-mode setting.
		if ( status == TextToSpeech.SUCCESS ) {

			int result = tts.setLanguage(Locale.US);

			if ( result == TextToSpeech.LANG_MISSING_DATA ||result == TextToSpeech.LANG_NOT_SUPPORTED ) {

			} else if(appSettings.getTTSIncomingCall()){

				if(MyUtility.audioFlag == 0){

					// contactExists may run its lookup twice here, once per condition.
					if(! contactExists(SliderThemeActivity.this, contactNo)&& appSettings.getTTSUnknownContact())
					{
						speakOut();
					}
					else if(contactExists(SliderThemeActivity.this, contactNo)){	
						speakOut();
					}

				}else if(MyUtility.audioFlag == 1 && appSettings.getTTSSilentMode()){

					speakOut();

				}else if(MyUtility.audioFlag == 2 && appSettings.getTTSVibrateMode()){

					speakOut();

				}
				// Reset to -1, which matches no branch, so a later onInit speaks only after the
				// flag is set again.
				MyUtility.audioFlag = -1;
			}
		}
	}

	/**
	 * Looks the number up through PhoneLookup and returns true when at least one row matches; a
	 * null number gives false.
	 */
	public boolean contactExists(Activity _activity, String number)
	{
		if ( number != null )
		{

			Uri lookupUri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			String[] mPhoneNumberProjection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
			Cursor cur = _activity.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
			try
			{
				if (cur.moveToFirst()) 
				{
					return true;
				}
			}
			finally 
			{
				if (cur != null)
					cur.close();
			}
			return false;
		} 
		else
		{
			return false;
		}
	}

	private void speakOut() {

		// QUEUE_FLUSH drops anything queued. Unknown callers are announced by number, because
		// getContactName falls back to it.
		tts.speak("Incoming call from "+getContactName(contactNo), TextToSpeech.QUEUE_FLUSH,null);


	}

	public void unloadTTS(){

		// Setting tts to null lets onDestroy's null check skip a second shutdown.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}

	}

	@Override
	public void onDestroy() {

		// Releases speech, stops the ping and timer loops and clears the static handle before the
		// base class is destroyed.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		h.removeCallbacks(r1);
		r1 = null;
		if(customHandler != null)
			customHandler.removeCallbacks(updateTimerThread);
		updateTimerThread = null;
		myInComingScreen=null;

		super.onDestroy();
	}

	public void setGradientColors(int startColor , int endColor , Button btn)
	{
		// Bottom-to-top gradient with a 55 px corner radius.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[] {startColor,endColor});
		gd.setShape(GradientDrawable.RECTANGLE); 
		gd.setCornerRadius(55);
		btn.setBackgroundDrawable(gd);
	}

	private TextView timerValue;
	private long startTime=0L;
	Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;

	public long timeSwapBuff = 0L;
	/**
	 * Static, so the last computed call time is kept across instances.
	 */
	static long updatedTime = 0L;
	int clickCount=0;
	private long starttime=0;
	/**
	 * Double-tap window in milliseconds.
	 */
	private final int DURATION = 500;

	/**
	 * Elapsed time is timeSwapBuff (0 unless set elsewhere) plus the time since startTime, shown
	 * as minutes and two-digit seconds. Example: 125300 ms gives 125 s, which is 2 min 5 s, shown
	 * as "2:05". It reposts itself with no delay until onDestroy removes it.
	 */
	public Runnable updateTimerThread = new Runnable() {

		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			timerValue.setText("" + mins + ":"+ String.format("%02d", secs));
			customHandler.postDelayed(this, 0);
		}		
	};


}
