/*
 * A video settings screen that copies the loop and mute preferences into two checkboxes and saves
 * each click back to AppSettings. Before that, it applies the same launch-counter, interstitial
 * and banner logic as the other settings screen, using this screen's own counters. The banner is
 * paused, resumed or destroyed only when it was loaded.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

public class VideoScreen extends Activity{
	
	AppSettings appSettings;
	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_screen);
		
		setTitle("Full Screen Caller Id");
		
		appSettings = AppSettings.getSettings(this);
		
		// Getting the tracker
		((MyTracker)getApplication()).getTracker(MyTracker.TrackerName.APP_TRACKER);
		
		// These counters are capped as well: the interstitial counter stops at 100001 and the two
		// init counters stop at 1001.
		if(appSettings.get_VideoScreen_interstitial_counter_app() <= 100000)
			appSettings.set_VideoScreen_interstitial_counter_app(appSettings.get_VideoScreen_interstitial_counter_app()+1);
		if(appSettings.get_VideoScreen_init_interstitial_app() <= 1000)
			appSettings.set_VideoScreen_init_interstitial_app(appSettings.get_VideoScreen_init_interstitial_app()+1);
		if(appSettings.get_VideoScreen_init_banner_app() <= 1000)
			appSettings.set_VideoScreen_init_banner_app(appSettings.get_VideoScreen_init_banner_app()+1);
		
		// With a purchase or no reported network, no ads load and adView stays null.
		if (!appSettings.getPurchasedFlag() && isNetworkAvailable(this)) {
			MyResources.adsDisplayFlag(appSettings.get_VideoScreen_interstitial(), 
					appSettings.get_VideoScreen_interstitial_counter_app(),
					appSettings.get_VideoScreen_interstitial_counter_parse(),
					appSettings.get_VideoScreen_init_interstitial_app(), 
					appSettings.get_VideoScreen_init_interstitial_parse(),
					appSettings.get_VideoScreen_interstitial_app_only_once(),
					VideoScreen.this, 114);
			
			if(appSettings.get_VideoScreen_banner()){
				// The count was already raised above, so with a threshold of 2 and a count
				// starting at 0, the banner first loads on the second creation.
				if(appSettings.get_VideoScreen_init_banner_app() >= appSettings.get_VideoScreen_init_banner_parse()){
					// This is the only place adView is set, which is why the lifecycle methods
					// guard against null.
					adView = (AdView) findViewById(R.id.mainadView);
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}
		}
		
		CheckBox cbLoopVideo	=	(CheckBox)findViewById(R.id.cbLoopVideo);
		cbLoopVideo.setChecked(appSettings.getLoopVideo());
		
		CheckBox cbMuteVideo	=	(CheckBox)findViewById(R.id.cbMuteVideo);
		cbMuteVideo.setChecked(appSettings.getMuteVideo());
	}
	
	/**
	 * The checkbox's new state is written as-is, and clicks from any other id are ignored.
	 */
	public void onCheckboxClicked(View v) {
		// Is the view now checked?
		boolean checked = ((CheckBox) v).isChecked();

		// Check which checkbox was clicked
		switch (v.getId()) {
		case R.id.cbLoopVideo:
			appSettings.setLoopVideo(checked);
			break;
		case R.id.cbMuteVideo:
			appSettings.setMuteVideo(checked);
			break;
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // A purchase recorded since creation hides the banner here instead of resuming it.
        if (adView != null && appSettings.getPurchasedFlag()) 
        	adView.setVisibility(View.GONE);
        else if (adView != null) 
        	adView.resume();
    }
	
	@Override
    public void onPause() {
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
	 * A non-null active network counts as available, even if it is not connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo() != null;
	}
	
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
