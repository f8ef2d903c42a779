/*
 * Shows a full-screen incoming-call page over the lock screen, cycles through up to five caller
 * images, and offers answer, end, speakerphone, voice-reply and canned-SMS actions. onCreate reads
 * the image list and the caller number from the launching intent and decodes each image to screen
 * size into bitmapsArrayList. It then posts MyRunnable1 on handler; each runnable's animation end
 * posts the next one, and the chain wraps back to the first image once countImages is reached.
 * Answering starts updateTimerThread on customHandler and sends headset-hook broadcasts, while
 * ending reaches the telephony service through reflection and finishes the screen. onPause stops
 * the slideshow and onResume restarts it from the first image.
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

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class WithAnimationActivity extends Activity implements OnInitListener
{
	/**
	 * Number of "#"-separated entries in the intent extra; each runnable compares it with its own
	 * position to decide whether to wrap back to the first image.
	 */
	private int countImages=0;
	private int index=0;
	private MyRunnable1 firstImageRunnable;
	private MyRunnable2 secondImageRunnable;
	private MyRunnable3 thirdImageRunnable;
	private MyRunnable4 fourthImageRunnable;
	private MyRunnable5 fifthImageRunnable;
	private ImageView contactImageView1;
	private ImageView contactImageView2;
	private Handler handler;
	private Animation move;
	private Animation rotate1;
	/**
	 * Holds only the first five decoded bitmaps, in intent order, because the switch in onCreate
	 * adds nothing for later entries; the runnables read indexes 0 to 4 from it.
	 */
	private ArrayList<Bitmap> bitmapsArrayList=new ArrayList<Bitmap>();
	private Button speaker;
	private Button answer;
	private Button endButton;
	/**
	 * Speakerphone state toggled by the speaker button; the new value is passed straight to
	 * AudioManager.setSpeakerphoneOn.
	 */
	private Boolean speakerON=false;
	private AudioManager audioManager;
	private Button voice;
	/**
	 * Uptime, in milliseconds, at which the answer button was pressed; updateTimerThread measures
	 * the call duration from it.
	 */
	private long startTime = 0L;
	Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;
	public long timeSwapBuff = 0L;
	private TextView timerValue;
	TextToSpeech tts;
	private String contactNo;
	AppSettings appSettings;
	private TextView txtViewIncomingName,txtViewIncomingNo;
	private Button cannedResponse;
	private Bitmap bitmap;
	private int orientation;
	private ScalingUtilities scalingUtilities;
	/**
	 * clickCount and starttime track taps on the root layout for double-tap detection; two
	 * releases at most DURATION (500 ms) apart count as a double tap.
	 */
	int clickCount=0;
	private long starttime=0;
	private final int DURATION=500;
	/**
	 * Static reference to the live screen, set in onCreate and cleared in finish and onDestroy, so
	 * that other code can check whether one exists.
	 */
	public static WithAnimationActivity myInComingscreen;
	RelativeLayout relLayout;	
	/**
	 * Static, so the last computed duration is shared by every instance of this activity.
	 */
	static long updatedTime = 0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The window flags below let the screen wake the display, show over the lock screen and
		// dismiss a non-secure keyguard, then keep the display on while the screen is shown.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_with_animation);
		
		// Records this instance first, then closes any missed-call screen still open so that only
		// the incoming-call page stays on top.
		myInComingscreen=this;		
		if(MissedCallScreen.myMissedscreen!=null)
		{
			MissedCallScreen.myMissedscreen.finish();
		}
		
		appSettings=AppSettings.getSettings(this);
		
		// The status-bar setting decides the fullscreen flag: true clears it so the bar stays
		// visible, and false sets it to hide the bar.
		if(appSettings.getStatusBar())
        {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		// Orientation setting 0 locks portrait and 1 locks landscape; any other value leaves the
		// orientation unlocked.
		if(appSettings.getOrientation()==0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(appSettings.getOrientation()==1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		timerValue = (TextView) findViewById(R.id.timerValue);
		voice=(Button)findViewById(R.id.voice);
		speaker=(Button)findViewById(R.id.speakerOn);
		answer=(Button)findViewById(R.id.ans);
		endButton=(Button)findViewById(R.id.end);
		
		// The same color is passed as both gradient ends, so each button gets a solid rounded
		// background rather than a visible gradient.
		setGradientColors(appSettings.getAnsBtnColor(),appSettings.getAnsBtnColor(),answer);
		setGradientColors(appSettings.getEndBtnColor(),appSettings.getEndBtnColor(),endButton);	
		
		// Button animation setting: 0 means none, 1 a two-second fade-in, 2 separate enter and
		// leave animations, 3 a slide-up, 4 a two-second grow from zero size; other values add no
		// animation.
		if (appSettings.getButtonAnimation()!=0) 
		{
			if (appSettings.getButtonAnimation()==1) 
			{
				Animation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setInterpolator(new DecelerateInterpolator());
				fadeIn.setDuration(2000);
				answer.startAnimation(fadeIn);
				endButton.startAnimation(fadeIn);
			}
			else if (appSettings.getButtonAnimation()==2) 
			{
				Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter);
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_leave);
				answer.startAnimation(anim1);
				endButton.startAnimation(anim);
			}
			else if (appSettings.getButtonAnimation()==3) 
			{
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_in);
				answer.startAnimation(anim);
				endButton.startAnimation(anim);
			}
			else if (appSettings.getButtonAnimation()==4) 
			{
				ScaleAnimation a=new ScaleAnimation(0, 1, 0,1);
				a.setFillAfter(true);
				a.setDuration(2000);				
				answer.startAnimation(a);
				endButton.startAnimation(a);				
			}			
		}
		
		contactImageView1=(ImageView)findViewById(R.id.contact_image1);		
		contactImageView2=(ImageView)findViewById(R.id.contact_image2);
		cannedResponse=(Button)findViewById(R.id.cannedResponse);
		
		txtViewIncomingNo=(TextView)findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName=(TextView)findViewById(R.id.txtView_incomingName);		
		
		buttonEffect(answer);
		buttonEffect(endButton);
		buttonEffect(voice);
		buttonEffect(speaker);	
		buttonEffect(cannedResponse);
		
		// Screen size in pixels is the target size for every caller image decoded below.
		scalingUtilities = new ScalingUtilities();
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int height = displaymetrics.heightPixels;
	    int width = displaymetrics.widthPixels;
	    
	    // With the landscape setting the two dimensions are swapped before use, so a portrait
	    // report of 720x1280 becomes width 1280 and height 720.
	    if(appSettings.getOrientation()==1)
	    {
	    	int temp=width;
	    	width=height;
	    	height=temp;
	    }
		
		/**
		 *   Get incoming images and their path.
		 */
		
		Intent intent = getIntent();
		// The extra holds entries separated by "#", each written as a file path and a rotation
		// angle joined by "^^", for example a.jpg^^90#b.jpg^^0.
		String imageUri1 = intent.getStringExtra("animImageUri1");
		contactNo = intent.getStringExtra("Incoming_Number");
		MyUtility.contactNo=contactNo;
		String contactName=getContactName(contactNo);
		
		// Splitting a string with no "#" gives one entry, so a single image yields countImages 1
		// and a slideshow that repeats only MyRunnable1.
		String[] entries = imageUri1.split("#");
		countImages=entries.length;
		
		for(int i=0;i<entries.length;i++)
		{
			// Pattern.quote is needed because "^" is a regex anchor; without it the split would
			// not break at the literal "^^".
			String[] pathAndAngle=entries[i].split(Pattern.quote("^^"));
			
			try
			{
				// If the angle is missing or not a number, the exception is ignored and
				// orientation keeps the previous entry's value, or 0 for the first entry.
				orientation = Integer.parseInt(pathAndAngle[1]);
			}
			catch(Exception e){}
			
			try
			{
	            // Decodes the file rotated and fitted within the screen, then crops that to
	            // exactly width by height; the fitted copy is recycled because only the cropped
	            // one is kept.
	            bitmap = scalingUtilities.decodeResourceFromURI(width, height, ScalingUtilities.ScalingLogic.FIT,this,Uri.fromFile(new File(pathAndAngle[0])),orientation);
			    Bitmap bm=scalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.CROP);
			    bitmap.recycle();
			    bitmap=bm;
			}		
			catch(Exception e)
			{
				// Any failure, such as a missing file, falls back to the bundled default image,
				// cropped the same way, so every entry still contributes one bitmap.
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_image);
				Bitmap bm=scalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.CROP);
				bitmap.recycle();
				bitmap=bm;
			}
			// Only the first image is shown at once; entries 1 to 4 are stored for the slideshow,
			// and entries from index 5 onward are decoded but dropped.
			switch(i)
			{
				case 0:contactImageView1.setImageBitmap(bitmap);
					   bitmapsArrayList.add(bitmap);
					   break;
				case 1:bitmapsArrayList.add(bitmap);
					   break;		
				case 2:bitmapsArrayList.add(bitmap);
					   break;				
				case 3:bitmapsArrayList.add(bitmap);
					   break;				
				case 4:bitmapsArrayList.add(bitmap);
					   break;				
			}					
		}
		
		/**
		 *   Handler for handling animation of incoming images.
		 */
		
		handler = new Handler();
		firstImageRunnable = new MyRunnable1();
		secondImageRunnable = new MyRunnable2();
		thirdImageRunnable = new MyRunnable3();
		fourthImageRunnable = new MyRunnable4();
		fifthImageRunnable = new MyRunnable5();
		
		// Starts the slideshow on the main thread; onResume does not post it again because the
		// runnables are not null at that point.
		handler.post(firstImageRunnable);
		
		txtViewIncomingNo.setTextSize(20f);
		txtViewIncomingNo.setText(contactNo);
		txtViewIncomingName.setText(contactName);		
		txtViewIncomingName.setTextSize(30f);		
		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);
		
		tts= new TextToSpeech(this, this);
		
		relLayout=(RelativeLayout)findViewById(R.id.lay);	
		// Touch handler on the root layout that detects double taps; it returns true to consume
		// every event it receives.
		relLayout.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_DOWN:			
						break;							

					// Trace: a release at 0 ms sets clickCount to 1; a second at 300 ms is within
					// 500 ms, so the screen closes if the double-tap setting is on; a second at
					// 800 ms instead becomes the first tap of a new pair.
					case MotionEvent.ACTION_UP:
						clickCount++;
						if(clickCount==1)
						{
							starttime=System.currentTimeMillis();
						}
						else if(clickCount==2)
						{
							long duration=System.currentTimeMillis() - starttime;
							if(duration<=DURATION)
							{
								if(appSettings.getDoubleTap())
								{
									finish();
								}
								clickCount=0;
							}else
							{
								clickCount=1;
								starttime=System.currentTimeMillis();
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
		
		answer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{				
				// Switches the page to in-call mode: voice and speaker appear, while the
				// canned-response and answer buttons are removed.
				voice.setVisibility(View.VISIBLE);
				cannedResponse.setVisibility(View.GONE);
				speaker.setVisibility(View.VISIBLE);
				answer.clearAnimation();
				answer.setVisibility(View.GONE);					
				// The end button is resized to fill the row with 25 dp side margins and a 50 dp
				// height, since the answer button beside it is now gone.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);				
	    		lp.leftMargin = dpToPx(25);
	    		lp.rightMargin = dpToPx(25);
	    		lp.height = dpToPx(50);	
				endButton.setLayoutParams(lp);
				
				timerValue.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);
				timerValue.setLayoutParams(prm);
				// The call timer starts counting from this moment; posting with zero delay runs
				// the first update on the next loop turn.
				startTime = SystemClock.uptimeMillis();
	        	customHandler.postDelayed(updateTimerThread, 0);		
				
				// Stops any caller-name announcement before the call is picked up; the TTS engine
				// is not used again after this.
				tts.shutdown();
				pickcall();			
				
				if(appSettings.getVibrateAnswer())
				{
					Vibrator vb = (Vibrator)getSystemService(VIBRATOR_SERVICE);
					vb.vibrate(300);
				}				
			}
		});	
		
		speaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Flips the flag and swaps the icon, so the volume_off icon shows while the
				// speakerphone is on.
				if (!speakerON) 
				{
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
				} else if (speakerON) 
				{
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
				}
				// In-call audio mode is set before the speakerphone change, and it is set again on
				// every press.
				audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(speakerON);
			}
		});
		
		voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Request code 1 is the value that onActivityResult checks to recognise the speech
				// result.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
				startActivityForResult(intent, 1);	
			}
		});		
		
		endButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				endcall();
				if(appSettings.getVibrateEnd())
				{
					Vibrator vb = (Vibrator)getSystemService(VIBRATOR_SERVICE);
					vb.vibrate(300);
				}				
			}
		});
		
		cannedResponse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				showCannedDialog();	
			}
		});	
		
		// Long-pressing the end button opens the canned replies; returning true consumes the long
		// press so that endcall does not also run from a click.
		endButton.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0)
			{
				showCannedDialog();
				return true;
			}				
		});
		
	}//   End of onCreate().

	/**
	 * This method set the gradient color of the button 
	 */
	
	public void setGradientColors(int bottomColor,int topColor,Button btn)
	{
		// Bottom-to-top gradient between the two colors, with a fixed corner radius of 55 pixels.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[] {bottomColor,topColor});
	    gradient.setShape(GradientDrawable.RECTANGLE);
	    gradient.setCornerRadius(55);
	    btn.setBackgroundDrawable(gradient);
	}
	
	/***
	 *  dialog box for sending canned response while rejecting the call
	 */
	
	protected void showCannedDialog() 
	{
		// Full-screen dialog listing the five stored canned replies; tapping one texts it to the
		// caller, closes the dialog and ends the call.
		final Dialog canneddialog=new Dialog(WithAnimationActivity.this);
		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = canneddialog.getWindow();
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
		buttonEffect((TextView)canneddialog.findViewById(R.id.canned1));
		buttonEffect((TextView)canneddialog.findViewById(R.id.canned2));
		buttonEffect((TextView)canneddialog.findViewById(R.id.canned3));
		buttonEffect((TextView)canneddialog.findViewById(R.id.canned4));
		buttonEffect((TextView)canneddialog.findViewById(R.id.canned5));
		((TextView)canneddialog.findViewById(R.id.canned1)).
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// The text sent is what the TextView shows at tap time, which is the stored reply
				// set just above.
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned1)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		((TextView)canneddialog.findViewById(R.id.canned2)).
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned2)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		((TextView)canneddialog.findViewById(R.id.canned3)).
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned3)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		((TextView)canneddialog.findViewById(R.id.canned4)).
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				sendmsg(contactNo,((TextView)canneddialog.findViewById(R.id.canned4)).getText().toString());
				canneddialog.dismiss();
				endcall();
			}
		});
		
		((TextView)canneddialog.findViewById(R.id.canned5)).
		setOnClickListener(new OnClickListener(){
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

	
	/***
	 *  method to send message.
	 */
	
	private void sendmsg(String contactNo,String message) 
	{
		// Null sent and delivery intents mean no outcome of the send is reported back to this
		// screen.
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(contactNo, null, message, null, null);
	}
	
	/***
	 * This method takes the contact number and returns the contact name associated with that number if exist otherwise return the number itself. 
	 */
	
	private String getContactName(String number) 
	{
        String name = "";
        // Starts with the older contacts filter URL and name column, and switches to PhoneLookup
        // with the display_name column when that class can be loaded.
        Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
        String[] projection = new String[] { Contacts.People.NAME };
        try{
            // The field is static, so the argument passed to get is ignored; if the lookup fails,
            // the older URL and projection stay in use.
            Class<?> c =  Class.forName("android.provider.ContactsContract$PhoneLookup");
            mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
            projection = new String[] { "display_name" };
        }
        catch(Exception e){
        }

        Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(number));
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor.moveToFirst()){                
        name = cursor.getString(0);              
        }           
        cursor.close();

        // An empty name, for example when no contact matches, makes the method return the number
        // itself for display and speech.
        return !name.equals("") ? name : number;
	}
	
	@Override    
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{    
		super.onActivityResult(requestCode, resultCode, data);    
		//If Voice recognition is successful then it returns RESULT_OK
		if(requestCode == 1) 
		{
			// Recognition results go into a dialog list whose VoiceAdapter also receives the
			// dialog and the caller number.
			if(resultCode == RESULT_OK) 
			{
				//Store the voiceInText recognized by Recognition        
				ArrayList<String> voiceInText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				
				final Dialog dialog=new Dialog(WithAnimationActivity.this);
				Window mywindow = dialog.getWindow();
				// requestFeature must run before setContentView, because the platform rejects
				// window feature requests once content has been added.
				mywindow.requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_listview_for_speech);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;			
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.show();
				ListView dlist=(ListView)dialog.findViewById(R.id.listitem); 		           
				dlist.setAdapter(new VoiceAdapter(dialog,WithAnimationActivity.this,voiceInText,contactNo));	
			}			
		}
	}
	
	/**
	 * First step of the slideshow, which always shows image 0.
	 */
	private class MyRunnable1 implements Runnable 
	{
		@Override
		public void run() 
		{
			Animation zomin =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
			Bitmap bitmap = null;
			try
			{
				// If contactImageView2 does not yet hold a bitmap drawable, the cast or the null
				// drawable throws, the exception is caught, and bitmap stays null.
				bitmap=((BitmapDrawable)contactImageView2.getDrawable()).getBitmap();
			}
			catch(Exception e)
			{			
			}
			// On later passes contactImageView2 still holds the last image shown, so it moves to
			// contactImageView1 underneath while image 0 zooms in over it.
			if(bitmap!=null)
			{
				contactImageView1.setImageBitmap(bitmap);
				contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView2.startAnimation(zomin);
			}
			else
			{
				// First pass only: the top view is hidden and image 0 zooms in on the bottom view.
				contactImageView2.setVisibility(View.GONE);
				contactImageView1.setVisibility(View.VISIBLE);
				contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView1.startAnimation(zomin);
			}
			zomin.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					// With a single image the chain reposts itself; otherwise the second step
					// follows, one second after the zoom ends.
					if(countImages==1)
					{
						handler.postDelayed(firstImageRunnable,1000);
					}
					else
					{
						handler.postDelayed(secondImageRunnable,1000);
					}
				}
			});
		}
	}
	
	/**
	 * Second step: image 1 rotates in on the top view, and contactImageView1 keeps whatever
	 * MyRunnable1 left there.
	 */
	private class MyRunnable2 implements Runnable 
	{
		@Override
		public void run() 
		{
			rotate1 = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.rotate1);
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.startAnimation(rotate1);
			rotate1.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation arg0)
				{
				}
				@Override
				public void onAnimationRepeat(Animation arg0)
				{
				}
				@Override
				public void onAnimationEnd(Animation arg0)
				{
					// With countImages 2 the sequence wraps to the first step after one second;
					// for example, three images run 1, 2, 3, 1, and so on.
					if(countImages==2)
					{
						handler.postDelayed(firstImageRunnable,1000);
					}
					else
					{
						handler.postDelayed(thirdImageRunnable,1000);
					}					
				}
			});
		}
	}
	
	/**
	 * Third step: image 1 moves to the bottom view while image 2 moves in on top, giving a
	 * hand-over from the previous step.
	 */
	private class MyRunnable3 implements Runnable 
	{
		@Override
		public void run() 
		{
			move =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(1));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.startAnimation(move);
			move.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					if(countImages==3)
					{
						handler.postDelayed(firstImageRunnable,1000);
					}
					else
					{
						handler.postDelayed(fourthImageRunnable,1000);
					}					
				}
			});			
		}
	}
	
	/**
	 * Fourth step: image 2 goes underneath while image 3 enters on top with the down-to-top
	 * animation, then wraps if countImages is 4.
	 */
	private class MyRunnable4 implements Runnable 
	{
		@Override
		public void run() 
		{
			Animation top =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down_top);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(2));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.startAnimation(top);
			top.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					if(countImages==4)
					{
						handler.postDelayed(firstImageRunnable,1000);
					}
					else
					{
						handler.postDelayed(fifthImageRunnable,1000);
					}					
				}
			});			
		}
	}
	
	/**
	 * Last step: image 3 goes underneath while image 4 enters from the top, and this step always
	 * returns to the first one.
	 */
	private class MyRunnable5 implements Runnable 
	{
		@Override
		public void run() 
		{
			Animation down =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
			contactImageView1.setImageBitmap(bitmapsArrayList.get(3));
			contactImageView2.setVisibility(View.VISIBLE);
			contactImageView2.setImageBitmap(bitmapsArrayList.get(4));
			contactImageView2.startAnimation(down);
			down.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) 
				{					
					// No count check is made here because five is the most images bitmapsArrayList
					// can hold.
					handler.postDelayed(firstImageRunnable,1000);
				}
			});			
		}
	}	
	
	/**
	 * This method tints the button background while it is pressed.
	 */
	
	private void buttonEffect(View button)
    {
         // Tints the view's background while it is pressed; the view must have a background, since
         // getBackground is used without a null check.
         button.setOnTouchListener(new OnTouchListener(){
              @Override
              public boolean onTouch(View v, MotionEvent event){
                   switch(event.getAction()) 
                   {
                   		case MotionEvent.ACTION_DOWN:
                          {
                              // SRC_ATOP draws the filter color over the background's own pixels
                              // only, so the rounded shape from setGradientColors is kept.
                              v.getBackground().setColorFilter(0xE0f47521,PorterDuff.Mode.SRC_ATOP);
                              v.invalidate();
                              break;
                          }
	                      case MotionEvent.ACTION_CANCEL:
	                      case MotionEvent.ACTION_UP:
	                      {
	                          v.getBackground().clearColorFilter();
	                          v.invalidate();
	                          break;
	                      }
                   }
                   // Returning false lets the view's own click and long-click handling run after
                   // the tint changes.
                   return false;
              }
         });
    }

	/**
	 * This method return the orientation value of the given image.
	 */
	
	public static int getExifOrientation( String filepath )
	{
	        // Returns 0 when the file cannot be read, the tag is absent, or the tag holds any
	        // value other than the three rotations handled below.
	        int degree = 0;
	        ExifInterface exif = null;
			try 
			{
				exif = new ExifInterface(filepath);
			} 
			catch (IOException e) 
			{
				
			}

	        if (exif != null) 
	        {
	            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	            if (orientation != -1) 
	            {
	                // We only recognize a subset of orientation tag values.
	                switch(orientation) 
	                {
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
	 *  This method converts dp unit to equivalent pixels, depending on device density.  
	 */
	
	private int dpToPx(int dp)
	{
	    // Multiplies by the screen density and rounds to nearest; at density 2.0, 25 dp gives
	    // 50.5, which truncates to 50 px.
	    float scale = getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}


	/**
	 * This method ends the call
	 */
	
	protected void endcall() 
	{
		try 
		{
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		    // getITelephony is a non-public method, reached by reflection. Any failure is
		    // reported in a toast, and the screen is finished whether or not the call ended.
		    Class<?> c = Class.forName(tm.getClass().getName());
		    Method m = c.getDeclaredMethod("getITelephony");
		    m.setAccessible(true);
		    ITelephony telephony = (ITelephony)m.invoke(tm); // Get the internal ITelephony object
		    telephony.endCall(); // Hang up yourself				
		} 
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		// Runs on success and on failure alike, and the finish override also clears the static
		// screen reference.
		finish();
	    
	}	
	
	/**
	 * This method is used for picking the call.
	 */
	
	protected void pickcall() 
	{
		// The broadcasts carry a headset-hook key-down, then key-up, and are ordered, with the
		// CALL_PRIVILEGED permission required of receivers.
		Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// Key-down is sent before key-up so that receivers see one complete press of the headset
		// button.
		keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
		Intent answer = new Intent("android.intent.action.MEDIA_BUTTON");
		answer.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(answer,"android.permission.CALL_PRIVILEGED");		
	}
	
	
	/**
	 * This method finishes the activity and clears the static instance reference. 
	 */

	@Override
	public void finish()
	{
		super.finish();
		// Cleared after super.finish so the static reference no longer points to a screen that is
		// closing.
		myInComingscreen=null;		
	}

	/**
	 *  Called when the TTS engine has finished initializing.
	 */
	
	@Override
	public void onInit(int status) 
	{
		// The announcement uses US English; if that language data is missing or unsupported,
		// nothing is spoken.
		if(status == TextToSpeech.SUCCESS)
		{
			int result = tts.setLanguage(Locale.US);
			if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED)
			{
				
			}
			else if(appSettings.getTTSIncomingCall()==true)
			{
				// audioFlag 0 announces known contacts always, and unknown numbers only when the
				// unknown-contact setting is on; flag 1 follows the silent-mode setting and flag 2
				// the vibrate-mode setting.
				if(MyUtility.audioFlag==0)
				{
					if(contactExists(this, contactNo)==false&&appSettings.getTTSUnknownContact()==true)
					{
						speakOut();
					}
					else if(contactExists(this, contactNo)==true)
					{
						speakOut();
					}
				}
				else if(MyUtility.audioFlag==1&&appSettings.getTTSSilentMode()==true)
				{
					speakOut();
				}
				else if(MyUtility.audioFlag==2&&appSettings.getTTSVibrateMode()==true)
				{
					speakOut();
				}
				// Reset to -1 after one check, which matches none of the branches above, so a
				// later init does not announce again until other code sets the flag.
				MyUtility.audioFlag=-1;
			}
		}
	}
	
	  /**
		 * 	This return true if there is contacts existing with the incoming phone number 
		 */
		
		public boolean contactExists(Activity _activity, String number) 
		{
		     /// number is the phone number
			 if (number != null)
			 {
			     // Looks the number up in the contacts phone index; a null number returns false
			     // without a query.
			     Uri lookupUri = Uri.withAppendedPath(
			               ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
			               Uri.encode(number));
			     String[] mPhoneNumberProjection = {
			         PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
			     Cursor cur = _activity.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
			     try 
			     {
			          // Any matching row means the number is known; the finally block closes the
			          // cursor even on this early return.
			          if (cur.moveToFirst()) 
			          {
			            return true;
			          }
			      } finally 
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
		
		/***
		 * This will give  Voice output for example "Incoming Call from ABC"
		 */
		
		private void speakOut() 
		{
			// QUEUE_FLUSH drops anything already queued, so only this announcement is spoken; the
			// name falls back to the number when no contact matches.
			tts.speak("Incoming call from " +getContactName(contactNo), TextToSpeech.QUEUE_FLUSH, null);
		}
			
		/**
		 * This release the resources for TTS
		 */
		
		public void unloadTTS()
		{
			// Setting tts to null after shutdown makes a repeated call do nothing.
			if(tts !=null)
			{
				tts.stop();
				tts.shutdown();
				tts = null;
			}
		}
	
		/**
		 * Do cleanup here
		 */
		
		@Override
		protected void onPause()
		{
			super.onPause();
			try
			{
				// Nulling the runnables stops the chain and also marks for onResume that the
				// slideshow needs restarting; any exception here is ignored.
				firstImageRunnable=null;
				secondImageRunnable=null;
				thirdImageRunnable=null;
				fourthImageRunnable=null;
				fifthImageRunnable=null;
				// A null token removes every pending callback and message on this handler,
				// including a step scheduled one second ahead.
				handler.removeCallbacksAndMessages(null);
				contactImageView1.clearAnimation();
				contactImageView2.clearAnimation();
			}
			catch (Exception e){}
		}

		/**
		 * The slideshow that onPause stopped starts again from its first image.
		 */
		@Override
		protected void onResume()
		{
			super.onResume();
			// After a pause, fresh runnables are created and the slideshow starts again from image
			// 0.
			if (firstImageRunnable == null)
			{
				firstImageRunnable = new MyRunnable1();
				secondImageRunnable = new MyRunnable2();
				thirdImageRunnable = new MyRunnable3();
				fourthImageRunnable = new MyRunnable4();
				fifthImageRunnable = new MyRunnable5();
				handler.post(firstImageRunnable);
			}
		}
		
		/**
		 * This will release the resources for TextToSpeech engine.
		 */
		
		@Override
		public void onDestroy()
		{
			// Stops speech and releases the engine, then removes the pending timer update so it
			// cannot run after the views are gone.
			if(tts != null)
			{
				tts.stop();
				tts.shutdown();
			}
			if (customHandler!= null)
			{
				customHandler.removeCallbacks(updateTimerThread);
			}
			updateTimerThread = null;
			myInComingscreen=null;
			super.onDestroy();
		}
		
		/**
		 * This runnable is used for calculating the duration of the call.
		 */
		
		public Runnable updateTimerThread = new Runnable() 
		{
			public void run()
			{
				// Example: 125,400 ms elapsed gives secs 125, so mins 2 and secs 5, shown as
				// "2:05" with %02d padding the seconds.
				timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
				updatedTime = timeSwapBuff + timeInMilliseconds;
				int secs = (int) (updatedTime / 1000);
				int mins = secs / 60;
				secs = secs % 60;
				timerValue.setText(""+ mins+ ":"+ String.format("%02d", secs));
				// Reposts with zero delay, so the label refreshes on every loop turn until
				// onDestroy removes the callback.
				customHandler.postDelayed(this, 0);
			}
		};
		
		
}// End of Activity class.
