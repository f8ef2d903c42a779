/*
 * Shows an outgoing-call screen that cycles up to five contact images through different
 * animations, shows the dialled number and contact name, and offers speaker and end-call buttons.
 * onCreate splits the "animImageUri1" extra into image entries, decodes and crops each one to the
 * screen size into bitmapsArrayList, then posts the first of five chained runnables on a Handler.
 * Each runnable starts an animation whose end listener posts the next runnable a second later, and
 * the chain returns to r1 once countImages images have been shown. onPause cancels the chain and
 * onResume restarts it from the first image. The TextToSpeech engine calls back into onInit, which
 * may announce the call depending on the settings and MyUtility.audioFlag.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class MixAnimationOutgoingActivity extends Activity implements OnInitListener
 {
	AppSettings appSettings;
	AudioManager audioManager;
	Button speaker,endButton;
	Handler h;
	MyRunnable1 r1;
	MyRunnable2 r2;
	MyRunnable3 r3;
	MyRunnable4 r4;
	MyRunnable5 r5;	
	String contactNo;
	/**
	 * countImages is the number of '#'-separated image entries, and the runnables compare it
	 * against their own position to decide when to wrap back to r1.
	 */
	int countImages=0, i=0;
	ImageView contactImageView1, contactImageView2 ;
	TextView txtViewOutgoingNo, txtViewOutgoingName;
	RelativeLayout relLayout;
	boolean speakerON= false;
	Animation rotate1,rotate2,mov1,mov3,zomout,move;
	/**
	 * clickCount and startTime drive double-tap detection: two finger lifts within DURATION
	 * milliseconds count as one double tap.
	 */
	int clickCount = 0;
	private long startTime = 0L;	 
    private final int DURATION = 500;
    
	ScalingUtilities scalingUtilities;
	/**
	 * Holds the cropped images in entry order; image k is brought in by runnable k+1, so only
	 * indices 0 to 4 are ever used.
	 */
	ArrayList<Bitmap> bitmapsArrayList  = new ArrayList<Bitmap>();
	/**
	 * Points at the running instance from onCreate until onDestroy clears it, so other screens can
	 * reach or finish it.
	 */
	public static MixAnimationOutgoingActivity myMixAnimation;
	TextToSpeech tts;
	Bitmap bitmap;
	/**
	 * Rotation parsed from each entry; when an entry's angle is missing or not a number, the value
	 * left from the previous entry is used, or 0 for the first.
	 */
	int orientation;
	
     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 setContentView(R.layout.activity_mix_animation_outgoing);
    	 
    	 // Closes the missed-call screen if one is still open, so it does not stay behind this
    	 // one.
    	 if(MissedCallScreen.myMissedscreen!= null)
	    	 MissedCallScreen.myMissedscreen.finish();
    	
    	 appSettings = AppSettings.getSettings(this);
 		 if(appSettings.getStatusBar())
    	 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	 else
    	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	 // Orientation setting 0 forces portrait and 1 forces landscape; any other value leaves
    	 // the system default.
    	 if(appSettings.getOrientation() == 0)
 		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 		 else if(appSettings.getOrientation() == 1)
 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	 
    	 myMixAnimation = this;
    	 // The engine starts asynchronously and reports readiness through onInit, so nothing is
    	 // spoken from here.
    	 tts = new TextToSpeech(this, this);
    	 speaker = (Button)findViewById(R.id.speakerOutgoingMixAnimation);
    	 endButton = (Button)findViewById(R.id.endOutgoing);
    	 // Passing the same colour for both ends gives a solid fill with rounded corners.
    	 setGradientColors(appSettings.getEndBtnColor(),appSettings.getEndBtnColor(),endButton);
    	 
    	 // Button animation setting 0 means no animation; 1 to 4 pick fade, enter/leave, slide-up
    	 // or grow-in.
    	 if(appSettings.getButtonAnimation()!=0)
    	 {
    	 if(appSettings.getButtonAnimation()==1)
     	{
     		 // One Animation object is shared by both buttons, so they fade in together over the
     		 // same 2000 ms.
     		 Animation fadeIn = new AlphaAnimation(0, 1);
     		fadeIn.setInterpolator(new DecelerateInterpolator());
     		fadeIn.setDuration(2000);
     		speaker.startAnimation(fadeIn);
     		endButton.startAnimation(fadeIn);
     	} 
    	 else if(appSettings.getButtonAnimation()==2)
     	{
     		Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter);
     		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_leave);
     		speaker.startAnimation(anim1);
     		endButton.startAnimation(anim);
     	} 
    	 else if(appSettings.getButtonAnimation()==3)
     	{
     		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_in);
     		speaker.startAnimation(anim);
     		endButton.startAnimation(anim);
     	} 
    	 else if(appSettings.getButtonAnimation()==4)
     	{
     		// Scales from zero size to full size; with no pivot given, the growth starts from the
     		// view's top-left corner, and fill-after keeps the final size.
     		ScaleAnimation a1= new ScaleAnimation(0,1,0,1);
     		a1.setFillAfter(true);
     		a1.setDuration(2000);
     		speaker.startAnimation(a1);
     		endButton.startAnimation(a1);
     	} 
    	 }
    	   	 
    	 contactImageView1 = (ImageView)findViewById(R.id.contact_image1);
    	 contactImageView2 = (ImageView)findViewById(R.id.contact_image2);
    	 txtViewOutgoingNo = (TextView)findViewById(R.id.txtView_outgoingNumber);
    	 txtViewOutgoingName = (TextView)findViewById(R.id.txtView_outgoingName);
    	 
    	 relLayout = (RelativeLayout)findViewById(R.id.lay);
    	 relLayout.setOnTouchListener(new RelativeLayout.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event){

            // Only ACTION_UP is counted, so a press and hold is still one tap.
            switch (event.getAction()&MotionEvent.ACTION_MASK){
               case MotionEvent.ACTION_DOWN:
               {
                break;
               }
               case MotionEvent.ACTION_UP:     
                        {
                         // Example: a lift at t=1000 sets clickCount 1 and startTime 1000. A
                         // second lift at 1300 gives 300 ≤ 500, so the screen closes if double tap
                         // is enabled and the count resets. A second lift at 1700 gives 700 > 500,
                         // so it becomes a new first tap timed from 1700.
                         clickCount++;
                         if (clickCount == 1)  {
                               startTime = System.currentTimeMillis();
                               }else if (clickCount == 2) {
                               long duration = System.currentTimeMillis() - startTime;
                               if (duration <= DURATION) {
                            	   if(appSettings.getDoubleTap()) {
					  					finish();
					  					} 
                                    clickCount = 0;
                               } else {
                               clickCount = 1;
                               startTime = System.currentTimeMillis();
                               }      }
                        break;
                       }
                   }
                  // Returning true consumes every touch, which is what keeps ACTION_UP events
                  // coming to this listener.
                  return true;   
                 }
              });
    	 
    	 
      	 scalingUtilities =  new ScalingUtilities();
      	 
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels; 
        int width =displaymetrics.widthPixels;
        
        // Forced landscape swaps the measured sizes before scaling, e.g. 720x1280 becomes
        // 1280x720.
        if(appSettings.getOrientation() == 1) {
  		  int temp = width;
  		  width = height;
  		  height = temp;
  	  }
      		
      	 Intent intent= getIntent();
      	 String imageUri=intent.getStringExtra("animImageUri1");
      	 // The number comes from the launching intent; getContactName falls back to it when no
      	 // name is found.
      	 contactNo = intent.getStringExtra("OutgoingNo");
      	 String contactName=getContactName(contactNo);

        
      	  // The extra must be present, since it is split directly. For example
      	  // "a.jpg^^90#b.jpg^^0" gives two entries, so countImages is 2.
      	  String[] entries=imageUri.split("#");
          countImages=entries.length;
          
          for(int i=0;i<entries.length;i++)
          {    
        	  // Pattern.quote is needed because '^' is a regex anchor; unquoted, "^^" would not
        	  // split on the literal characters.
        	  String[] pathAndAngle = entries[i].split(Pattern.quote("^^"));
              
        	  try{
        		  orientation = Integer.parseInt(pathAndAngle[1]);
        	  }catch (Exception e) {
			}
        	  
        	  try {	
        		  	// Decodes the file to fit the screen with the given rotation, then crops it to
        		  	// exactly width x height; the intermediate bitmap is recycled once the crop
        		  	// exists.
        		  	bitmap = scalingUtilities.decodeResourceFromURI(width, height, ScalingUtilities.ScalingLogic.FIT, this,Uri.fromFile(new File(pathAndAngle[0])),orientation);
        			Bitmap bm = scalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.CROP);
        			bitmap.recycle();
        			bitmap = bm;
    		  	} 
        	  catch (Exception e1) {
    			
        		  // Any failure to load or scale the file falls back to the bundled default image,
        		  // cropped the same way.
        		  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image );	
          			Bitmap bm1 = scalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.CROP);
          			bitmap.recycle();
          			bitmap = bm1;
    		}
    			
      	  // Only the first five entries are stored; entry 0 is also shown at once so the screen is
      	  // not blank before r1 runs.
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
              	  
      	  // All five runnables share this one Handler, which is what lets onPause cancel the whole
      	  // chain in a single call.
      	  h= new Handler();
	      r1 = new MyRunnable1();
	      r2 = new MyRunnable2();
	      r3 = new MyRunnable3();
	      r4 = new MyRunnable4();
	      r5 = new MyRunnable5();

	      h.post(r1);
	      
	      txtViewOutgoingNo.setTextSize(20);
          txtViewOutgoingNo.setText(contactNo);
          txtViewOutgoingName.setText(contactName);
          txtViewOutgoingName.setTextSize(30);
          txtViewOutgoingNo.setVisibility(View.VISIBLE);
          txtViewOutgoingName.setVisibility(View.VISIBLE);
	
          // Toggles speakerphone; the icon shows volume_off while the speaker is on. The mode is
          // set to MODE_IN_CALL before switching the speaker on or off.
          speaker.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!speakerON){
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
				}else{
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
				}
										
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(speakerON);
			}
		});
       	
       	endButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endcall();
				// endcall calls finish, but that does not stop this method, so the optional 300 ms
				// vibration still runs.
				if(appSettings.getVibrateEnd()){
					 Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					 v1.vibrate(300); 
				}
			}
		});
     }
     
	 /**
	  * Paints the button with a bottom-to-top gradient and a 55-pixel corner radius, replacing any
	  * background from the layout.
	  */
	 public void setGradientColors(int bottomColor,int topColor, Button btn) {
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
					new int[] {bottomColor , topColor});
			gradient.setShape(GradientDrawable.RECTANGLE);
			gradient.setCornerRadius(55);
			btn.setBackgroundDrawable(gradient);
		}
     
	/**
	 * This reaches the hidden getITelephony method by reflection. Any failure is reported in a toast, and
	 * the screen closes either way.
	 */
	protected void endcall() {
		try {
			TelephonyManager telMngr = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The method is looked up on the runtime class of the telephony manager, because it is
			// not part of the public API.
			Class<?> c = Class.forName(telMngr.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			// setAccessible is needed because the method is not public; without it invoke throws
			// and the toast is shown.
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telMngr);
			telephonyService.endCall();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Looks up a display name for the number and falls back to the contactNo field when no row or
	 * an empty name comes back. It starts from the older Contacts provider URI and column and
	 * switches to PhoneLookup's URI and "display_name" when that class can be loaded.
	 */
	public String getContactName(String phoneNumber)
	{
		String ret = "";

	    Uri mBaseUri  = Contacts.Phones.CONTENT_FILTER_URL; 
	    String[] projection = new String[] {Contacts.People.NAME};
	    try {
	        Class<?> c =  Class.forName("android.provider.ContactsContract$PhoneLookup");
	        // CONTENT_FILTER_URI is static, so the argument passed to get is ignored.
	        mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
	        projection = new String[] { "display_name" };
	    } 
	    catch (Exception e) {
	    }

	    Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	    if (cursor.moveToFirst()) {
	        ret = cursor.getString(0);
	    }
		cursor.close();
		if(ret .equals("")) {
		ret=contactNo;
		}
		return ret;
	}
	
    /**
     * Starts or restarts the cycle with image 0. On later loops contactImageView2 still holds the
     * last image, which moves to contactImageView1 as a backdrop while image 0 zooms in on top. On
     * the first run contactImageView2 holds no bitmap, the lookup fails or yields null, and image
     * 0 zooms in on contactImageView1 alone.
     */
    private class MyRunnable1  implements Runnable {	
      
		public void run(){
    	 
    	 Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
    	 Bitmap bitmap = null;
         BitmapDrawable drawable;
    	 
    	 try
    	 {
    		 drawable = (BitmapDrawable) contactImageView2.getDrawable();
             bitmap = drawable.getBitmap();
    	 }
    	 catch (Exception e) {
			bitmap = null;
		}
    	 if(bitmap != null)
    	 {
    		 contactImageView1.setImageBitmap(bitmap);	
    		 contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
    		 contactImageView2.startAnimation(zoomIn);
    	 }
    	 else
    	 {
    		 contactImageView2.setVisibility(View.GONE);
    		 contactImageView1.setVisibility(View.VISIBLE);
    		 contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
    		 contactImageView1.startAnimation(zoomIn);
    	 }
    	 // The listener is attached just after starting the animation; the end callback arrives
    	 // later on the main thread, so it is not missed.
    	 zoomIn.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				 // With a single image, r1 is re-posted every second cycle, so the same image
				 // keeps zooming in.
				 if(countImages ==1){
					 h.postDelayed(r1,1000);
				 }else{
					 h.postDelayed(r2,1000);
				 }	
			}
		});
      		}
        }
       
    /**
     * Brings image 1 in with a rotation on contactImageView2; contactImageView1 keeps whatever r1
     * left there.
     */
    private class MyRunnable2  implements Runnable {
      
		public void run(){
	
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
				if(countImages==2){
					h.postDelayed(r1,1000);
					}
					else{
					h.postDelayed(r3,1000);
					}	
				}
			});	
	}
}
    
    /**
     * Copies image 1 to contactImageView1 as the backdrop so the change is not visible, then moves
     * image 2 in on contactImageView2.
     */
    private class MyRunnable3  implements Runnable {
    	public void run(){
        
   move = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
   mov1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move1);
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
		if(countImages==3){
			h.postDelayed(r1,1000);
		}else{
			h.postDelayed(r4,1000);
		}
	}
	});   
    }
}
    
 /**
  * Same hand-over as r3: image 2 becomes the backdrop and image 3 enters from the bottom.
  */
 private class MyRunnable4  implements Runnable {
    	public void run(){
		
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
			  if(countImages==4){
					h.postDelayed(r1,1000);
				}else{
					h.postDelayed(r5,1000);
				}
	}
	 });	
      }
 }
 
 /**
  * Last step, for five or more entries: image 3 becomes the backdrop, image 4 enters from the top,
  * and the chain always wraps to r1.
  */
 private class MyRunnable5  implements Runnable {
		public void run(){
	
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
			h.postDelayed(r1,1000);	
		}
	});
 }
}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Nulling the runnables tells onResume the chain was stopped; removing all callbacks drops
		// any post still pending, and any exception raised here is ignored.
		try 
		{
			r1 = null;
			r2 = null;			
			r3 = null;			 
			r4 = null;
			r5 = null;
			h.removeCallbacksAndMessages(null);
			contactImageView1.clearAnimation();
			contactImageView2.clearAnimation();
		}
		catch (Exception e) 
		{
		}
	}

	/**
	 * The slideshow that onPause stopped starts again from its first image.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// After onCreate, r1 is already set and posted, so the first resume does not start a
		// second chain; only a resume after onPause rebuilds it.
		if (r1 == null)
		{
			r1 = new MyRunnable1();
			r2 = new MyRunnable2();
			r3 = new MyRunnable3();
			r4 = new MyRunnable4();
			r5 = new MyRunnable5();
			h.post(r1);
		}
	}

	@Override
	public void onInit(int status) {
		 // Announces only when the engine is ready and US English is usable, and only if
		 // outgoing-call speech is enabled.
		 if (status == TextToSpeech.SUCCESS) {
			 
		        int result = tts.setLanguage(Locale.US);
		 
		        if (result == TextToSpeech.LANG_MISSING_DATA
		                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
		            // Language data is missing or the language is not supported.
		    		 
		            } else {
		            	
		            	if(appSettings.getTTSOutgoingCall()){
			            	// With audioFlag 0, known numbers are always announced and unknown
			            	// ones only if the unknown-contact setting is on. Flag 1 needs the
			            	// silent-mode setting and flag 2 the vibrate-mode setting; any other
			            	// value announces nothing.
			            	if(MyUtility.audioFlag==0)
			            	{
			            		if(!contactExists(this, contactNo) && appSettings.getTTSUnknownContact())
			            			speakOut();
			            		else if(contactExists(this, contactNo))
			            			speakOut();
			            	}
			            	else if(MyUtility.audioFlag ==1 && appSettings.getTTSSilentMode())
			            		speakOut();
			            	else if(MyUtility.audioFlag ==2 && appSettings.getTTSVibrateMode())
			            		speakOut();	
			            	// The flag is reset after every check, whether or not anything was
			            	// spoken.
			            	MyUtility.audioFlag = -1; 
		            	}
		            }
		        }
	}
	
    
   /**
    * Returns true when the phone lookup finds at least one row for the number; a null number
    * returns false without a query.
    */
   public boolean contactExists(Activity _activity, String number){
       /// number is the phone number
   	Boolean retval = false;
   	if(number != null){
   		Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
   		        Uri.encode(number));
   		String[] mPhoneNumberProjection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
   		Cursor cur = _activity.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
   		
   		try 
   		{
   		    if (cur.moveToFirst()) 
   		    {
   		    	retval = true;
   		    }
   		} 
   		finally
   		{
   		    if (cur != null)
   		        cur.close();
   		}
   	}
       return retval;
  }
            
    private void speakOut() {
		// QUEUE_FLUSH drops anything already queued, and the name is looked up again here rather
		// than read from the screen.
		tts.speak("Outgoing call to "+getContactName(contactNo), TextToSpeech.QUEUE_FLUSH, null);
	}
	
	@Override
	public void onDestroy() {
	    // Don't forget to shutdown tts!
	    if (tts != null) {
	        // Stopping and shutting down the engine releases it; it cannot be used after this.
	        tts.stop();
	        tts.shutdown();
	    }
	    // Clears the static reference so other screens no longer reach a destroyed activity.
	    myMixAnimation=null;
	    super.onDestroy();
	}
}
