/*
 * Shows a full-screen outgoing-call screen that plays up to five pictures as a looping animated
 * slideshow, displays the dialed number and the contact name looked up for it, and offers speaker
 * and hang-up buttons. onCreate applies the AppSettings values, decodes and scales each picture
 * named in the intent into bitmapsArrayList, then posts the first of five Runnables on a shared
 * Handler. Each Runnable starts an animation, and the listener added by SetAnimation posts the
 * next Runnable one second after that animation ends, wrapping back to the first once countImages
 * is reached. onPause drops the Runnables and empties the Handler queue, and onResume rebuilds
 * them, so the slideshow restarts from the first picture. A TextToSpeech engine created in
 * onCreate may announce the call from onInit and is shut down in onDestroy.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dorsalia.fsci.ScalingUtilities.ScalingLogic;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class SimpleAnimationOutgoingActivity extends Activity implements
		TextToSpeech.OnInitListener {
	/**
	 * contactImageView1 is the backdrop that keeps the previous picture, and contactImageView2 is
	 * laid over it and carries the newly animated picture, except on the very first run where
	 * contactImageView1 is animated alone.
	 */
	ImageView contactImageView1, contactImageView2;
	RelativeLayout relLayout;
	/**
	 * Scratch reference used only while decoding pictures in onCreate; it ends up pointing at the
	 * last stored bitmap.
	 */
	Bitmap bitmap;
	Button endButton, speaker;
	Handler handler;
	Animation animation;
	String contactNo;
	TextView txtViewOutgoingNo, txtViewOutgoingName;
	AudioManager audioManager;
	AppSettings appSettings;
	/**
	 * Rotation parsed from the current picture entry; a failed parse keeps the previous entry's
	 * value, which is 0 for the first entry.
	 */
	int orientation;
	MyRunnable1 firstImageRunnable;
	MyRunnable2 secondImageRunnable;
	MyRunnable3 thirdImageRunnable;
	MyRunnable4 fourthImageRunnable;
	MyRunnable5 fifthImageRunnable;
	ScalingUtilities scalingUtilities;
	TextToSpeech tts;
	/**
	 * Number of '#'-separated entries in the intent extra; SetAnimation wraps to the first picture
	 * when the step number equals it.
	 */
	int countImages = 0;
	int index = 0;
	/**
	 * Values 0 to 3 select the zoom_in, rotate1, top_down or move animation in every Runnable.
	 */
	int AnimationNo;
	/**
	 * Holds the scaled bitmap of entry i at index i, for entries 0 to 4 only.
	 */
	ArrayList<Bitmap> bitmapsArrayList = new ArrayList<Bitmap>();
	/**
	 * Set in onCreate and cleared in onDestroy, so other classes can reach the live instance while
	 * it exists.
	 */
	public static SimpleAnimationOutgoingActivity myAnimation;
	boolean speakerON = false;
	/**
	 * clickCount, DURATION and startTime together detect a double tap; DURATION is in
	 * milliseconds.
	 */
	int clickCount = 0;
	private final int DURATION = 500;
	private long startTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_simple_animation_outgoing);
		// A missed-call screen that is still open is finished so it does not stay beneath this
		// one.
		myAnimation = this;
		if (MissedCallScreen.myMissedscreen != null) {
			MissedCallScreen.myMissedscreen.finish();
		}
		appSettings = AppSettings.getSettings(SimpleAnimationOutgoingActivity.this);
		// true keeps the status bar visible; false switches the window to full screen.
		if (appSettings.getStatusBar()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// 0 forces portrait and 1 landscape; any other value leaves the orientation to the system.
		if (appSettings.getOrientation() == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		endButton = (Button) findViewById(R.id.endOutgoingSimple);
		speaker = (Button) findViewById(R.id.speakerOutgoingSimple);
		// Passing the same colour for both ends of the gradient gives the end button a flat
		// rounded fill.
		setGradientColors(appSettings.getEndBtnColor(), appSettings.getEndBtnColor(),endButton);
		// Setting 1 fades both buttons in over 6 s, 2 slides them in from two different resources,
		// 3 slides both up, 4 scales both from zero over 2 s and keeps the final frame; 0 or other
		// values skip animation.
		if (appSettings.getButtonAnimation() != 0) {
			if (appSettings.getButtonAnimation() == 1) {
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(6000);
				speaker.startAnimation(anim);
				endButton.startAnimation(anim);

			} else if (appSettings.getButtonAnimation() == 2) {
				Animation slideIn = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_enter);
				Animation slideIn1 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_leave);
				speaker.startAnimation(slideIn);
				endButton.startAnimation(slideIn1);

			} else if (appSettings.getButtonAnimation() == 3) {
				Animation slideIn1 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_up_in);
				speaker.startAnimation(slideIn1);
				endButton.startAnimation(slideIn1);

			} else if (appSettings.getButtonAnimation() == 4) {
				ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f,
						1.0f);
				scaleAnim.setFillAfter(true);
				scaleAnim.setDuration(2000);
				speaker.startAnimation(scaleAnim);
				endButton.startAnimation(scaleAnim);
			}
		}
		contactImageView1 = (ImageView) findViewById(R.id.contact_image1);
		contactImageView2 = (ImageView) findViewById(R.id.contact_image2);
		txtViewOutgoingNo = (TextView) findViewById(R.id.txtView_outgoingNumber);
		txtViewOutgoingName = (TextView) findViewById(R.id.txtView_outgoingName);
		// Engine setup is asynchronous; onInit on this activity is called once it is ready or has
		// failed.
		tts = new TextToSpeech(SimpleAnimationOutgoingActivity.this,
				SimpleAnimationOutgoingActivity.this);
		// The press tint returns false from its touch listener, so the click listeners set later
		// on these buttons still fire.
		buttonEffect(endButton);
		buttonEffect(speaker);
		relLayout = (RelativeLayout) findViewById(R.id.lay);
		// Returning true consumes every touch on the layout, so the double-tap logic sees each
		// ACTION_UP.
		relLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// Double tap within DURATION closes the screen
					clickCount++;
					// Example: taps ending at 0 ms and 400 ms give duration 400 ≤ 500 and close
					// the screen; taps at 0 ms and 700 ms make the second tap a new first tap with
					// startTime reset.
					if (clickCount == 1) {
						startTime = System.currentTimeMillis();
					} else if (clickCount == 2) {
						long duration = System.currentTimeMillis() - startTime;
						if (duration <= DURATION) {
							if (appSettings.getDoubleTap()) {
								finish();
							}
							// The count resets even when the double-tap setting is off, so a third
							// tap starts a fresh pair.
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
		scalingUtilities = new ScalingUtilities();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// With the landscape setting the target size is swapped, e.g. metrics of 720×1280 become
		// width 1280 and height 720, so the bitmaps are cut for a wide screen.
		if (appSettings.getOrientation() == 1) {
			int temp = width;
			width = height;
			height = temp;
		}
		Intent i = getIntent();
		// The extra holds entries separated by '#', each "path^^rotation", e.g.
		// "/a.jpg^^90#/b.jpg^^0" yields two pictures rotated 90 and 0.
		String imageUri = i.getStringExtra("animImageUri1");
		contactNo = i.getStringExtra("OutgoingNo");
		String contactName = getContactName(contactNo);
		AnimationNo = i.getIntExtra("AnimationNo", 0);
		String[] entries = imageUri.split("#");
		countImages = entries.length;
		for (int j = 0; j < countImages; j++) {
			// Pattern.quote is needed because '^' is a regex anchor and split takes a regex.
			String[] imageAndAngle = entries[j].split(Pattern.quote("^^"));
			try {
				orientation = Integer.parseInt(imageAndAngle[1]);
			} catch (Exception e) {
			}
			try {
				// The picture is first decoded to fit inside the target size with its rotation
				// applied, then crop-scaled to exactly width×height; the intermediate bitmap is
				// recycled once the scaled copy exists.
				bitmap = scalingUtilities.decodeResourceFromURI(width, height,
						ScalingLogic.FIT, SimpleAnimationOutgoingActivity.this,
						Uri.fromFile(new File(imageAndAngle[0])), orientation);
				Bitmap tempBitmapScaled = scalingUtilities.createScaledBitmap(
						bitmap, width, height, ScalingLogic.CROP);
				bitmap.recycle();
				bitmap = tempBitmapScaled;
			} catch (Exception e) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_image);
				Bitmap tempBitmapScaled = scalingUtilities.createScaledBitmap(
						bitmap, width, height, ScalingLogic.CROP);
				bitmap.recycle();
				bitmap = tempBitmapScaled;

			}
			// Only the first picture is shown at once; entries past index 4 are decoded but not
			// kept, while still counting toward countImages.
			switch (j) {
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
			default:
				break;
			}
		}
		handler = new Handler();
		firstImageRunnable = new MyRunnable1();
		secondImageRunnable = new MyRunnable2();
		thirdImageRunnable = new MyRunnable3();
		fourthImageRunnable = new MyRunnable4();
		fifthImageRunnable = new MyRunnable5();

		// The chain starts immediately; the first Runnable re-shows picture 0 with the chosen
		// animation.
		handler.post(firstImageRunnable);

		txtViewOutgoingNo.setTextSize(20);
		txtViewOutgoingNo.setText(contactNo);
		txtViewOutgoingName.setText(contactName);
		txtViewOutgoingName.setTextSize(30);
		txtViewOutgoingNo.setVisibility(View.VISIBLE);
		txtViewOutgoingName.setVisibility(View.VISIBLE);
		speaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The icon shows volume_off while the speakerphone is on; the audio mode is set to
				// MODE_IN_CALL on every press before routing is changed.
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
		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// endcall finishes the activity whether or not hanging up worked; the 300 ms
				// vibration follows only when the setting is on.
				endcall();
				if (appSettings.getVibrateEnd()) {
					Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v1.vibrate(300);
				}
			}
		});
	}
	/**
	 * Builds a rectangle with a bottom-to-top gradient from bottomColor to topColor and a corner
	 * radius of 55 pixels, and sets it as the button background.
	 */
	public void setGradientColors(int bottomColor, int topColor, Button btn) {
		GradientDrawable drawable = new GradientDrawable(
				Orientation.BOTTOM_TOP, new int[] { bottomColor, topColor });
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(55);
		btn.setBackgroundDrawable(drawable);
	}

	/**
	 * Tints the button background with a fixed colour filter while pressed and clears it on
	 * release or cancel; returning false leaves normal touch and click handling in place.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new OnTouchListener() {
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

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; an unreadable file, an absent tag
	 * or any other tag value, including flipped ones, gives 0.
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

	// To get the contact name of a phone number
	public String getContactName(final String phoneNumber) {
		Uri uri;
		String[] projection;
		// Starts with the older Contacts filter URL and People.NAME, and switches to
		// PhoneLookup.CONTENT_FILTER_URI with DISPLAY_NAME only if that class and field resolve by
		// reflection.
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		projection = new String[] { Contacts.People.NAME };
		try {
			Class<?> b = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			Field fields = b.getField("CONTENT_FILTER_URI");
			// The field is static, so the object passed to get is ignored.
			mBaseUri = (Uri) fields.get(mBaseUri);
			projection = new String[] { PhoneLookup.DISPLAY_NAME };
		} catch (Exception e) {
		}
		// The number is URL-encoded before being appended, so characters such as '+' or '#'
		// survive as one path segment.
		uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
		Cursor cursor = this.getContentResolver().query(uri, projection, null,
				null, null);
		String contactName = "";
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}
		cursor.close();
		// No match, or an empty name, falls back to the contactNo field rather than the parameter;
		// every shown caller passes contactNo, so the result is the same.
		if (contactName.equals("")) {
			contactName = contactNo;
		}
		return contactName;
	}

	// To disconnect call
	protected void endcall() {
		// Any failure of the reflective hang-up is reported in a toast, and the screen finishes either way.
		try {
			// getITelephony is a non-public method of the runtime TelephonyManager class, so it is
			// looked up by name and made accessible before invoking; its ITelephony result
			// performs the hang-up.
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			Class c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);
			telephonyService.endCall();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		SimpleAnimationOutgoingActivity.this.finish();
	}

	// To pick call
	protected void pickcall() {
		// Sends an ordered MEDIA_BUTTON broadcast carrying a key-up event for the headset hook
		// key, the same event a headset button release produces.
		Intent localIntent = new Intent("android.intent.action.MEDIA_BUTTON");
		localIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(
				KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		getApplicationContext().sendOrderedBroadcast(localIntent, null);
	}

	/**
	 * Adds the listener that chains the slideshow: when step n's animation ends, the first
	 * Runnable is posted after 1000 ms if countImages equals n, otherwise Runnable n+1; step 5
	 * always wraps. Example: with 3 pictures the order is 1, 2, 3, 1, 2, 3, and with 1 picture
	 * step 1 reposts itself.
	 */
	public void SetAnimation(Animation anim, final int animationStep) {
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				switch (animationStep) {
				case 1:
					if (countImages == 1) {
						handler.postDelayed(firstImageRunnable, 1000);
					} else {
						handler.postDelayed(secondImageRunnable, 1000);
					}
					break;
				case 2:
					if (countImages == 2) {
						handler.postDelayed(firstImageRunnable, 1000);
					} else {
						handler.postDelayed(thirdImageRunnable, 1000);
					}
					break;
				case 3:
					if (countImages == 3) {
						handler.postDelayed(firstImageRunnable, 1000);
					} else {
						handler.postDelayed(fourthImageRunnable, 1000);
					}
					break;
				case 4:
					if (countImages == 4) {
						handler.postDelayed(firstImageRunnable, 1000);
					} else {
						handler.postDelayed(fifthImageRunnable, 1000);
					}
					break;
				case 5:
					handler.postDelayed(firstImageRunnable, 1000);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * If contactImageView2 already shows a bitmap, as after a wrap, that bitmap becomes the
	 * backdrop in contactImageView1 and picture 0 animates in on contactImageView2. On the first
	 * run contactImageView2 has no drawable, the cast or getBitmap throws and is caught, so
	 * contactImageView2 is hidden and contactImageView1 is animated directly.
	 */
	private class MyRunnable1 implements Runnable {
		@Override
		public void run() {
			switch (AnimationNo) {
			case 0:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.move);
				break;
			default:
				break;
			}
			Bitmap tempBitmapScaled = null;
			try {
				tempBitmapScaled = ((BitmapDrawable) contactImageView2
						.getDrawable()).getBitmap();
			} catch (Exception e) {
				tempBitmapScaled = null;
			}
			if (tempBitmapScaled != null) {
				contactImageView1.setImageBitmap(tempBitmapScaled);
				contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView2.startAnimation(animation);
			} else {
				contactImageView2.setVisibility(View.GONE);
				contactImageView1.setVisibility(View.VISIBLE);
				contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
				contactImageView1.startAnimation(animation);
			}
			SetAnimation(animation, 1);
		}
	}

	/**
	 * Makes contactImageView2 visible again after the first run hid it, and animates picture 1
	 * over contactImageView1, which still shows picture 0.
	 */
	private class MyRunnable2 implements Runnable {
		@Override
		public void run() {
			switch (AnimationNo) {
			case 0:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:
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
	 * contactImageView1 is first set to picture 1 so the previous picture stays underneath while
	 * picture 2 animates in on contactImageView2.
	 */
	private class MyRunnable3 implements Runnable {
		@Override
		public void run() {
			switch (AnimationNo) {
			case 0:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:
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
	 * Same layering as the third step: picture 2 becomes the backdrop and picture 3 animates in.
	 */
	private class MyRunnable4 implements Runnable {
		@Override
		public void run() {
			switch (AnimationNo) {
			case 0:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:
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
	 * Picture 3 becomes the backdrop and picture 4 animates in; the listener for step 5 always
	 * returns to the first Runnable.
	 */
	private class MyRunnable5 implements Runnable {
		@Override
		public void run() {
			switch (AnimationNo) {
			case 0:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoom_in);
				break;
			case 1:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.rotate1);
				break;
			case 2:
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_down);
				break;
			case 3:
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

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling the Runnables is the flag onResume checks to restart the slideshow.
		firstImageRunnable = null;
		secondImageRunnable = null;
		thirdImageRunnable = null;
		fourthImageRunnable = null;
		fifthImageRunnable = null;
		// Passing null removes every pending post on this Handler, so no queued step runs while
		// paused.
		handler.removeCallbacksAndMessages(null);
		contactImageView1.clearAnimation();
		contactImageView2.clearAnimation();
	}

	/**
	 * The slideshow that onPause stopped starts again from its first image.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs straight after onCreate, where the Runnables are not null, so a
		// second chain is not posted then.
		if (firstImageRunnable == null) {
			firstImageRunnable = new MyRunnable1();
			secondImageRunnable = new MyRunnable2();
			thirdImageRunnable = new MyRunnable3();
			fourthImageRunnable = new MyRunnable4();
			fifthImageRunnable = new MyRunnable5();
			handler.post(firstImageRunnable);
		}
	}

	// TextToSpeech
	@Override
	public void onInit(int status) {

		// Speaks only when the engine started and US English data is present.
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			if (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
				if (appSettings.getTTSOutgoingCall()) {
					// audioFlag 0 speaks for a saved contact, or for an unknown number only when
					// getTTSUnknownContact() is true; 1 speaks only with getTTSSilentMode(), 2
					// only with getTTSVibrateMode(); other values speak nothing.
					if (MyUtility.audioFlag == 0) {
						if (!contactExists(SimpleAnimationOutgoingActivity.this,
								contactNo)
								&& appSettings.getTTSUnknownContact()) {
							speakOut();
						} else if (contactExists(
								SimpleAnimationOutgoingActivity.this, contactNo)) {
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
					// Resetting to -1 consumes the flag, so a later onInit does nothing until it
					// is set again.
					MyUtility.audioFlag = -1;
				}
			}

		}
	}

	/**
	 * Returns true when the phone lookup yields at least one row for the number; a null number
	 * gives false, and the cursor is closed in the finally block.
	 */
	public boolean contactExists(Activity _activity, String number) {
		if (number != null) {
			Uri lookupUri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			String[] mPhoneNumberProjection = { PhoneLookup._ID,
					PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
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
		} else {
			return false;
		}
		return false;
	}

	private void speakOut() {

		// QUEUE_FLUSH drops anything already queued; the spoken name falls back to the number when
		// no contact matches.
		tts.speak("Outgoing call to " + getContactName(contactNo),
				TextToSpeech.QUEUE_FLUSH, null);

	}

	@Override
	public void onDestroy() {
		// stop then shutdown releases the engine, and clearing myAnimation stops the static field
		// from holding the finished activity.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		myAnimation = null;
		super.onDestroy();
	}

}
