/*
 * Builds a settings screen that copies stored caller-display preferences into checkboxes and
 * labels, writes them back on each click, and lets the user pick an orientation in a dialog.
 * onCreate first raises this screen's launch counters. Only when no purchase is recorded and a
 * network is reported does it pass those counters to MyResources.adsDisplayFlag and possibly load
 * a banner. It then fills the checkboxes and labels and wires up the orientation row.
 * onCheckboxClicked and OrientationListener write straight to the shared AppSettings object, and
 * the lifecycle methods pause, resume or destroy the banner only when onCreate created it.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

public class UsageScreenActivity extends Activity{
	
	/**
	 * Set in onCreate and read by both click handlers and onResume, so it must be assigned before
	 * any view can be clicked.
	 */
	private AppSettings appSettings;
	/**
	 * Stays null unless onCreate loads a banner, which is why every lifecycle method checks it for
	 * null first.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_screen);
				
		// Must come before the counter updates and checkbox setup below, since both read and write
		// through this object.
		appSettings = AppSettings.getSettings(this);		
		

		// Getting the tracker
		((MyTracker)getApplication()).getTracker(MyTracker.TrackerName.APP_TRACKER);
		
		// The counters only increase while at or below their caps, so they stop at 100001 and
		// 1001. For example, a stored 100000 becomes 100001 and then never changes again, which
		// keeps the values from growing without bound.
		if(appSettings.get_UsageScreenActivity_interstitial_counter_app() <= 100000)
			appSettings.set_UsageScreenActivity_interstitial_counter_app(appSettings.get_UsageScreenActivity_interstitial_counter_app()+1);
		if(appSettings.get_UsageScreenActivity_init_interstitial_app() <= 1000)
			appSettings.set_UsageScreenActivity_init_interstitial_app(appSettings.get_UsageScreenActivity_init_interstitial_app()+1);
		if(appSettings.get_UsageScreenActivity_init_banner_app() <= 1000)
			appSettings.set_UsageScreenActivity_init_banner_app(appSettings.get_UsageScreenActivity_init_banner_app()+1);
		
		if (!appSettings.getPurchasedFlag() && isNetworkAvailable(this)) {
			// The counters passed here already include this launch's increment.
			MyResources.adsDisplayFlag(appSettings.get_UsageScreenActivity_interstitial(), 
					appSettings.get_UsageScreenActivity_interstitial_counter_app(),
					appSettings.get_UsageScreenActivity_interstitial_counter_parse(),
					appSettings.get_UsageScreenActivity_init_interstitial_app(), 
					appSettings.get_UsageScreenActivity_init_interstitial_parse(),
					appSettings.get_UsageScreenActivity_interstitial_app_only_once(),
					UsageScreenActivity.this, 110);
			
			if(appSettings.get_UsageScreenActivity_banner()){
				// The banner waits until this screen's launch count reaches the threshold. If the
				// count started at 0 and the threshold is 3, the count is raised to 3 before this
				// comparison on the third creation, so the banner first loads then.
				if(appSettings.get_UsageScreenActivity_init_banner_app() >= appSettings.get_UsageScreenActivity_init_banner_parse()){
					// This is the only place adView is assigned, so a screen opened without a
					// purchase check passing, a network or the banner flag keeps it null.
					adView = (AdView) findViewById(R.id.mainadView);
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}
		}
		
		// Each checkbox starts from its stored value, so the screen reflects the current settings
		// rather than the layout defaults.
		CheckBox cbFsciActivate	=	(CheckBox) findViewById(R.id.cbFsciActivate);
		cbFsciActivate.setChecked(appSettings.getFsciActivated());
		
		CheckBox cbDoubleTap	=	(CheckBox) findViewById(R.id.cbDoubleTap);
		cbDoubleTap.setChecked(appSettings.getDoubleTap());
		
		CheckBox cbStatusBar	=	(CheckBox) findViewById(R.id.cbStatusBar);
		cbStatusBar.setChecked(appSettings.getStatusBar());
		
		CheckBox cbIncomingCall	=	(CheckBox) findViewById(R.id.cbIncomingCall);
		cbIncomingCall.setChecked(appSettings.getIncomingCall());

		CheckBox cbOutgoingCall	=	(CheckBox) findViewById(R.id.cbOutgoingCall);
		cbOutgoingCall.setChecked(appSettings.getOutgoingCall());

		CheckBox cbSMS	=	(CheckBox) findViewById(R.id.cbSMS);
		cbSMS.setChecked(appSettings.getSMS());

		CheckBox cbMissedCall	=	(CheckBox) findViewById(R.id.cbMissedCall);
		cbMissedCall.setChecked(appSettings.getMissedCall());

		CheckBox cbUnknownContact	=	(CheckBox) findViewById(R.id.cbUnknownContact);
		cbUnknownContact.setChecked(appSettings.getUnknownContact());
		
		CheckBox cbVibrateAnswer	=	(CheckBox) findViewById(R.id.cbVibrateAnswer);
		cbVibrateAnswer.setChecked(appSettings.getVibrateAnswer());
		
		CheckBox cbVibrateEnd	=	(CheckBox) findViewById(R.id.cbVibrateEnd);
		cbVibrateEnd.setChecked(appSettings.getVibrateEnd());
		
		CheckBox cbDefaultImage	=	(CheckBox) findViewById(R.id.cbContactImageActivate);
		cbDefaultImage.setChecked(appSettings.getDefaultImageFlag());

		setTitle("Full Screen Caller Id");
		
		// Each label names the action a click would take, the opposite of the current state. These
		// strings match those set in onCheckboxClicked, so a change to one must be made in both
		// places.
		if(appSettings.getFsciActivated())
			((TextView)findViewById(R.id.tvFsciActivate)).setText("Deactivate Full Screen");
		else
			((TextView)findViewById(R.id.tvFsciActivate)).setText("Activate Full Screen");
		
		
		if (appSettings.getStatusBar())
			((TextView) findViewById(R.id.tvStatusBar)).setText("Disable Status Bar");
		else
			((TextView) findViewById(R.id.tvStatusBar)).setText("Enable Status Bar");

			
		if(appSettings.getDefaultImageFlag())
			((TextView) findViewById(R.id.tvContactImageActivate)).setText("Disable FSCI for Default Image/Video");
		else
			((TextView) findViewById(R.id.tvContactImageActivate)).setText("Enable FSCI for Default Image/Video");	
		
			
		if (appSettings.getDoubleTap())
			((TextView)findViewById(R.id.tvDoubleTap)).setText("Disable Double Tap to Hide");
		else
			((TextView)findViewById(R.id.tvDoubleTap)).setText("Enable Double Tap to Hide");

		if (appSettings.getIncomingCall())
			((TextView) findViewById(R.id.tvIncomingCall)).setText("Disable Full Screen for Incoming Calls");
		else
			((TextView) findViewById(R.id.tvIncomingCall)).setText("Enable Full Screen for Incoming Calls");

		if (appSettings.getOutgoingCall())
			((TextView) findViewById(R.id.tvOutgoingCall)).setText("Disable Full Screen for Outgoing Calls");
		else
			((TextView) findViewById(R.id.tvOutgoingCall)).setText("Enable Full Screen for Outgoing Calls");

		if (appSettings.getMissedCall())
			((TextView) findViewById(R.id.tvMissedCall)).setText("Disable Full Screen for Missed Calls");
		else
			((TextView) findViewById(R.id.tvMissedCall)).setText("Enable Full Screen for Missed Calls");

		if (appSettings.getSMS())
			((TextView) findViewById(R.id.tvSMS)).setText("Disable Full Screen for Incoming SMS");
		else
			((TextView) findViewById(R.id.tvSMS)).setText("Enable Full Screen for Incoming SMS");

		if (appSettings.getUnknownContact())
			((TextView) findViewById(R.id.tvUnknownContact)).setText("Disable Full Screen for Unknown Contacts");
		else
			((TextView) findViewById(R.id.tvUnknownContact)).setText("Enable Full Screen for Unknown Contacts");
		
		RelativeLayout rlDeviceOrientation = (RelativeLayout)findViewById(R.id.rlDeviceOrientation);
		rlDeviceOrientation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap of the row, so its radio state always comes
				// fresh from the stored orientation.
				final Dialog orientationDialog = new Dialog(UsageScreenActivity.this);
				orientationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Window window = orientationDialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
				orientationDialog.setContentView(R.layout.dialog_device_orientation);
				orientationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				orientationDialog.setCanceledOnTouchOutside(true);
				orientationDialog.setCancelable(true);
				
				// One listener serves all three radio buttons and tells them apart by view id.
				OrientationListener orientationListener	= new OrientationListener();
				// Stored orientation 0 selects portrait, 1 landscape and 2 no orientation. Any
				// other value leaves every radio button unchecked.
				if(appSettings.getOrientation()==0)
					((RadioButton)orientationDialog.findViewById(R.id.rbPortrait)).setChecked(true);
				else if(appSettings.getOrientation()==1)
					((RadioButton)orientationDialog.findViewById(R.id.rbLandscape)).setChecked(true);
				else if(appSettings.getOrientation()==2)
					((RadioButton)orientationDialog.findViewById(R.id.rbNoOrientation)).setChecked(true);
				
				final RadioButton rbPortrait	=	(RadioButton)orientationDialog.findViewById(R.id.rbPortrait);
				rbPortrait.setOnClickListener(orientationListener);
				final RadioButton rbLandscape	=	(RadioButton)orientationDialog.findViewById(R.id.rbLandscape);
				rbLandscape.setOnClickListener(orientationListener);
				final RadioButton rbNoOrientation	=	(RadioButton)orientationDialog.findViewById(R.id.rbNoOrientation);
				rbNoOrientation.setOnClickListener(orientationListener);
				
				final TextView tvCancel	=	(TextView)orientationDialog.findViewById(R.id.tvCancel);
				tvCancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						orientationDialog.dismiss();
					}
				});
				
				// Picking a radio button saves it at once but does not close the dialog; only
				// Cancel, a touch outside or back closes it.
				orientationDialog.show();
			}
		});
	}

	// Method for handling checkbox clicked event
	public void onCheckboxClicked(View v) {

		// The cast assumes the clicked view is a CheckBox; any other view type would throw
		// ClassCastException here.
		boolean checked = ((CheckBox) v).isChecked();

		// Check which checkbox was clicked
		switch (v.getId()) {
			// Each labelled case stores the new value and then rewrites its label, so the setting
			// and the text stay in step.
			case R.id.cbFsciActivate:
				if (checked){
					appSettings.setFsciActivated(true);
					((TextView)findViewById(R.id.tvFsciActivate)).setText("Deactivate Full Screen");
				}
				else{
					appSettings.setFsciActivated(false);
					((TextView)findViewById(R.id.tvFsciActivate)).setText("Activate Full Screen");
				}
				break;
			case R.id.cbContactImageActivate:
				if (checked){
					appSettings.setDefaultImageFlag(true);
					((TextView) findViewById(R.id.tvContactImageActivate)).setText("Disable FSCI for Default Image/Video");
				}
	            else{
	            	appSettings.setDefaultImageFlag(false);
	            	((TextView) findViewById(R.id.tvContactImageActivate)).setText("Enable FSCI for Default Image/Video");
	            }
				break;
			case R.id.cbDoubleTap:
				if (checked){
					appSettings.setDoubleTap(true);
					((TextView) findViewById(R.id.tvDoubleTap)).setText("Disable Double Tap to Hide");
				}
				else{
					appSettings.setDoubleTap(false);
					((TextView) findViewById(R.id.tvDoubleTap)).setText("Enable Double Tap to Hide");
				}
				break;
			case R.id.cbStatusBar:
				if (checked){
					appSettings.setStatusBar(true);					
					((TextView) findViewById(R.id.tvStatusBar)).setText("Disable Status Bar");
				}
				else{
					appSettings.setStatusBar(false);
					((TextView) findViewById(R.id.tvStatusBar)).setText("Enable Status Bar");
				}				
				break;
			case R.id.cbIncomingCall:
				if (checked){
					appSettings.setIncomingCall(true);
					((TextView) findViewById(R.id.tvIncomingCall)).setText("Disable Full Screen for Incoming Calls");
				}
				else{
					appSettings.setIncomingCall(false);
					((TextView) findViewById(R.id.tvIncomingCall)).setText("Enable Full Screen for Incoming Calls");
				}				
				break;
			case R.id.cbOutgoingCall:
				if (checked){
					appSettings.setOutgoingCall(true);
					((TextView) findViewById(R.id.tvOutgoingCall)).setText("Disable Full Screen for Outgoing Calls");
				}
				else{
					appSettings.setOutgoingCall(false);
					((TextView) findViewById(R.id.tvOutgoingCall)).setText("Enable Full Screen for Outgoing Calls");
				}				
				break;
			case R.id.cbMissedCall:
				if (checked){
					appSettings.setMissedCall(true);
					((TextView) findViewById(R.id.tvMissedCall)).setText("Disable Full Screen for Missed Calls");					
				}
				else{
					appSettings.setMissedCall(false);
					((TextView) findViewById(R.id.tvMissedCall)).setText("Enable Full Screen for Missed Calls");
				}				
				break;
			case R.id.cbSMS:
				if (checked){
					appSettings.setSMS(true);
					((TextView) findViewById(R.id.tvSMS)).setText("Disable Full Screen for Incoming SMS");					
				}
				else{
					appSettings.setSMS(false);
					((TextView) findViewById(R.id.tvSMS)).setText("Enable Full Screen for Incoming SMS");
				}				
				break;
			case R.id.cbUnknownContact:
				if (checked){
					appSettings.setUnknownContact(true);
					((TextView) findViewById(R.id.tvUnknownContact)).setText("Disable Full Screen for Unknown Contacts");					
				}
				else{
					appSettings.setUnknownContact(false);
					((TextView) findViewById(R.id.tvUnknownContact)).setText("Enable Full Screen for Unknown Contacts");
				}				
				break;
			// The two vibrate options have no label, so only the setting is written.
			case R.id.cbVibrateAnswer:
				appSettings.setVibrateAnswer(checked);
				break;
			case R.id.cbVibrateEnd:
				appSettings.setVibrateEnd(checked);
				break;			
				
			// Clicks from ids not listed here change nothing.
			default:
				break;
		}
	}
	
	/**
	 * Being an inner class, it writes to the enclosing activity's appSettings rather than holding
	 * its own copy.
	 */
	private class OrientationListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The orientation is written only when the clicked button ends up checked, using the
			// same 0, 1 and 2 mapping as the preselection in onCreate.
			boolean checked = ((RadioButton) v).isChecked();
			switch(v.getId()){
				case R.id.rbNoOrientation:
					if(checked)
						appSettings.setOrientation(2);					
					break;
				case R.id.rbLandscape:
					if(checked)
						appSettings.setOrientation(1);					
					break;
				case R.id.rbPortrait:
					if(checked)
						appSettings.setOrientation(0);
					break;
				default:
					break;
			}
		}
		
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The purchase flag is read again on each resume, so a purchase made while the screen was
        // in the background hides the banner instead of resuming it.
        if (adView != null && appSettings.getPurchasedFlag()) 
        	adView.setVisibility(View.GONE);
        else if (adView != null) 
        	adView.resume();
    }
	
	@Override
    public void onPause() {
        // The banner is paused before the superclass call, mirroring onResume, which resumes it
        // after that call.
        if (adView != null){
        	adView.pause();
        }
        super.onPause();
    }
	
	@Override
    protected void onDestroy() {
        if (adView != null){
        	adView.destroy();
        }
        super.onDestroy();
    }
	
	/**
	 * Returns true whenever the system reports any active network; it does not check whether that
	 * network is actually connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo() != null;
	}
	
	/**
	 * This call is paired with the reportActivityStop call in onStop, so analytics sees each
	 * visible period of the screen.
	 */
	@Override
	  protected void onStart() {
	    super.onStart();
	    
	    // Report the activity start to Analytics
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    
	    // Stop the analytics tracking
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
}
