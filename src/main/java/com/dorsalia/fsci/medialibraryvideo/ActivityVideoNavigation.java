/*
 * Shows the device's video folders from MediaStore as a grid, with optional banner, interstitial
 * and native ads. onCreate updates ad counters in AppSettings, lets MyResources.adsDisplayFlag
 * decide on an interstitial, may load a banner, wires the back button and then calls initVideo.
 * initVideo queries every external video newest first and keeps one BucketEntry per bucket id for
 * the grid adapter. The on-screen back button and the system back key run the same branch on
 * isBucketload: with 1 they may refresh native ads and close, otherwise they rebuild the folder
 * grid. The static inflateAd and its helpers size native ad cells from the screen through the
 * static navigation reference.
 */
package com.dorsalia.fsci.medialibraryvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.fsci.AppSettings;
import com.dorsalia.fsci.CustomContactsActivity;
import com.dorsalia.fsci.MyResources;
import com.dorsalia.fsci.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ActivityVideoNavigation extends Activity
{
	/**
	 * Reopened by each initVideo call and closed in its finally block, so it is never open outside
	 * that method.
	 */
	Cursor videoCursor;
	public BucketGridAdapterVideo mBucketAdaptervideo;
	GridView imagegridVideo;
	/**
	 * Reset to 1 each time the folder grid is rebuilt or back is handled here.
	 */
	public int flag_isshowallbuckets = 1;
	public GridViewAdapterVideo mGridAdapterVideo;
	public GridViewAdapterVideo_Ads mGridAdapterVideo_ads;
	TextView currentPath;
	Button btnBack;
	public static String videoUri = null;
	List<Integer> videoBucketList = new ArrayList<Integer>();
	List<String> videouri = new ArrayList<String>();
	/**
	 * Set in onCreate. The static helpers getDimension and dpToPx read it, so inflateAd must
	 * not run before this activity has been created.
	 */
	public static ActivityVideoNavigation navigation = null;
	/**
	 * onCreate resets it to 2. With a value of 1, back leaves the activity; with any other value,
	 * back reloads the folder grid instead.
	 */
	public static int isBucketload = 2;
	private AppSettings setting;
	private AdView adView;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_nevigation);
		setting = AppSettings.getSettings(this);
		navigation = this;
		imagegridVideo = (GridView) findViewById(R.id.gridview12);
		currentPath = (TextView) findViewById(R.id.txt);
		btnBack = (Button) findViewById(R.id.btn);
		// Static fields outlive an activity instance, so the value left by an earlier instance is
		// cleared here.
		isBucketload = 2;

		// The counter grows only while it is at most 100000, so it stops at 100001. The two
		// counters below stop at 1001 in the same way.
		if (setting.get_ActivityVideoNavigation_interstitial_counter_app() <= 100000)
			setting.set_ActivityVideoNavigation_interstitial_counter_app(setting.get_ActivityVideoNavigation_interstitial_counter_app() + 1);


		if (setting.get_ActivityVideoNavigation_init_interstitial_app() <= 1000)
			setting.set_ActivityVideoNavigation_init_interstitial_app(setting.get_ActivityVideoNavigation_init_interstitial_app() + 1);


		if (setting.get_ActivityVideoNavigation_init_banner_app() <= 1000)
			setting.set_ActivityVideoNavigation_init_banner_app(setting.get_ActivityVideoNavigation_init_banner_app() + 1);



		// A purchase flag skips all interstitial and banner setup.
		if (!setting.getPurchasedFlag()) {
			MyResources.adsDisplayFlag(setting.get_ActivityVideoNavigation_interstitial(), setting.get_ActivityVideoNavigation_interstitial_counter_app(), setting.get_ActivityVideoNavigation_interstitial_counter_parse(), setting.get_ActivityVideoNavigation_init_interstitial_app(), setting.get_ActivityVideoNavigation_init_interstitial_parse(), setting.get_ActivityVideoNavigation_interstitial_app_only_once(), this, 122);
			// The banner loads only when it is enabled, the app-side counter has reached the
			// threshold from get_ActivityVideoNavigation_init_banner_parse, and a network is
			// connected. For example, with a threshold of 3 it first shows on the third onCreate.
			if (setting.get_ActivityVideoNavigation_banner() && setting.get_ActivityVideoNavigation_init_banner_app() >= setting.get_ActivityVideoNavigation_init_banner_parse() && isOnline()) {
				adView = (AdView) findViewById(R.id.ad);
				adView.setVisibility(View.VISIBLE);
				adView.loadAd(new AdRequest.Builder().build());
			}
		}

		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Same logic as onBackPressed.
				if (isBucketload == 1) {
					if (!setting.getPurchasedFlag() && isOnline() && (setting.get_navigation_activity_native_ads_1() || setting.get_navigation_activity_image_native_ads() || setting.get_dialog_exitApp_native_ads()) && CustomContactsActivity.listNativeAdsManager != null) {
						if (CustomContactsActivity.facebookAdsFlag && CustomContactsActivity.listNativeAdsManager != null) {
							CustomContactsActivity.listNativeAdsManager.loadAds();
						}
					}
					finish();
				} else {
					// Below the top level, native ads are reloaded only when no ad is cached in
					// CustomContactsActivity.ad and the first native-ad setting is on.
					if (!setting.getPurchasedFlag() && isOnline() && (setting.get_navigation_activity_native_ads_1()) && CustomContactsActivity.ad == null && CustomContactsActivity.listNativeAdsManager != null) {
						if (CustomContactsActivity.facebookAdsFlag && CustomContactsActivity.listNativeAdsManager != null) {
							CustomContactsActivity.listNativeAdsManager.loadAds();
						}
					}

					initVideo();
					currentPath.setText("Gallery");
					flag_isshowallbuckets = 1;
				}


			}
		});

		initVideo();
	}

	private void initVideo()
	{

		// Column indexes 0, 1 and 2 read below follow this order: bucket id, folder name, file
		// path.
		String[] PROJECTION_BUCKET = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATA};

		// Sorting by date taken descending means the first row seen for a bucket is its newest
		// video, and that row's path is the one kept.
		videoCursor = this.getContentResolver().
				query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();


		try {
			while (videoCursor != null && videoCursor.moveToNext()) {
				BucketEntry entry = new BucketEntry(videoCursor.getInt(0), videoCursor.getString(1), videoCursor.getString(2), false);
				// contains relies on BucketEntry.equals, which compares only bucketId, so later
				// rows from a bucket already listed are dropped.
				if (!buffer.contains(entry)) {
					buffer.add(entry);

				}
			}

			flag_isshowallbuckets = 1;
			GridView mGridView = (GridView) findViewById(R.id.gridview12);
			// The count is read before the finally block closes the cursor. If no rows come back,
			// a toast is shown and the grid keeps whatever adapter it already had.
			if (videoCursor != null && videoCursor.getCount() > 0) {
				mBucketAdaptervideo = new BucketGridAdapterVideo(this, 0, buffer, true);
				mGridView.setAdapter(mBucketAdaptervideo);
				// A native ad is added only when one is already cached and there is at least one
				// folder.
				if (!setting.getPurchasedFlag() && isOnline() && setting.get_navigation_activity_native_ads_1() && CustomContactsActivity.ad != null && buffer.size() >= 1) {
					mBucketAdaptervideo.addNativeAd(CustomContactsActivity.ad);
				}
			} else {
				Toast.makeText(this, "No Media Files available.", Toast.LENGTH_SHORT).show();
			}
		} finally {
			// Closing in finally releases the cursor even if building the adapter throws.
			if (videoCursor != null) videoCursor.close();

		}
	}

	@Override
	protected void onPause()
	{
		// adView stays null unless onCreate loaded a banner, so these lifecycle calls are skipped
		// without one.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void finish()
	{

		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Returns false when there is no active network, and also when the active one is not
	 * connected.
	 */
	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	// Fills a grid cell view with a Facebook native ad's title, call to action and icon
	public static void inflateAd(NativeAd nativeAd, View adView, Context context)
	{
		// The caller's cell view must contain these four ids.
		LinearLayout adLayout = (LinearLayout) adView.findViewById(R.id.adUnitnew);
		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());

		setBitmap(nativeAd, nativeAdIcon);
		// The cell is half the screen's shorter side wide, plus 30dp in height. With a shorter
		// side of 1080px at density 3, that gives 540 by 540 + 90 = 630 pixels.
		adLayout.getLayoutParams().width = getDimension() / 2;
		adLayout.getLayoutParams().height = getDimension() / 2 + dpToPx(30);

		// Registers the whole cell with the Facebook SDK so clicks and impressions are handled for
		// the ad.
		nativeAd.registerViewForInteraction(adView);
	}

	/**
	 * Fetches the icon off the UI thread, then hands it to the SDK's downloader on the UI thread
	 * in onPostExecute.
	 */
	public static void setBitmap(NativeAd ad, ImageView iv)
	{
		AsyncTask<Void, Void, NativeAd.Image> loadAd = new AsyncTask<Void, Void, NativeAd.Image>()
		{
			@Override
			protected NativeAd.Image doInBackground(Void... params)
			{
				NativeAd.Image img = null;
				try {
					// Any exception here leaves img null, and that null image is still passed to
					// onPostExecute.
					img = ad.getAdIcon();
				} catch (Exception e) {
				}
				return img;
			}

			@Override
			protected void onPostExecute(NativeAd.Image image)
			{
				super.onPostExecute(image);
				NativeAd.downloadAndDisplayImage(image, iv);
			}
		};
		loadAd.execute();
	}

	/**
	 * Returns the shorter screen side in pixels, so portrait and landscape give the same cell
	 * size. For example, 1080x1920 gives 1080.
	 */
	@SuppressLint("NewApi")
	private static int getDimension()
	{
		Display display = navigation.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		if (width > height) {
			width = height;
		}
		return width;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.625, 30dp gives
	 * 78.75 + 0.5 = 79.25, which becomes 79.
	 */
	public static int dpToPx(int value)
	{
		float scale = navigation.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	@Override
	public void onBackPressed()
	{
		if (isBucketload == 1) {
			if (!setting.getPurchasedFlag() && isOnline() && (setting.get_navigation_activity_native_ads_1() || setting.get_navigation_activity_image_native_ads() || setting.get_dialog_exitApp_native_ads()) && CustomContactsActivity.listNativeAdsManager != null) {
				if (CustomContactsActivity.facebookAdsFlag && CustomContactsActivity.listNativeAdsManager != null) {
					CustomContactsActivity.listNativeAdsManager.loadAds();
				}
			}
			super.onBackPressed();
		} else {
			// Same native-ad condition as the back button's lower branch.
			if (!setting.getPurchasedFlag() && isOnline() && (setting.get_navigation_activity_native_ads_1()) && CustomContactsActivity.ad == null && CustomContactsActivity.listNativeAdsManager != null) {
				if (CustomContactsActivity.facebookAdsFlag && CustomContactsActivity.listNativeAdsManager != null) {
					CustomContactsActivity.listNativeAdsManager.loadAds();
				}
			}
			// Back below the top level rebuilds the folder grid instead of closing the activity.
			initVideo();
			currentPath.setText("Gallery");
			flag_isshowallbuckets = 1;
		}

	}

}
