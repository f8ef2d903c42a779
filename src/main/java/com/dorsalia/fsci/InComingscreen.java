/*
 * Shows a full-screen incoming-call screen over the lock screen. It reads the caller's number and
 * image URI from the launching intent, then shows the name, the number and a screen-sized contact
 * image with answer, end, speaker, voice and canned-reply buttons that AppSettings colours and
 * animates. Answering starts a running call timer and hands the answer on to another activity or
 * to a headset-hook broadcast; ending calls the telephony service through reflection and then
 * finishes the screen. Canned replies send an SMS to the caller before ending, and
 * voice-recognition results are listed in a dialog. The static myInComingscreen pointer is set in
 * onCreate and cleared in finish and onDestroy, and text-to-speech may announce the caller once it
 * has initialized.
 */
package com.dorsalia.fsci;

import android.annotation.SuppressLint;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class InComingscreen extends Activity implements TextToSpeech.OnInitListener
{
	Button cannedResponse;
	// --------------------variable Declaration
	// ---------------------------
	public static InComingscreen myInComingscreen; // To Check InComingscreen Object
	/**
	 * Created in onCreate with this activity as its init listener; it may only speak after onInit
	 * reports success.
	 */
	TextToSpeech tts;
	/**
	 * Tracks the speakerphone state the speaker button last applied; it starts off and flips on
	 * each click.
	 */
	Boolean speakerON = false;
	AppSettings appSettings;
	Button speaker;
	RelativeLayout relLayout;
	ImageView contactImageView;
	Button answer;
	String contactNo, contactId, contactName;
	Button endButton, voice;
	AudioManager audioManager;
	Bitmap ContactImage;
	ScalingUtilities scalingUtilities;
	private TextView timerValue;
	AdView adView;
	/**
	 * Uptime in milliseconds when Answer was clicked; the timer runnable measures elapsed call
	 * time from it.
	 */
	private long startTime = 0L;
	Handler customHandler = new Handler();
	public long timeInMilliseconds = 0L;
	/**
	 * Added to the elapsed time in the timer; it holds whatever time should count before the
	 * current start.
	 */
	public long timeSwapBuff = 0L;
	/**
	 * Static, so the last shown call duration stays readable after this instance is gone.
	 */
	static long updatedTime = 0L;
	TextView txtViewIncomingNo, txtViewIncomingName;

	// ---------------------------------onCreate
	// Method---------------------------------------------------------------
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = this.getWindow();
		// These flags let the screen wake the device, show over the keyguard and stay on while the
		// call is ringing.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_incoming_screen);
		// Published before the listeners below use it; the double-tap handler finishes the screen
		// through this pointer.
		myInComingscreen = this; // Set the CurrentInstance of this Activity to
									// MyInComingcreen
		// ---------Application Settings-----------
		appSettings = AppSettings.getSettings(this);

		// ---------------------------Hide Ad When Purchased-------------------------
		if (!appSettings.getPurchasedFlag())
		{
			// The ad view stays in its layout default unless the app is unpurchased and a network
			// is active.
			if (isNetworkAvailable(InComingscreen.this))
			{
				adView = (AdView) findViewById(R.id.mainadView);
				adView.setVisibility(View.VISIBLE);
				adView.loadAd(new AdRequest.Builder().build());
			}
		}
		answer = (Button) findViewById(R.id.ans);
		endButton = (Button) findViewById(R.id.end);

		// Initialization is asynchronous; announcing the caller waits for the onInit callback
		// below.
		tts = new TextToSpeech(this, this);
		// A missed-call screen that is still open is closed so the two screens do not stack.
		if (MissedCallScreen.myMissedscreen != null)
		{
			MissedCallScreen.myMissedscreen.finish();
		}

		// Set The Settings of the Status Bar
		if (appSettings.getStatusBar())
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Orientation 0 forces portrait and 1 forces landscape; any other value leaves orientation
		// to the system.
		if (appSettings.getOrientation() == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (appSettings.getOrientation() == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// -------------Apply Button Animation ---------------------
		if (appSettings.getButtonAnimation() != 0)
		{
			// Values 1 to 4 pick fade-in, enter/leave, slide-up or scale-in; 0 or any other value
			// starts no animation.
			if (appSettings.getButtonAnimation() == 1)
			{
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(2000);
				answer.startAnimation(anim);
				endButton.startAnimation(anim);
			} else if (appSettings.getButtonAnimation() == 2)
			{
				Animation buttonAnimationEnter = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_enter);
				Animation buttonAnimationLeave = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.animation_leave);
				answer.startAnimation(buttonAnimationEnter);
				endButton.startAnimation(buttonAnimationLeave);
			}

			else if (appSettings.getButtonAnimation() == 3)
			{
				Animation anim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_up_in);
				answer.startAnimation(anim);
				endButton.startAnimation(anim);

			} else if (appSettings.getButtonAnimation() == 4)
			{
				ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
				anim.setFillAfter(true);
				anim.setDuration(2000);
				answer.startAnimation(anim);
				endButton.startAnimation(anim);
			}
		}
		timerValue = (TextView) findViewById(R.id.timerValue);

		// The same colour is passed as both ends, so each button gets a flat rounded colour rather
		// than a visible gradient.
		setGradientColors(appSettings.getAnsBtnColor(),
				appSettings.getAnsBtnColor(), answer);
		setGradientColors(appSettings.getEndBtnColor(),
				appSettings.getEndBtnColor(), endButton);

		voice = (Button) findViewById(R.id.voice);
		contactImageView = (ImageView) findViewById(R.id.contact_image);
		speaker = (Button) findViewById(R.id.speakerOn);
		cannedResponse = (Button) findViewById(R.id.cannedResponse);
		txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
		txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);

		relLayout = (RelativeLayout) findViewById(R.id.lay);

		// ---------Initialize ScalingUtility---------------
		scalingUtilities = new ScalingUtilities();

		// --------------Getting Screen Dimensions for ContacImage Resizing
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Screen pixel size is used as the target size when cropping the contact image to fill the
		// screen.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// If orientation is landscape, interchange height & width
		if (appSettings.getOrientation() == 1)
		{
			// When landscape is requested, width and height are swapped so the image is cropped
			// for the landscape shape.
			int temp = width;
			width = height;
			height = temp;
		}

		// -------Set Incoming Number & Name----------
		Intent intent = getIntent();
		// Stored in MyUtility as well so that other classes can read the current caller's number.
		contactNo = intent.getStringExtra("Incoming_Number");
		MyUtility.contactNo = contactNo;
		contactName = getContactName(contactNo);

		// ------------Get InComing Contact Image and resize it to Screen
		// height/width----------
		String defaultUri = intent.getStringExtra("defaultImageUri");
		// A rotation in degrees supplied by the launcher; it defaults to 0, which leaves the image
		// unrotated.
		int contactImageRotation = intent.getIntExtra("contactimagerotation", 0);

		// Resize the contact image, or the default image, to the screen size
		if (defaultUri.equals(""))
		{
			// If Contact Has No Image then Use The Default Image
			Bitmap btmp = scalingUtilities.decodeResource(getResources(), R.drawable.default_image, width, height, ScalingUtilities.ScalingLogic.CROP);
			// An empty URI means the contact has no image, so the bundled default image is
			// decoded, rotated and cropped to screen size instead.
			Bitmap bmp1 = scalingUtilities.rotateImage(btmp, contactImageRotation);
			Bitmap bm = scalingUtilities.createScaledBitmap(bmp1, width, height, ScalingUtilities.ScalingLogic.CROP);
			contactImageView.setImageBitmap(bm);
			bmp1.recycle();
		} else
		{
			Bitmap contactimg = null;
			try
			{
				// Any failure to load the URI leaves contactimg null, and the default image is
				// used in the else branch below.
				contactimg = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(defaultUri));
			} catch (Exception e)
			{

			}
			// After the scaled copy is set on the view, the rotated intermediate is recycled to
			// free its memory.
			if (contactimg != null)
			{
				Bitmap bmp = scalingUtilities.rotateImage(contactimg, contactImageRotation);

				Bitmap bm = scalingUtilities.createScaledBitmap(bmp, width,
						height, ScalingUtilities.ScalingLogic.CROP);
				contactImageView.setImageBitmap(bm);
				// Recycling the Object
				bmp.recycle();
			} else
			{
				Bitmap btmp = scalingUtilities.decodeResource(getResources(),
						R.drawable.default_image, width, height,
						ScalingUtilities.ScalingLogic.CROP);
				Bitmap bmp = scalingUtilities.rotateImage(btmp,
						contactImageRotation);
				Bitmap bm = scalingUtilities.createScaledBitmap(bmp, width,
						height, ScalingUtilities.ScalingLogic.CROP);
				contactImageView.setImageBitmap(bm);
				bmp.recycle();
			}
		}

		// --------------Display Phone number & Name-----------------
		txtViewIncomingNo.setTextSize(20);
		txtViewIncomingNo.setText(contactNo);
		// An unknownname extra of 1 replaces the looked-up name with a fixed label in a smaller
		// text size.
		if (getIntent().getIntExtra("unknownname", 0) == 1)
		{
			txtViewIncomingName.setText("Unknown contact");
			txtViewIncomingName.setTextSize(20);
		} else
		{
			txtViewIncomingName.setText(contactName);
			txtViewIncomingName.setTextSize(30);
		}

		txtViewIncomingNo.setVisibility(View.VISIBLE);
		txtViewIncomingName.setVisibility(View.VISIBLE);

		// -----------add onTouchListener to Each Button to Set the
		// Buttonclick effect------------------
		buttonEffect(answer);
		// Each view passed to buttonEffect needs a background drawable, because the touch tint is
		// applied to it directly.
		buttonEffect(endButton);
		buttonEffect(voice);
		buttonEffect(speaker);
		buttonEffect(cannedResponse);

		// Counts taps on the background to detect a double tap; it returns true, so the layout
		// consumes every touch it receives.
		relLayout.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Masking the action strips the pointer index bits, so multi-touch variants of
				// down and up match these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:
					// Only ACTION_UP counts, so a tap registers when the finger lifts.
					clickCount++;
					if (clickCount == 1)
					{
						starttime = System.currentTimeMillis();

					} else if (clickCount == 2)
					{
						// Example: a first up at 1000 ms and a second at 1400 ms gives 400, which
						// is within DURATION 500, so the screen finishes if double tap is enabled;
						// a second up at 1600 ms gives 600, so counting restarts as if this were
						// the first tap.
						long duration = System.currentTimeMillis() - starttime;

						// Double tap closes the screen when enabled
						if (duration <= DURATION)
						{
							if (appSettings.getDoubleTap())
							{
								myInComingscreen.finish();
							}
							// Resetting to 0 makes the next tap start a new pair whether or not
							// the screen was finished.
							clickCount = 0;
						} else
						{
							clickCount = 1;
							starttime = System.currentTimeMillis();
						}

					}

				}
				return true;
			}

		});
		// Answering swaps the ringing controls for in-call controls (voice and speaker shown,
		// canned reply and answer hidden) and widens the end button.
		answer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				voice.setVisibility(View.VISIBLE);
				cannedResponse.setVisibility(View.GONE);
				speaker.setVisibility(View.VISIBLE);
				answer.clearAnimation();
				answer.setVisibility(View.GONE);

				// Example: at density 2.0, dpToPx(25) gives 50 pixels of margin on each side and
				// dpToPx(50) gives a 100-pixel button height.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				lp.leftMargin = dpToPx(25);
				lp.rightMargin = dpToPx(25); // the same as margin left

				lp.height = dpToPx(50);
				endButton.setLayoutParams(lp);
				timerValue.setVisibility(View.VISIBLE);
				// Places the timer at the right edge, above the layout whose id is lnlayout.
				RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				prm.addRule(RelativeLayout.ABOVE,R.id.lnlayout);				
				timerValue.setLayoutParams(prm);
				
				// The timer is started before pickcall, so it counts from the moment of the click.
				startTime = SystemClock.uptimeMillis();
				customHandler.postDelayed(updateTimerThread, 0);

				// The call is answered after the UI has switched to in-call controls.
				pickcall();

				// Vibe Effect on Answer Click
				if (appSettings.getVibrateAnswer())
				{
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(300);
				}

			}
		});

		// Each click flips speakerON, swaps the icon and then applies the new state to the audio
		// manager.
		speaker.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (!speakerON)
				{
					speakerON = true;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
				} else
				{
					speakerON = false;
					speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
				}
				// The audio mode is set to in-call before switching the speakerphone, on every
				// click.
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(speakerON);

			}
		});

		// endcall finishes this activity; the vibration still runs afterwards, within the same
		// click.
		endButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				endcall();

				// Vibe Effect on EndCall Click
				if (appSettings.getVibrateEnd())
				{
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(300);
				}

			}
		});

		// Clicking on voice will perform Action to recognize the speech input
		voice.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Free-form speech recognition; results come back to onActivityResult with request
				// code 1.
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Voice recognition Demo...");

				// The request code 1 must match the check in onActivityResult, or the results are
				// ignored.
				startActivityForResult(intent, 1);

			}
		});

		cannedResponse.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				showCannedDialog();
			}
		});

		// A long press on End opens the canned replies instead of ending at once; returning true
		// keeps a plain click from firing as well.
		endButton.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View arg0)
			{
				showCannedDialog();

				return true;
			}
		});

	}

	// ----------------------set gradient color to button--------------------------------

	public void setGradientColors(int bottomColor, int topColor, Button btn)
	{
		// BOTTOM_TOP runs the first colour at the bottom to the second at the top; the 55-pixel
		// corner radius rounds the rectangle.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { bottomColor, topColor });
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(55f);
		btn.setBackgroundDrawable(gd);
	}

	// ------------------Method to Set CannedResponse at end call-----------------------------------------

	protected void showCannedDialog()
	{
		// Each call builds a new full-width dialog that holds the five replies stored in
		// AppSettings.
		final Dialog canneddialog = new Dialog(this);

		canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = canneddialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		canneddialog.setContentView(R.layout.canneddialog);

		// Cancelling by touching outside or pressing back closes the dialog without sending
		// anything or ending the call.
		canneddialog.setCanceledOnTouchOutside(true);
		canneddialog.setCancelable(true);

		((TextView) canneddialog.findViewById(R.id.canned1)).setText(appSettings.getCannedResponse1());
		((TextView) canneddialog.findViewById(R.id.canned2)).setText(appSettings.getCannedResponse2());
		((TextView) canneddialog.findViewById(R.id.canned3)).setText(appSettings.getCannedResponse3());
		((TextView) canneddialog.findViewById(R.id.canned4)).setText(appSettings.getCannedResponse4());
		((TextView) canneddialog.findViewById(R.id.canned5)).setText(appSettings.getCannedResponse5());

		// -----------add onTouchListener to Each Button to Set the
		// Buttonclick effect------------------
		buttonEffect(canneddialog.findViewById(R.id.canned1));
		buttonEffect(canneddialog.findViewById(R.id.canned2));
		buttonEffect(canneddialog.findViewById(R.id.canned3));
		buttonEffect(canneddialog.findViewById(R.id.canned4));
		buttonEffect(canneddialog.findViewById(R.id.canned5));

		((TextView) canneddialog.findViewById(R.id.canned1))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Sends the reply text shown in the dialog to the caller, then closes the
						// dialog and ends the call; the other four replies follow the same steps.
						sendmsg(contactNo, ((TextView) canneddialog
								.findViewById(R.id.canned1)).getText().toString());
						canneddialog.dismiss();
						endcall();

					}

				});

		((TextView) canneddialog.findViewById(R.id.canned2))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						sendmsg(contactNo, ((TextView) canneddialog
								.findViewById(R.id.canned2)).getText().toString());
						canneddialog.dismiss();
						endcall();

					}

				});

		((TextView) canneddialog.findViewById(R.id.canned3))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						sendmsg(contactNo, ((TextView) canneddialog
								.findViewById(R.id.canned3)).getText().toString());
						canneddialog.dismiss();
						endcall();

					}

				});
		((TextView) canneddialog.findViewById(R.id.canned4))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						sendmsg(contactNo, ((TextView) canneddialog
								.findViewById(R.id.canned4)).getText().toString());
						canneddialog.dismiss();
						endcall();

					}

				});

		((TextView) canneddialog.findViewById(R.id.canned5))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						sendmsg(contactNo, ((TextView) canneddialog
								.findViewById(R.id.canned5)).getText().toString());
						canneddialog.dismiss();
						endcall();

					}

				});

		canneddialog.show();

	}

	// -----------------send CannedResponse-----------------

	private void sendmsg(String number, String message)
	{
		// Passing null for the sent and delivery intents means no result of the send is reported
		// back here.
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(number, null, message, null, null);
	}

	// ----------------------------- GET PROPER CONTACT NAME
	// ----------------------------

	private String getContactName(String aNumber)
	{
		// Starts from the legacy contacts filter URI and name column; both are replaced when the
		// PhoneLookup class can be loaded.
		Uri uri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { Contacts.People.NAME };

		// Prefer the ContactsContract lookup when it is available
		try
		{
			Class<?> phoneLookupClass = Class
					.forName("android.provider.ContactsContract$PhoneLookup");

			Field contentFilterUri = phoneLookupClass
					.getField("CONTENT_FILTER_URI");

			// CONTENT_FILTER_URI is a static field, so the object passed to get is ignored and the
			// field value is returned.
			uri = (Uri) contentFilterUri.get(uri);
			projection = new String[] { "display_name" };
		} catch (Exception e)
		{
		}
		// The number is URI-encoded and appended as the filter path segment for the lookup.
		uri = Uri.withAppendedPath(uri, Uri.encode(aNumber));
		Cursor cur = getContentResolver().query(uri, projection, null, null,
				null);
		String contactName = "";

		// Only the first matching row's first column is used; with no match the name stays empty.
		if (cur.moveToFirst())
		{
			contactName = cur.getString(0);
		}
		cur.close();

		// If Contact name is Empty, then set Contact Name as Incoming Number
		if (contactName.equals(""))
			contactName = contactNo;

		// An empty name falls back to the contactNo field, not to the aNumber parameter, so the
		// two should be the same number.
		return contactName;
	}

	// ------------------------------END_CALL------------------------------------

	protected void endcall()
	{
		try
		{
			// Any exception in these steps is caught and only reported by a toast.
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);

			// This reflects into the hidden getITelephony method on the TelephonyManager. Any
			// failure, such as the method being absent or access being refused, is reported in a toast.
			Class<?> c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);
			telephonyService.endCall();
		} catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
		}
		// Runs whether or not ending the call succeeded, so the screen always closes.
		finish();
	}

	// ------------------Method to Accept Call When User Click on
	// ANSWER--------------------------------------------------------------------------

	// --------------------------------In order to Pick Call we has to send
	// OrderedBroadCast To bradCastReciever-------------------------------

	protected void pickcall()
	{
		// On API 19 and above, answering is handed to AcceptCallActivity. Below that, a
		// headset-hook key-down, then key-up, is broadcast as ordered broadcasts that only receivers
		// holding CALL_PRIVILEGED may get.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// CLEAR_TASK with NEW_TASK starts the accept activity in a fresh task and removes it
			// from recents.
			Intent answerCallIntent = new Intent(InComingscreen.this,
					AcceptCallActivity.class);
			answerCallIntent
					.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(answerCallIntent);
		}
		else
		{
			try
			{
				// Down is sent before up so that receivers see a complete headset button press;
				// any exception is silently ignored.
				Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
				keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
				getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
				Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
				answer.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
				getApplicationContext().sendOrderedBroadcast(answer,
						"android.permission.CALL_PRIVILEGED");
	
			} catch (Exception e)
			{
			}
		}
	}

	// ---------------Method to Handle Speech to text
	// input------------------------------------------------------------------

	/**
	 * Handle the results from the recognition activity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{    
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with a successful result opens the list; cancelled recognition does
		// nothing.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// Fill the list view with the strings the recognizer thought it
			// could have heard
			ArrayList<String> matches = data.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);
			
			Dialog dialog = new Dialog(InComingscreen.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_listview_for_speech);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			ListView dlist = (ListView) dialog.findViewById(R.id.listitem);

			// The adapter gets the dialog, this activity, the recognized phrases and the caller's
			// number.
			dlist.setAdapter(new VoiceAdapter(dialog, InComingscreen.this,
					matches, contactNo));

		}
	}

	// -------------------method to Convert Px to Dp-------------------------------
	private int dpToPx(int dp)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel, for example 25 dp at density
		// 1.5 gives 37.5 plus 0.5, which is 38.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	// ------------------------Back Button-----------------

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	// -------------------------------Method to set Button Click
	// effect-----------------------------------------------------------------------

	private void buttonEffect(View button)
	{
		// Tints the view's background while it is pressed and removes the tint on release or
		// cancel.
		button.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					// Every view passed here needs a background drawable, because getBackground()
					// is dereferenced directly. The tint is removed on ACTION_UP or ACTION_CANCEL.
					v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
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
				// Returning false leaves the event unconsumed, so the view's click and long-click
				// listeners still run.
				return false;

			}
		});
	}

	// -----------------Finish Method
	// for----------------------------------------------------------------------

	@Override
	public void finish()
	{
		// Clearing the static pointer on finish lets other code see that this screen is no longer
		// open.
		super.finish();
		myInComingscreen = null;

	}

	// -----------OnInit Method TTS--------
	@SuppressWarnings("deprecation")
	@Override
	public void onInit(int status)
	{

		if (status == TextToSpeech.SUCCESS)
		{

			// Missing data or an unsupported US English locale skips any announcement.
			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED)
			{
			} else
			{
				if (appSettings.getTTSIncomingCall())
				{

					// Flag 0 announces known contacts always and unknown numbers only if that
					// setting is on; flag 1 is paired with the silent-mode setting and flag 2 with
					// the vibrate-mode setting.
					if (MyUtility.audioFlag == 0)
					{
						if(!contactExists(InComingscreen.this, contactNo) && appSettings.getTTSUnknownContact())
						{
							speakOut();
						}
						else if (contactExists(InComingscreen.this, contactNo))
						{
							speakOut();
						}

					} else if (MyUtility.audioFlag == 1
							&& appSettings.getTTSSilentMode())
					{
						speakOut();

					} else if (MyUtility.audioFlag == 2
							&& appSettings.getTTSVibrateMode())
					{
						speakOut();
					}
					// Reset to -1 after the check, so no later init matches any branch until the
					// flag is set again.
					MyUtility.audioFlag = -1;
				}
			}
		}
	}

	// ----------------Method to Check that Incoming number is from Contact list or
	// not-------------------------

	private boolean contactExists(Activity _activity, String number)
	{
		// A null number counts as not a contact, without any query.
		if (number != null)
		{
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));

			String[] mPhoneNumberProjection =
			{ ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME };

			Cursor cur = _activity.getContentResolver().query(lookupUri,
					mPhoneNumberProjection, null, null, null);
			try
			{
				// Any row returned means the number belongs to a contact; the finally block closes
				// the cursor on both paths.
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
		} else
		{
			return false;
		}
	}

	@SuppressLint("NewApi")
	private void speakOut()
	{

		// QUEUE_FLUSH drops any speech still queued; the name is looked up again here rather than
		// reusing contactName.
		tts.speak("Incoming call from " + getContactName(contactNo), TextToSpeech.QUEUE_FLUSH, null);
	}

	// ---------------------Method to Destroy the TTS------------------------------

	public void unloadTTS()
	{
		// Nulls the field after shutdown so that a second call does nothing.
		if (tts != null)
		{
			tts.stop();
			tts.shutdown();
			tts = null;
		}

	}

	// ---------------Unload the TTS Here----------
	@Override
	public void onDestroy()
	{
		// Stops and shuts down the engine so it does not outlive the activity.
		if (tts != null)
		{
			tts.stop();
			tts.shutdown();
		}

		if (customHandler != null)
		{
			customHandler.removeCallbacks(updateTimerThread);
		}
		// The pending timer callback is removed before the runnable reference is dropped.
		updateTimerThread = null;

		myInComingscreen = null;

		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// If a purchase happened while paused, the ad is hidden; otherwise a loaded ad view is
		// resumed.
		if (adView != null && appSettings.getPurchasedFlag())
		{
			adView.setVisibility(View.GONE);
		} else if (adView != null)
		{
			adView.resume();
		}

	}

	@Override
	public void onPause()
	{
		// Pausing the ad view before super.onPause keeps it paired with the resume in onResume.
		if (adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}

	// --Method to check Internet
	// Connection---------------------------------------------
	private boolean isNetworkAvailable(Context con)
	{
		boolean flagnetwork = false;
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts as available; whether it is actually connected is not checked.
		NetworkInfo ant = cm.getActiveNetworkInfo();

		if (ant != null)
		{
			flagnetwork = true;
		}
		return flagnetwork;
	}

	// --------------Method for Timer------------------

	public Runnable updateTimerThread = new Runnable()
	{

		// Posts itself again with no delay, so the label is refreshed on every main-thread pass
		// until the callbacks are removed in onDestroy.
		public void run()
		{

			// Uptime is used rather than wall-clock time, so clock changes do not shift the timer.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			// Example: 125300 ms gives 125 seconds, which is 2 minutes and 5 seconds, shown as
			// 2:05.
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			timerValue.setText("" + mins + ":"
					+ String.format("%02d", secs));

			customHandler.postDelayed(this, 0);
		}
	};

	/**
	 * Number of background taps in the current double-tap window, either 0 or 1 between taps.
	 */
	int clickCount = 0;
	/**
	 * Time of the first tap in the current pair, in wall-clock milliseconds.
	 */
	private long starttime = 0;
	/**
	 * Largest gap in milliseconds between two taps that still counts as a double tap.
	 */
	private final int DURATION = 500;
}
