/*
 * Reacts to three kinds of broadcast in one onReceive: a call being dialled, an SMS arriving, and
 * phone-state changes that carry EXTRA_STATE. For each one it looks the number up through
 * DBhelper, reads that contact's UserSettings, and starts a full-screen activity. The activity is
 * chosen from the contact's theme, animation and video fields, or from app-wide defaults when the
 * number has no stored row. Three static flags, ring, callReceived and outgoing, carry state from
 * one broadcast to the next, so that the IDLE broadcast can tell a missed call from an answered or
 * dialled one. Open screens are closed through static instance references that each activity class
 * exposes.
 */
package com.dorsalia.fsci;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Instance fields are all reassigned at the start of onReceive, so they only hold values for the
 * broadcast being handled and for the runnable it posts. State that must survive from one
 * broadcast to the next lives in the static booleans instead.
 */
public class InComingCallReceiver extends BroadcastReceiver
{
	/**
	 * receivedIntent keeps the broadcast being handled. Some branches assign animIntent and
	 * themeintent as fields, while others declare locals with the same names that shadow these
	 * fields.
	 */
	Intent receivedIntent,animIntent,themeintent;
	/**
	 * Set on every onReceive. The delayed outgoing-call runnable reads it a second later to start
	 * activities and to query contacts.
	 */
	Context ctx;
	/**
	 * Obtained from DBhelper.getDatabase on every onReceive. It is closed at the end of the
	 * outgoing runnable and at the end of the ringing branch, and reopened by the next onReceive.
	 */
	DBhelper openhelper;
	UserSettings userSettings;
	/**
	 * Set on RINGING and cleared only by the IDLE handling while the app is activated. Paired with
	 * callReceived at IDLE: ring without callReceived means the call was missed, and ring with
	 * callReceived means it was answered.
	 */
	static boolean ring = false;
	/**
	 * Set on every OFFHOOK, both for answered incoming calls and for started outgoing calls. It is
	 * cleared on IDLE after an answered incoming call, together with ring, and after an outgoing
	 * call, together with outgoing. While it is true, SMS screens are not shown.
	 */
	static boolean callReceived = false;
	/**
	 * Set on every NEW_OUTGOING_CALL, even when no outgoing screen is shown. At IDLE, while
	 * activated, it marks the call as dialled and is cleared together with callReceived.
	 */
	static boolean outgoing = false;
	/**
	 * Number from EXTRA_INCOMING_NUMBER on RINGING. It may be null. For a null number,
	 * contactExists returns false without querying.
	 */
	String incomingNumber;
	/**
	 * Action string that the SMS section compares against the broadcast's action.
	 */
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Reloaded on every broadcast. Each of its getters gates one feature: activation, outgoing,
	 * incoming, SMS, missed, unknown contacts, the default image and vibration on answer.
	 */
	AppSettings appSettings;
	
	/**
	 * The three sections below are not alternatives. Each one tests the intent on its own, so a
	 * broadcast runs every section whose condition it meets. The outgoing section defers its work
	 * by a second, and the other two run synchronously.
	 */
	@Override
	public void onReceive(Context context, final Intent intent) 
	{
		// Stored in fields so that the delayed runnable and contactExists can use them after this
		// call returns.
		ctx = context;
		receivedIntent = intent;
		appSettings = AppSettings.getSettings(ctx);
		
		// Any missed-call screen left from an earlier call is finished, and its reference cleared,
		// on every broadcast this receiver gets, including an SMS or a new ringing call.
		if(MissedCallScreen.myMissedscreen != null)
		{
			MissedCallScreen.myMissedscreen.finish();
			MissedCallScreen.myMissedscreen = null;
		}
		
		try 
		{
			// Pauses the current thread for one second before reading the ringer mode. An
			// interruption is swallowed and processing simply continues.
			Thread.sleep(1000);	
		} 
		catch (Exception e) {
		}		
		
		// Records the ringer mode into MyUtility.audioFlag as 0 for normal, 1 for silent and 2 for
		// vibrate. Any other mode leaves the previous value in place.
		AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);        	
        switch (am.getRingerMode()) 
        {       	
	        case AudioManager.RINGER_MODE_SILENT:        		
	        	MyUtility.audioFlag = 1;
	        	 break;
	        	 
	        case AudioManager.RINGER_MODE_VIBRATE:         	
	        	MyUtility.audioFlag = 2;     	
                break;
                
	        case AudioManager.RINGER_MODE_NORMAL:      	  
	        	MyUtility.audioFlag = 0;
                break;
                
	    	default:
	    		break;
        }	

		// A failed open throws SQLException, which is ignored, so the queries below still run on
		// the helper.
		openhelper = DBhelper.getDatabase(ctx);
		try
		{
			openhelper.openDataBase();
		}
		catch (SQLException sqle)
		{}

		// Dialled-call section. outgoing is set before any setting is checked, so that IDLE later
		// closes outgoing screens and clears callReceived even when no screen was shown.
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) 
		{
			outgoing = true;
			// The dialled number, read from the broadcast's PHONE_NUMBER extra.
			final String outgoingNumber=intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			// A screen is scheduled only when the app is activated and the outgoing feature is on.
			// A number whose first character is '*' gets no screen.
			if(appSettings.getFsciActivated() && appSettings.getOutgoingCall() && outgoingNumber.charAt(0)!='*')
			{
				// The Handler posts to the current thread's looper, and the runnable runs 1000 ms
				// later, after onReceive has returned. It reads ctx, openhelper and appSettings
				// from the fields, and outgoingNumber from the captured final local.
				new Handler().postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						// numberExists reports in flag whether the number is stored. The contactNo
						// it returns, not the dialled string, is the key passed to
						// getUserSettings.
						DBhelper.CheckIn checkin = openhelper.numberExists(outgoingNumber);
						if(checkin.flag)
						{
							UserSettings userSettings = openhelper.getUserSettings(checkin.contactNo);
							// Only a stored contact whose isFSCIEnable is exactly 1 gets a screen.
							// Any other value shows nothing for this call.
							if(userSettings.isFSCIEnable == 1)
							{
								// All three media URIs empty means the contact is stored but has
								// no custom media. Such a contact is shown only when the app-wide
								// default-image flag is on. The else branch below shows contacts
								// with media whatever that flag says.
								if(userSettings.defaultImageUri.equals("") && userSettings.animImageUri1.equals("") 
										&& userSettings.videoUri.equals(""))
								{
									if(appSettings.getDefaultImageFlag())
									{
										// isVideoPlay picks the screen. 0 gives OutGoingScreen, 1
										// gives an animation activity, and any other value gives
										// VideoViewOutgoingActivity.
										if(userSettings.isVideoPlay == 0)
										{
											Intent themeintent = new Intent(ctx,OutGoingScreen.class);
											themeintent.putExtra("OutgoingNo", userSettings.contactNumber);
											themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
											themeintent.putExtra("videoUri", userSettings.videoUri);
											themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);
											themeintent.putExtra("isAnimation", userSettings.isAnimation);
											themeintent.putExtra("isBlock", userSettings.isBlock);
											themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
											themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ctx.startActivity(themeintent);
										}
										else if(userSettings.isVideoPlay == 1) //Animation Theme Play
										{
											// AnimationNo 4 selects MixAnimationOutgoingActivity,
											// and every other value selects
											// SimpleAnimationOutgoingActivity. For example,
											// AnimationNo 2 opens the simple one.
											if(userSettings.AnimationNo == 4) //WithAnimation
												animIntent = new Intent(ctx,MixAnimationOutgoingActivity.class);
											else 
												animIntent = new Intent(ctx,SimpleAnimationOutgoingActivity.class);	
											
											animIntent.putExtra("OutgoingNo", userSettings.contactNumber);	
											animIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											animIntent.putExtra("animImageUri1",userSettings.animImageUri1);
											animIntent.putExtra("videoUri", userSettings.videoUri);
											animIntent.putExtra("isAnimation", userSettings.isAnimation);
											animIntent.putExtra("isBlock", userSettings.isBlock);
											animIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											animIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
											animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ctx.startActivity(animIntent);
										}
										else //Video View Theme Play
										{
											// Unlike the static and animation intents, the video
											// intent carries neither contactimagerotation nor
											// AnimationNo.
											Intent videoIntent = new Intent(ctx,VideoViewOutgoingActivity.class);
											videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											videoIntent.putExtra("OutgoingNo", userSettings.contactNumber);
											videoIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											videoIntent.putExtra("animImageUri1",userSettings.animImageUri1);
											videoIntent.putExtra("videoUri", userSettings.videoUri);
											videoIntent.putExtra("isAnimation", userSettings.isAnimation);
											videoIntent.putExtra("isBlock", userSettings.isBlock);
											videoIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											videoIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											ctx.startActivity(videoIntent);
										}
									}
								}
								else
								{
									// Same three-way choice on isVideoPlay as above, reached when
									// at least one media URI is set. Here the default-image flag
									// is not consulted.
									if(userSettings.isVideoPlay == 0)
									{
										Intent themeintent = new Intent(ctx,OutGoingScreen.class);
										themeintent.putExtra("OutgoingNo", userSettings.contactNumber);
										themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
										themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
										themeintent.putExtra("videoUri", userSettings.videoUri);
										themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);
										themeintent.putExtra("isAnimation", userSettings.isAnimation);
										themeintent.putExtra("isBlock", userSettings.isBlock);
										themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
										themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
										themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
										themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										ctx.startActivity(themeintent);
									}
									else if(userSettings.isVideoPlay == 1) //Animation Theme Play
									{
										if(userSettings.AnimationNo == 4) //WithAnimation
											animIntent = new Intent(ctx,MixAnimationOutgoingActivity.class);
										else 
											animIntent = new Intent(ctx,SimpleAnimationOutgoingActivity.class);	
										
										animIntent.putExtra("OutgoingNo", userSettings.contactNumber);	
										animIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
										animIntent.putExtra("animImageUri1",userSettings.animImageUri1);
										animIntent.putExtra("videoUri", userSettings.videoUri);
										animIntent.putExtra("isAnimation", userSettings.isAnimation);
										animIntent.putExtra("isBlock", userSettings.isBlock);
										animIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
										animIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
										animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
										animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										ctx.startActivity(animIntent);
									}
									else //Video View Theme Play
									{
										Intent videoIntent = new Intent(ctx,VideoViewOutgoingActivity.class);
										videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										videoIntent.putExtra("OutgoingNo", userSettings.contactNumber);
										videoIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
										videoIntent.putExtra("animImageUri1",userSettings.animImageUri1);
										videoIntent.putExtra("videoUri", userSettings.videoUri);
										videoIntent.putExtra("isAnimation", userSettings.isAnimation);
										videoIntent.putExtra("isBlock", userSettings.isBlock);
										videoIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
										videoIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
										ctx.startActivity(videoIntent);	
									}
								}
							}							
						}						
						else
						{
							// The number is not in the app database, so the phone's contacts are
							// searched. A known contact gets the default screen when the
							// default-image flag is on. An unknown number also needs
							// getUnknownContact.
							if(contactExists(ctx, outgoingNumber))
							{
								if(appSettings.getDefaultImageFlag())
								{	
									// Default extras describe a contact with no media: every URI
									// is empty, isFSCIEnable is 1 and isVideoPlay is 0.
									// animImageUri2 to animImageUri5 are sent here but not by the
									// stored-contact path.
									Intent themeintent = new Intent(ctx,OutGoingScreen.class);
									themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									
									themeintent.putExtra("OutgoingNo", outgoingNumber);
									themeintent.putExtra("defaultImageUri", "");
									themeintent.putExtra("animImageUri1","");
									themeintent.putExtra("animImageUri2","");
									themeintent.putExtra("animImageUri3","");
									themeintent.putExtra("animImageUri4","");
									themeintent.putExtra("animImageUri5", "");
									themeintent.putExtra("videoUri", "");
									themeintent.putExtra("contactimagerotation",0);
									themeintent.putExtra("isAnimation", 0);
									themeintent.putExtra("isBlock", 0);
									themeintent.putExtra("isFSCIEnable",1);							
									themeintent.putExtra("isVideoPlay",0);
									
									ctx.startActivity(themeintent);
								}
							}
							else if(appSettings.getDefaultImageFlag() && appSettings.getUnknownContact()) //Unknown
							{
								Intent themeintent = new Intent(ctx,OutGoingScreen.class);
								themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
								themeintent.putExtra("OutgoingNo", outgoingNumber);
								themeintent.putExtra("defaultImageUri", "");
								themeintent.putExtra("animImageUri1","");
								themeintent.putExtra("animImageUri2","");
								themeintent.putExtra("animImageUri3","");
								themeintent.putExtra("animImageUri4","");
								themeintent.putExtra("animImageUri5", "");
								themeintent.putExtra("videoUri", "");
								themeintent.putExtra("contactimagerotation",0);
								themeintent.putExtra("isAnimation", 0);
								themeintent.putExtra("isBlock", 0);
								themeintent.putExtra("isFSCIEnable",1);							
								themeintent.putExtra("isVideoPlay",0);
								
								ctx.startActivity(themeintent);
							}
						}
						// Runs inside the delayed runnable, one second after posting, after every
						// lookup the runnable made.
						openhelper.close();
					}
					
				}, 1000);					
			}	
		}	
		
		//---------SMS RECEIVE PART------------	
		
		if(receivedIntent.getAction().equals(SMS_RECEIVED) && appSettings.getFsciActivated() && appSettings.getSMS()) 
		{
			// SMS section, gated on activation and on the SMS setting. The "pdus" extra holds one
			// raw PDU per message part, and each one is parsed into an SmsMessage.
			Bundle bundle = receivedIntent.getExtras();
			if (bundle != null) 
			{
				Object[] pdus = (Object[]) bundle.get("pdus");
				final SmsMessage[] messages = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) 
				{
					// Uses the single-argument createFromPdu, which takes only the PDU bytes.
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);					
				}
				if (messages.length > -1) 
				{
					// Sender and body are taken from messages[0] alone. Bodies of later parts are
					// not passed to the screen.
					String contactNo=messages[0].getOriginatingAddress();
					DBhelper.CheckIn checkin = openhelper.numberExists(contactNo);
					if(checkin.flag)
					{
						UserSettings userSettings = openhelper.getUserSettings(checkin.contactNo);
						if(userSettings.isFSCIEnable == 1)
						{
							// NEW_TASK allows starting from a receiver context. SINGLE_TOP makes
							// an SMSBroadcastScreen already at the top receive this intent instead
							// of a second copy being stacked.
							Intent i = new Intent(ctx, SMSBroadcastScreen.class);
							i.putExtra("Message_body",messages[0].getMessageBody());
							i.putExtra("Original_address",messages[0].getOriginatingAddress());
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							i.putExtra("defaultImageUri", userSettings.defaultImageUri);
							i.putExtra("animImageUri1",userSettings.animImageUri1);
							i.putExtra("videoUri", userSettings.videoUri);
							i.putExtra("contactimagerotation", userSettings.contactimagerotation);
							i.putExtra("isAnimation", userSettings.isAnimation);
							i.putExtra("isBlock", userSettings.isBlock);
							i.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
							i.putExtra("isVideoPlay",userSettings.isVideoPlay);
							// The SMS screen is held back while a call is ringing or off-hook.
							// Because both flags are static, they reflect the last call-state
							// broadcasts this process handled.
							if(!ring && !callReceived ) 
							{
								ctx.startActivity(i);
							}
						}
					}					
					else
					{		
						// Any sender not in the database gets the default SMS screen. Unlike
						// calls, neither contactExists nor getUnknownContact is checked here.
						Intent i = new Intent(ctx, SMSBroadcastScreen.class);
						i.putExtra("Message_body",messages[0].getMessageBody());
						i.putExtra("Original_address",messages[0].getOriginatingAddress());
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						i.putExtra("defaultImageUri", "");
						i.putExtra("animImageUri1","");
						i.putExtra("videoUri", "");
						i.putExtra("contactimagerotation",0);
						i.putExtra("isAnimation", 0);
						i.putExtra("isBlock", 0);
						i.putExtra("isFSCIEnable",1);					
						i.putExtra("isVideoPlay",0);
						if(!ring && !callReceived )
							ctx.startActivity(i);
					}
				}
			}
		}	
		
		//---------------CALLING PART--------------
	
		String state = receivedIntent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// Broadcasts without EXTRA_STATE, such as the SMS and dialled-call ones, give null here
		// and skip the call-state section.
		if(state!=null)
		{
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) // if incoming call rings
			{	
				// ring is set before any setting is checked, so the missed or answered decision at
				// IDLE is possible even when incoming-call screens are turned off. Example:
				// RINGING sets ring, then answering sends OFFHOOK, which sets callReceived, and
				// IDLE takes the answered path. Without OFFHOOK, IDLE takes the missed path.
				ring = true;
				
				incomingNumber = receivedIntent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if(appSettings.getFsciActivated())
				{	
					// Stored only while activated. The missed-call branch at IDLE looks up this
					// saved number, not anything in the IDLE intent.
					MyUtility.contactNo = incomingNumber;				
					if(appSettings.getIncomingCall())
					{	
						DBhelper.CheckIn checkin = openhelper.numberExists(incomingNumber);
						if(checkin.flag)
						{
							UserSettings userSettings = openhelper.getUserSettings(checkin.contactNo);
							if(userSettings.isFSCIEnable == 1)
							{	
								// isBlock 0 shows a theme. Any other value falls to the blocking
								// branch, which ends the call instead.
								if(userSettings.isBlock == 0) //if block == 0 play theme
								{	
									if(userSettings.defaultImageUri.equals("") && userSettings.animImageUri1.equals("") 
											&& userSettings.videoUri.equals("")) //if Default contact
									{
										if(appSettings.getDefaultImageFlag())
										{
											// Per-contact ThemeNo 0 selects the plain family:
											// InComingscreen, WithAnimation, ZoomIn and VideoView.
											// Any other value selects the Slider family.
											if(userSettings.ThemeNo == 0)
											{								
												// For isVideoPlay other than 0 or 1, InComingscreen
												// replaces the video activity while callReceived is
												// set. Example: isVideoPlay 2 opens
												// VideoViewActivity when callReceived is false, and
												// InComingscreen when it is true.
												if(userSettings.isVideoPlay == 0)
												{
													Intent themeintent = new Intent(ctx,InComingscreen.class);
													themeintent.putExtra("Incoming_Number", userSettings.contactNumber);	
													themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
													themeintent.putExtra("videoUri", userSettings.videoUri);
													themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
													themeintent.putExtra("isAnimation", userSettings.isAnimation);
													themeintent.putExtra("isBlock", userSettings.isBlock);
													themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
													themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
													themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													ctx.startActivity(themeintent);
												}
												else if(userSettings.isVideoPlay == 1) //Animation Theme Play
												{
													// AnimationNo 4 opens WithAnimationActivity. Every
													// other AnimationNo, such as 1 or 3, opens
													// ZoomInAnimationActivity.
													if(userSettings.AnimationNo == 4) //With Animation
														animIntent = new Intent(ctx,WithAnimationActivity.class);
													else 
														animIntent = new Intent(ctx,ZoomInAnimationActivity.class);
													
													animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													animIntent.putExtra("Incoming_Number", userSettings.contactNumber);	
													animIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													animIntent.putExtra("animImageUri1",userSettings.animImageUri1);
													animIntent.putExtra("videoUri", userSettings.videoUri);	
													animIntent.putExtra("isAnimation", userSettings.isAnimation);
													animIntent.putExtra("isBlock", userSettings.isBlock);
													animIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													animIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
													animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
													ctx.startActivity(animIntent);
												}
												else if(callReceived)
												{
													Intent themeintent = new Intent(ctx,InComingscreen.class);
													themeintent.putExtra("Incoming_Number", userSettings.contactNumber);	
													themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
													themeintent.putExtra("videoUri", userSettings.videoUri);
													themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
													themeintent.putExtra("isAnimation", userSettings.isAnimation);
													themeintent.putExtra("isBlock", userSettings.isBlock);
													themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
													themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
													themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													ctx.startActivity(themeintent);
												} 
												else  // Video View Theme Play
												{
													// The incoming video intent leaves out
													// contactimagerotation and AnimationNo, as the
													// outgoing one does.
													Intent videoIntent = new Intent(ctx,VideoViewActivity.class);
													videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													videoIntent.putExtra("Incoming_Number", userSettings.contactNumber);
													videoIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													videoIntent.putExtra("animImageUri1",userSettings.animImageUri1);
													videoIntent.putExtra("videoUri", userSettings.videoUri);
													videoIntent.putExtra("isAnimation", userSettings.isAnimation);
													videoIntent.putExtra("isBlock", userSettings.isBlock);
													videoIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													videoIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);							
													ctx.startActivity(videoIntent);														
												}									
											}
											else
											{
												if(userSettings.isVideoPlay == 0)
												{
													// Below HONEYCOMB (API 11) the older slider classes
													// are used. For example, API 10 opens
													// SliderCallReceiveActivity, and API 11 or higher
													// opens SliderThemeActivity.
													if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
														themeintent = new Intent(ctx,SliderCallReceiveActivity.class);
													else
														themeintent = new Intent(ctx,SliderThemeActivity.class);
													
													themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													themeintent.putExtra("Incoming_Number", userSettings.contactNumber);									
													themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
													themeintent.putExtra("videoUri", userSettings.videoUri);
													themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
													themeintent.putExtra("isAnimation", userSettings.isAnimation);
													themeintent.putExtra("isBlock", userSettings.isBlock);
													themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
													ctx.startActivity(themeintent);
												}
												else if(userSettings.isVideoPlay == 1) //Animation Theme Play
												{
													// With the mix animation, API 10 opens
													// SliderWithAnimationSmallActivity and API 11 or
													// later opens SliderWithAnimationActivity. The zoom
													// choice below follows the same version split.
													if(userSettings.AnimationNo == 4) //Mix Animation
													{
														if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
															animIntent = new Intent(ctx,SliderWithAnimationSmallActivity.class);
														else	
															animIntent = new Intent(ctx,SliderWithAnimationActivity.class);
													}
													else
													{
														if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
															animIntent = new Intent(ctx,SliderZoomInAnimationSmallActivity.class);
														else
															animIntent = new Intent(ctx,SliderZoomInAnimationActivity.class);
													}
													animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													animIntent.putExtra("Incoming_Number", userSettings.contactNumber);									
													animIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													animIntent.putExtra("animImageUri1",userSettings.animImageUri1);
													animIntent.putExtra("videoUri", userSettings.videoUri);
													animIntent.putExtra("isAnimation", userSettings.isAnimation);
													animIntent.putExtra("isBlock", userSettings.isBlock);
													animIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													animIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
													animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
													ctx.startActivity(animIntent);
												}
												else if(callReceived)
												{
													// Declares a local themeintent that shadows the
													// field, so this branch leaves the field unchanged.
													Intent themeintent;
													if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
														themeintent = new Intent(ctx,SliderCallReceiveActivity.class);
													else
														themeintent = new Intent(ctx,SliderThemeActivity.class);
													
													themeintent.putExtra("Incoming_Number", userSettings.contactNumber);									
													themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
													themeintent.putExtra("videoUri", userSettings.videoUri);
													themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
													themeintent.putExtra("isAnimation", userSettings.isAnimation);
													themeintent.putExtra("isBlock", userSettings.isBlock);
													themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
													themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
													themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													ctx.startActivity(themeintent);
												} 
												else // Video View Theme Play
												{
													// Slider video screen, with the same version split:
													// the Small class below API 11.
													Intent videoIntent;
													if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
														videoIntent = new Intent(ctx,SliderVideoViewSmallActivity.class);
													else
														videoIntent = new Intent(ctx,SliderVideoViewActivity.class);
													
													videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													videoIntent.putExtra("Incoming_Number", userSettings.contactNumber);
													videoIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
													videoIntent.putExtra("animImageUri1",userSettings.animImageUri1);
													videoIntent.putExtra("videoUri", userSettings.videoUri);
													videoIntent.putExtra("isAnimation", userSettings.isAnimation);
													videoIntent.putExtra("isBlock", userSettings.isBlock);
													videoIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
													videoIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);						
													ctx.startActivity(videoIntent);
												}
											}
										}			
									}
									else if(userSettings.ThemeNo == 0) //if not Default Contact then check theme No
									{
										// The contact has custom media, so no default-image check
										// applies. ThemeNo 0 again picks the plain family, with
										// the same isVideoPlay and callReceived rules as the
										// empty-media branch.
										if(userSettings.isVideoPlay == 0)
										{
											Intent themeintent = new Intent(ctx,InComingscreen.class);
											themeintent.putExtra("Incoming_Number", userSettings.contactNumber);	
											themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
											themeintent.putExtra("videoUri", userSettings.videoUri);
											themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
											themeintent.putExtra("isAnimation", userSettings.isAnimation);
											themeintent.putExtra("isBlock", userSettings.isBlock);
											themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
											themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ctx.startActivity(themeintent);
										}
										else if(userSettings.isVideoPlay == 1) //Animation Theme Play
										{
											if(userSettings.AnimationNo == 4) //With Animation
												animIntent = new Intent(ctx,WithAnimationActivity.class);
											else 
												animIntent = new Intent(ctx,ZoomInAnimationActivity.class);
											
											animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											animIntent.putExtra("Incoming_Number", userSettings.contactNumber);	
											animIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											animIntent.putExtra("animImageUri1",userSettings.animImageUri1);
											animIntent.putExtra("videoUri", userSettings.videoUri);	
											animIntent.putExtra("isAnimation", userSettings.isAnimation);
											animIntent.putExtra("isBlock", userSettings.isBlock);
											animIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											animIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
											ctx.startActivity(animIntent);
										}
										else if(callReceived)
										{
											Intent themeintent = new Intent(ctx,InComingscreen.class);
											themeintent.putExtra("Incoming_Number", userSettings.contactNumber);	
											themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
											themeintent.putExtra("videoUri", userSettings.videoUri);
											themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
											themeintent.putExtra("isAnimation", userSettings.isAnimation);
											themeintent.putExtra("isBlock", userSettings.isBlock);
											themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
											themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ctx.startActivity(themeintent);
										} 
										else // Video View Theme Play
										{
											Intent videoIntent = new Intent(ctx,VideoViewActivity.class);
											videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											videoIntent.putExtra("Incoming_Number", userSettings.contactNumber);
											videoIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											videoIntent.putExtra("animImageUri1",userSettings.animImageUri1);
											videoIntent.putExtra("videoUri", userSettings.videoUri);
											videoIntent.putExtra("isAnimation", userSettings.isAnimation);
											videoIntent.putExtra("isBlock", userSettings.isBlock);
											videoIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											videoIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);						
											ctx.startActivity(videoIntent);
										}										
									}
									else
									{
										// Custom media with a nonzero ThemeNo opens the Slider
										// family. Each activity choice repeats the API 11 split
										// used above.
										if(userSettings.isVideoPlay == 0)
										{
											if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
												themeintent = new Intent(ctx,SliderCallReceiveActivity.class);
											else
												themeintent = new Intent(ctx,SliderThemeActivity.class);
											
											themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											themeintent.putExtra("Incoming_Number", userSettings.contactNumber);									
											themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
											themeintent.putExtra("videoUri", userSettings.videoUri);
											themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
											themeintent.putExtra("isAnimation", userSettings.isAnimation);
											themeintent.putExtra("isBlock", userSettings.isBlock);
											themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);						
											ctx.startActivity(themeintent);
										}
										else if(userSettings.isVideoPlay == 1) //Animation Theme Play
										{
											if(userSettings.AnimationNo == 4) //Mix Animation
											{
												if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
													animIntent = new Intent(ctx,SliderWithAnimationSmallActivity.class);
												else	
													animIntent = new Intent(ctx,SliderWithAnimationActivity.class);
											}
											else
											{
												if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
													animIntent = new Intent(ctx,SliderZoomInAnimationSmallActivity.class);
												else
													animIntent = new Intent(ctx,SliderZoomInAnimationActivity.class);
											}
											animIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											animIntent.putExtra("Incoming_Number", userSettings.contactNumber);									
											animIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											animIntent.putExtra("animImageUri1",userSettings.animImageUri1);
											animIntent.putExtra("videoUri", userSettings.videoUri);
											animIntent.putExtra("isAnimation", userSettings.isAnimation);
											animIntent.putExtra("isBlock", userSettings.isBlock);
											animIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											animIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											animIntent.putExtra("AnimationNo", userSettings.AnimationNo);
											ctx.startActivity(animIntent);
										}
										else if(callReceived)
										{
											Intent themeintent;
											if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
												themeintent = new Intent(ctx,SliderCallReceiveActivity.class);
											else
												themeintent = new Intent(ctx,SliderThemeActivity.class);
											
											themeintent.putExtra("Incoming_Number", userSettings.contactNumber);									
											themeintent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											themeintent.putExtra("animImageUri1",userSettings.animImageUri1);
											themeintent.putExtra("videoUri", userSettings.videoUri);
											themeintent.putExtra("contactimagerotation", userSettings.contactimagerotation);							
											themeintent.putExtra("isAnimation", userSettings.isAnimation);
											themeintent.putExtra("isBlock", userSettings.isBlock);
											themeintent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											themeintent.putExtra("isVideoPlay",userSettings.isVideoPlay);
											themeintent.putExtra("AnimationNo", userSettings.AnimationNo);
											themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ctx.startActivity(themeintent);
										} 
										else // Video View Theme Play
										{
											Intent videoIntent;
											if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
												videoIntent = new Intent(ctx,SliderVideoViewSmallActivity.class);
											else
												videoIntent = new Intent(ctx,SliderVideoViewActivity.class);
											
											videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											videoIntent.putExtra("Incoming_Number", userSettings.contactNumber);
											videoIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
											videoIntent.putExtra("animImageUri1",userSettings.animImageUri1);
											videoIntent.putExtra("videoUri", userSettings.videoUri);
											videoIntent.putExtra("isAnimation", userSettings.isAnimation);
											videoIntent.putExtra("isBlock", userSettings.isBlock);
											videoIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
											videoIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);						
											ctx.startActivity(videoIntent);
										}
									}																
								}
								else 
								{
									// blocked contact: mute the ringer and end the call through the hidden ITelephony interface
									AudioManager audio =(AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
									// The ring stream is muted before the call is ended. It is
									// unmuted afterwards whether endCall succeeded or not, because
									// the catch between them swallows every exception.
									audio.setStreamMute(AudioManager.STREAM_RING, true);
									TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
									try {
										// The runtime class of the TelephonyManager instance is
										// asked for its declared getITelephony method.
										// setAccessible lets it be invoked even though it is not
										// public, and the result is cast to ITelephony so that
										// endCall can be called.
										Class<?> c = Class.forName(tm.getClass().getName());
										Method m = c.getDeclaredMethod("getITelephony");
										m.setAccessible(true);
										ITelephony telephonyService = (ITelephony) m.invoke(tm);
										telephonyService.endCall(); 									
									} catch (Exception e) {}
									audio.setStreamMute(AudioManager.STREAM_RING, false);
								}
							}
						}
						else
						{
							// The number is not stored in the app database, so the phone's
							// contacts decide. A known contact gets the default screen only when
							// the default-image flag is on.
							if(contactExists(ctx, incomingNumber))
							{
								if(appSettings.getDefaultImageFlag())
								{	
									Intent themeintent;
									// Here the app-wide ThemeNo is used, where 1 means slider.
									// This differs from stored contacts, where the per-contact
									// ThemeNo 0 means plain. An app ThemeNo of 0 or 2 both open
									// InComingscreen.
									if(appSettings.getThemeNo() == 1)//slide theme
									{
										if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
											themeintent = new Intent(ctx,SliderCallReceiveActivity.class);
										else
											themeintent = new Intent(ctx,SliderThemeActivity.class);			
									}
									else
										themeintent = new Intent(ctx,InComingscreen.class);	
									
									themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									themeintent.putExtra("Incoming_Number", incomingNumber);	
									themeintent.putExtra("defaultImageUri", "");
									themeintent.putExtra("animImageUri1","");
									themeintent.putExtra("animImageUri2","");
									themeintent.putExtra("animImageUri3","");
									themeintent.putExtra("animImageUri4","");
									themeintent.putExtra("animImageUri5", "");
									themeintent.putExtra("videoUri", "");
									themeintent.putExtra("contactimagerotation",0);
									themeintent.putExtra("isAnimation", 0);
									themeintent.putExtra("isBlock", 0);
									themeintent.putExtra("isFSCIEnable",1);								
									themeintent.putExtra("isVideoPlay",0);
									
									ctx.startActivity(themeintent);
								}
							}
							else if(appSettings.getUnknownContact() && appSettings.getDefaultImageFlag())//Unknown
							{
								// Numbers absent from both the database and the contacts always
								// open InComingscreen, whatever the app ThemeNo. unknownname 1 is
								// set only on this path.
								Intent themeintent = new Intent(ctx,InComingscreen.class);
								themeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
								themeintent.putExtra("Incoming_Number", incomingNumber);	
								themeintent.putExtra("defaultImageUri", "");
								themeintent.putExtra("unknownname", 1);
								themeintent.putExtra("animImageUri1","");
								themeintent.putExtra("animImageUri2","");
								themeintent.putExtra("animImageUri3","");
								themeintent.putExtra("animImageUri4","");
								themeintent.putExtra("animImageUri5", "");
								themeintent.putExtra("videoUri", "");
								themeintent.putExtra("contactimagerotation",0);
								themeintent.putExtra("isAnimation", 0);
								themeintent.putExtra("isBlock", 0);
								themeintent.putExtra("isFSCIEnable",1);								
								themeintent.putExtra("isVideoPlay",0);
								
								ctx.startActivity(themeintent);
							}
						}
						// Closed after the ringing lookups. The database is reached only when the
						// incoming-call feature is on, so the close sits inside that gate.
						openhelper.close();						
					}			
				} 
			}
			// OFFHOOK does not distinguish answering from dialing. Both set callReceived, and the
			// IDLE that ends either call clears it.
			if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
 			{
				// Set for answered incoming calls and for dialled calls alike, and cleared at IDLE
				// by the outgoing or the answered path.
				callReceived = true;
 			}
 			// The first IDLE pass runs whatever the settings. The else-if chain closes at most one
 			// screen: the first non-null reference in the listed order, calling unloadTTS and then
 			// finish.
 			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
 			{
 				if(InComingscreen.myInComingscreen != null)				
 				{
 					InComingscreen.myInComingscreen.unloadTTS();
 					InComingscreen.myInComingscreen.finish();							
 				}
 				else if(WithAnimationActivity.myInComingscreen != null)
 				{
 					WithAnimationActivity.myInComingscreen.unloadTTS();
 					WithAnimationActivity.myInComingscreen.finish();
 				}
 				else if(ZoomInAnimationActivity.myIncomingScreen != null)
				{
 					ZoomInAnimationActivity.myIncomingScreen.unloadTTS();
 					ZoomInAnimationActivity.myIncomingScreen.finish();
				}
 				else if(VideoViewActivity.myincomingScreen != null)
				{	
 					VideoViewActivity.myincomingScreen.unloadTTS();
 					VideoViewActivity.myincomingScreen.finish(); 					
				}
				else if(SliderThemeActivity.myInComingScreen != null)
				{	
					SliderThemeActivity.myInComingScreen.unloadTTS();
					SliderThemeActivity.myInComingScreen.finish();
				}
				else if(SliderWithAnimationActivity.myInComingScreen != null)
				{	
					SliderWithAnimationActivity.myInComingScreen.unloadTTS();
					SliderWithAnimationActivity.myInComingScreen.finish();
				}
				else if(SliderVideoViewActivity.myincomingScreen != null)
				{	
					SliderVideoViewActivity.myincomingScreen.unloadTTS();
					SliderVideoViewActivity.myincomingScreen.finish();
				}
				else if(SliderCallReceiveActivity.myInComingscreen != null)
				{	
					SliderCallReceiveActivity.myInComingscreen.unloadTTS();
					SliderCallReceiveActivity.myInComingscreen.finish();
				}
				else if(SliderZoomInAnimationActivity.myIncomingScreen != null)
				{	
					SliderZoomInAnimationActivity.myIncomingScreen.unloadTTS();
					SliderZoomInAnimationActivity.myIncomingScreen.finish();	
				}
				else if(SliderWithAnimationSmallActivity.myInComingScreen != null)
				{	
					SliderWithAnimationSmallActivity.myInComingScreen.unloadTTS();
					SliderWithAnimationSmallActivity.myInComingScreen.finish();
				}
				else if(SliderZoomInAnimationSmallActivity.myIncomingScreen != null)
				{	
					SliderZoomInAnimationSmallActivity.myIncomingScreen.unloadTTS();
					SliderZoomInAnimationSmallActivity.myIncomingScreen.finish();	
				}
				else if(SliderVideoViewSmallActivity.myincomingScreen != null)
				{	
					SliderVideoViewSmallActivity.myincomingScreen.unloadTTS();
					SliderVideoViewSmallActivity.myincomingScreen.finish();
				}				
 				// The outgoing, missed and answered handling below runs only while FSCI is
 				// activated, and it clears the flags: outgoing with callReceived after a dialled
 				// call, ring after a missed call, ring and callReceived after an answered one. If
 				// FSCI is off, they keep their values into the next call.
 				if(appSettings.getFsciActivated()) 				
 				{	 	
 					// A dialled call has ended. Clearing callReceived here keeps the missed and
 					// answered checks below from mistaking it for an answered incoming call.
 					if(outgoing)
 					{ 						
 						// outgoing and the callReceived that its OFFHOOK set are cleared before the
 						// screens are closed. Any exception from finish is ignored.
 						outgoing = callReceived = false;
 						try
 						{
	 						// Only the first non-null outgoing screen in this order is finished.
	 						if(OutGoingScreen.myOutgoingScreen != null)
							{
 								OutGoingScreen.myOutgoingScreen.finish();	
							}
	 						else if(SimpleAnimationOutgoingActivity.myAnimation != null)
							{
 								SimpleAnimationOutgoingActivity.myAnimation.finish();	
							}
	 						else if(MixAnimationOutgoingActivity.myMixAnimation != null)
							{
 								MixAnimationOutgoingActivity.myMixAnimation.finish();	
							}
	 						else if(VideoViewOutgoingActivity.myOutgoingScreen != null)
	 						{
	 							VideoViewOutgoingActivity.myOutgoingScreen.finish();
	 						}
 						}
 						catch(Exception e){}
 					}
 					// The phone rang but never went off-hook, so the call was missed. ring is
 					// cleared here even when missed-call screens are disabled.
 					if(ring && !callReceived)
 					{	
 						ring = false;
 						if(appSettings.getMissedCall())
						{ 	
							// Uses the number saved on RINGING. The IDLE broadcast's own extras
							// are not consulted.
							DBhelper.CheckIn checkin = openhelper.numberExists(MyUtility.contactNo);
							if(checkin.flag)
							{	
								UserSettings userSettings = openhelper.getUserSettings(checkin.contactNo);
								if(userSettings.isFSCIEnable == 1) 
								{   
								    // A stored contact with isFSCIEnable 1 gets its own media on
								    // the missed-call screen. The next broadcast of any kind
								    // finishes this screen at the top of onReceive.
								    Intent missedIntent = new Intent(ctx,MissedCallScreen.class);
								    missedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    missedIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
								    missedIntent.putExtra("defaultImageUri", userSettings.defaultImageUri);
								    missedIntent.putExtra("animImageUri1",userSettings.animImageUri1);
								    missedIntent.putExtra("videoUri", userSettings.videoUri);
								    missedIntent.putExtra("contactimagerotation",userSettings.contactimagerotation);
								    missedIntent.putExtra("isAnimation", userSettings.isAnimation);
								    missedIntent.putExtra("isBlock", userSettings.isBlock);
								    missedIntent.putExtra("isFSCIEnable",userSettings.isFSCIEnable);
								    missedIntent.putExtra("isVideoPlay",userSettings.isVideoPlay);
								    missedIntent.putExtra("Calling_number", MyUtility.contactNo);
									ctx.startActivity(missedIntent);	
								}
							}	
							else if(appSettings.getUnknownContact())
							{
								  // Any number not in the database gets the default missed-call
								  // screen when unknown contacts are enabled. Unlike the ringing
								  // path, contactExists is not checked here.
								  Intent missedIntent = new Intent(ctx,MissedCallScreen.class);
								  missedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								  missedIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
								  missedIntent.putExtra("defaultImageUri", "");
								  missedIntent.putExtra("animImageUri1","");
								  missedIntent.putExtra("videoUri", "");
								  missedIntent.putExtra("contactimagerotation",0);
								  missedIntent.putExtra("isAnimation", 0);
								  missedIntent.putExtra("isBlock", 0);
								  missedIntent.putExtra("isFSCIEnable",1);
								  missedIntent.putExtra("isVideoPlay",0);
								  missedIntent.putExtra("Calling_number", MyUtility.contactNo);
								  ctx.startActivity(missedIntent);	 
							}						
 						}
 					}
 					// Rang and went off-hook, so the call was answered. Both flags are cleared
 					// together. Unlike the first IDLE pass above, the screens here are only
 					// finished, without unloadTTS.
 					if(ring && callReceived)
 					{ 	
 						ring = callReceived = false;
 						// With vibrate-on-answer enabled, the device vibrates for 300 ms when an
 						// answered call ends.
 						if(appSettings.getVibrateAnswer())
 						{
 							Vibrator vib = (Vibrator) ctx
								.getSystemService(Context.VIBRATOR_SERVICE);
 							vib.vibrate(300);
 						}
 						if(InComingscreen.myInComingscreen != null)
						{  
							try {	
								// This is the only finish in the chain wrapped in a try.
								// Exceptions from the other finishes propagate out of onReceive.
								InComingscreen.myInComingscreen.finish();
							}
							catch(Exception e) 
							{}						}
						else if(VideoViewActivity.myincomingScreen != null)
						{	
							VideoViewActivity.myincomingScreen.finish();
						}
						else if(WithAnimationActivity.myInComingscreen != null)
						{
							WithAnimationActivity.myInComingscreen.finish();	
						}
						else if(ZoomInAnimationActivity.myIncomingScreen != null)
						{
							ZoomInAnimationActivity.myIncomingScreen.finish();	
						}
						 else if(SliderThemeActivity.myInComingScreen != null)
						{	
							SliderThemeActivity.myInComingScreen.finish();
						}
						else if(SliderWithAnimationActivity.myInComingScreen != null)
						{	
							SliderWithAnimationActivity.myInComingScreen.finish();
						}
						else if(SliderZoomInAnimationActivity.myIncomingScreen != null)
						{	
							SliderZoomInAnimationActivity.myIncomingScreen.finish();
						}
						else if(SliderCallReceiveActivity.myInComingscreen != null)
						{	
							SliderCallReceiveActivity.myInComingscreen.finish();
						}
						else if(SliderWithAnimationSmallActivity.myInComingScreen != null)
						{	
							SliderWithAnimationSmallActivity.myInComingScreen.finish();
						}
						else if(SliderZoomInAnimationSmallActivity.myIncomingScreen != null)
						{	
							SliderZoomInAnimationSmallActivity.myIncomingScreen.finish();
						}
						else if(SliderVideoViewSmallActivity.myincomingScreen != null)
						{	
							SliderVideoViewSmallActivity.myincomingScreen.finish();
						}
 					}
 				}  
 			}
		}
	}
	
	/**
	 * Reports whether the phone's contacts contain a row matching the number, using the
	 * PhoneLookup filter URI, which matches phone numbers rather than exact strings. A null number
	 * returns false without a query.
	 */
	private boolean contactExists(Context context, String number) 
	{
	    boolean exists = false;
	    
	    if(number != null) 
	    {
	    	// Uri.encode keeps characters such as '+', '#' or spaces inside a single path segment
	    	// of the lookup URI.
	    	Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	    	// The columns requested do not matter, because only whether a row exists is used.
	    	String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
	    	Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
	    	
	    	try 
	    	{
	    		// moveToFirst is true exactly when the lookup returned at least one row. The
	    		// cursor is closed in finally, whatever happens.
	    		exists = cur.moveToFirst();
	    	} 
	    	finally 
	    	{
	    		if (cur != null)
	    			cur.close();
	    	}	
	    }
	    // False when the number is null or no contact matched.
	    return exists;
	}

}
