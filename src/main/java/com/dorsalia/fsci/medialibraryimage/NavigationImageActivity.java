/*
 * Lets the user browse device images grouped into MediaStore buckets and, when not started with
 * the "imageflag" extra, return the chosen image URIs to the caller as one delimited string.
 * onCreate reads the intent extras, bumps persisted ad counters in AppSettings, may start an
 * interstitial or banner, wires the back and confirm buttons, and then calls init to fill the
 * grid. init queries MediaStore once per call and closes the cursor before returning, so going
 * back between views re-runs the query. The static helpers for sizing native ads read screen data
 * through the static mContext, so they need onCreate to have run first.
 */
package com.dorsalia.fsci.medialibraryimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dorsalia.fsci.DBhelper;
import com.dorsalia.fsci.MyResources;
import com.dorsalia.fsci.R;
import com.dorsalia.fsci.UserSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NavigationImageActivity extends Activity
{
	/**
	 * Holds the most recently created instance; getDimension, dpToPx and the grid-refresh timer
	 * all reach the activity through it.
	 */
	public static NavigationImageActivity mContext;
	public static String imageUri = null;
	/**
	 * Chooses what back does: 1 closes the screen, any other value reloads the bucket grid.
	 * onCreate resets it to 2, so code elsewhere must set it to 1 for back to exit.
	 */
	public static int isBucketload = 2;
	public int flag_isshowallbuckets = 1;
	GridView imagegrid;
	Button btnBack, btnclick;
	TextView currentPath;
	Cursor imagecursor;
	int selectedimageCount;
	/**
	 * imageuri is what the confirm button turns into the result string, in list order.
	 */
	List<Integer> imageBucketList = new ArrayList<Integer>();
	List<String> imageuri = new ArrayList<String>();
	public BucketGridAdapter mBucketAdapter;
	public boolean imgFlag = false;
	DBhelper openHelper;
	private AppSettings appSettings;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nevigation);
		mContext = this;
		// Reset here because the static value would otherwise carry over from an earlier instance
		// of this screen.
		isBucketload = 2;
		imagegrid = (GridView) findViewById(R.id.gridview12);
		currentPath = (TextView) findViewById(R.id.txt);
		btnBack = (Button) findViewById(R.id.btn);
		btnclick = (Button) findViewById(R.id.btnclick);
		// imgFlag set means browse-only mode: the confirm button is hidden and no database helper
		// or existing image count is loaded, so openHelper stays null in that mode.
		imgFlag = getIntent().getBooleanExtra("imageflag", false);
		if (imgFlag)
			btnclick.setVisibility(View.GONE);
		else
			btnclick.setVisibility(View.VISIBLE);
		if (!imgFlag)
		{
			openHelper = DBhelper.getDatabase(NavigationImageActivity.this);
			selectedimageCount = getIntent().getIntExtra("exisitngImageCount",
					0);
		}
		appSettings = AppSettings.getSettings(this);

		// Each counter grows only while it is at or below its cap, so it stops one past the cap;
		// an interstitial counter at 100000 becomes 100001 and then stays there. The counters must
		// be bumped before the adsDisplayFlag calls below, which read them.
		if (appSettings.get_NavigationImageActivity_interstitial_counter_app() <= 100000)
		{
			appSettings
					.set_NavigationImageActivity_interstitial_counter_app(appSettings
							.get_NavigationImageActivity_interstitial_counter_app() + 1);

		}
		if (appSettings.get_NavigationImageActivity_init_interstitial_app() <= 1000)
		{
			appSettings
					.set_NavigationImageActivity_init_interstitial_app(appSettings
							.get_NavigationImageActivity_init_interstitial_app() + 1);
		}

		if (appSettings.get_NavigationImageActivity_init_banner_app() <= 1000)
		{
			appSettings
					.set_NavigationImageActivity_init_banner_app(appSettings
							.get_NavigationImageActivity_init_banner_app() + 1);
		}

		// Which set of initial counters is bumped, and later passed to adsDisplayFlag, depends on
		// the mode: the image set when imgFlag is true, the animation set otherwise.
		if (imgFlag)
		{
			if (appSettings.get_NavigationImageActivity_initial_interstitial_counter_app() <= 100000)
			{
				appSettings
						.set_NavigationImageActivity_initial_interstitial_counter_app(appSettings
								.get_NavigationImageActivity_initial_interstitial_counter_app() + 1);
			}
			if (appSettings.get_NavigationImageActivity_initial_init_interstitial_app() <= 1000)
			{
				appSettings
						.set_NavigationImageActivity_initial_init_interstitial_app(appSettings
								.get_NavigationImageActivity_initial_init_interstitial_app() + 1);
			}
		} else
		{
			if (appSettings.get_NavigationImageAnimationActivity_initial_interstitial_counter_app() <= 100000)
			{
				appSettings
						.set_NavigationImageAnimationActivity_initial_interstitial_counter_app(appSettings
								.get_NavigationImageAnimationActivity_initial_interstitial_counter_app() + 1);
			}
			if (appSettings.get_NavigationImageAnimationActivity_initial_init_interstitial_app() <= 1000)
			{
				appSettings
						.set_NavigationImageAnimationActivity_initial_init_interstitial_app(appSettings
								.get_NavigationImageAnimationActivity_initial_init_interstitial_app() + 1);
			}
		}

		if (!appSettings.getPurchasedFlag())
		{
			if (imgFlag)
			{
				MyResources
						.adsDisplayFlag(
								appSettings
										.get_NavigationImageActivity_initial_interstitial(),
								appSettings
										.get_NavigationImageActivity_initial_interstitial_counter_app(),
								appSettings
										.get_NavigationImageActivity_initial_interstitial_counter_parse(),
								appSettings
										.get_NavigationImageActivity_initial_init_interstitial_app(),
								appSettings
										.get_NavigationImageActivity_initial_init_interstitial_parse(),
								appSettings
										.get_NavigationImageActivity_initial_interstitial_app_only_once(),
								NavigationImageActivity.this, 124);
			} else
			{
				MyResources
						.adsDisplayFlag(
								appSettings
										.get_NavigationImageAnimationActivity_initial_interstitial(),
								appSettings
										.get_NavigationImageAnimationActivity_initial_interstitial_counter_app(),
								appSettings
										.get_NavigationImageAnimationActivity_initial_interstitial_counter_parse(),
								appSettings
										.get_NavigationImageAnimationActivity_initial_init_interstitial_app(),
								appSettings
										.get_NavigationImageAnimationActivity_initial_init_interstitial_parse(),
								appSettings
										.get_NavigationImageAnimationActivity_initial_interstitial_app_only_once(),
								NavigationImageActivity.this, 126);
			}

			// The banner loads only if it is enabled, its app counter has reached the stored
			// _parse threshold, and some network is active.
			if (appSettings.get_NavigationImageActivity_banner()
					&& appSettings.get_NavigationImageActivity_init_banner_app() >= appSettings
							.get_NavigationImageActivity_init_banner_parse())
			{
				if (isNetworkAvailable(this))
				{
					adView = (AdView) findViewById(R.id.ad);
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}
		}
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When a native ad manager exists, the back button reloads native ads before
				// leaving or going back to the grid. The leaving case accepts any of four ad
				// flags; the grid case needs the image native-ad flag and no ad cached yet.
				if (isBucketload == 1)
				{
					if (!appSettings.getPurchasedFlag() && isOnline()
							&& (appSettings.get_contactlist_native_ads()
									|| appSettings.get_navigation_activity_native_ads_1() || appSettings
										.get_navigation_activity_image_native_ads() || appSettings
										.get_dialog_exitApp_native_ads())
							&& CustomContactsActivity.facebookAdsFlag
							&& CustomContactsActivity.listNativeAdsManager != null)
					{
						CustomContactsActivity.listNativeAdsManager.loadAds();
					}
					NavigationImageActivity.this.finish();
				} else
				{
					if (!appSettings.getPurchasedFlag()
							&& isOnline()
							&& appSettings.get_navigation_activity_image_native_ads()
							&& CustomContactsActivity.ad == null
							&& CustomContactsActivity.facebookAdsFlag
							&& CustomContactsActivity.listNativeAdsManager != null)
					{
						CustomContactsActivity.listNativeAdsManager.loadAds();
					}
					init();
					currentPath.setText("Gallery");
					flag_isshowallbuckets = 1;
				}
			}
		});

		btnclick.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					// The limit check runs on the count passed in by the caller. For example,
					// count 6 shows the "more than five" toast. Count 5 with nothing picked shows
					// "Already has max images." and closes. Count 3 with nothing picked only asks
					// for a selection.
					if (selectedimageCount < 6)
					{
						Intent intent = new Intent();
						UserSettings selectedContact = openHelper
								.getUserSettings(getIntent().getStringExtra(
										"contactNo"));
						int len = imageuri.size();
						// The result starts with the contact's stored animImageUri1 and adds
						// "<uri>^^0#" for each pick. For example, stored "x#" plus picks a and b
						// gives "x#a^^0#b^^0#".
						String selectImages = selectedContact.animImageUri1;
						for (int i = 0; i < len; i++)
						{
							selectImages += imageuri.get(i) + "^^0" + "#";
						}
						if (len == 0)
						{
							if (selectedimageCount == 5)
							{
								Toast.makeText(getApplicationContext(),
										"Already has max images.",
										Toast.LENGTH_SHORT).show();
								finish();
							} else
								Toast.makeText(getApplicationContext(),
										"Please select at least one image",
										Toast.LENGTH_SHORT).show();
						} else
						{
							// The interstitial check runs before setResult and finish, so a failed
							// or absent ad never blocks returning the data.
							if (!appSettings.getPurchasedFlag()
									&& isNetworkAvailable(NavigationImageActivity.this))
							{
								MyResources
										.adsDisplayFlag(
												appSettings
														.get_NavigationImageActivity_interstitial(),
												appSettings
														.get_NavigationImageActivity_interstitial_counter_app(),
												appSettings
														.get_NavigationImageActivity_interstitial_counter_parse(),
												appSettings
														.get_NavigationImageActivity_init_interstitial_app(),
												appSettings
														.get_NavigationImageActivity_init_interstitial_parse(),
												appSettings
														.get_NavigationImageActivity_interstitial_app_only_once(),
												NavigationImageActivity.this,
												106);

							}
							intent.putExtra("data", selectImages);
							setResult(RESULT_OK, intent);
							finish();
						}
					} else
					{
						Toast.makeText(
								NavigationImageActivity.this,
								"You cant select more than five images",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e)
				{
				}
			}
		});
		init();
	}

	private void init()
	{
		// Each row yields the bucket id, bucket name and file path, read by index 0, 1 and 2 in
		// the loop below.
		String PROJECTION_BUCKET[] = { MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
		};
		imagecursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PROJECTION_BUCKET, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
		try
		{
			GridView mGridView = (GridView) findViewById(R.id.gridview12);
			while (imagecursor != null && imagecursor.moveToNext())
			{
				BucketEntry entry = new BucketEntry(imagecursor.getInt(0),
						imagecursor.getString(1), imagecursor.getString(2));
				// contains goes through BucketEntry's equals, so only entries not equal to one
				// already collected are added.
				if (!buffer.contains(entry))
				{
					buffer.add(entry);
				}
			}
			flag_isshowallbuckets = 1;
			// getCount is read here, inside try, before finally closes the cursor.
			if (imagecursor != null && imagecursor.getCount() > 0)
			{
				mBucketAdapter = new BucketGridAdapter(
						NavigationImageActivity.this, 0, buffer, false);

				mGridView.setAdapter(mBucketAdapter);
				if (!appSettings.getPurchasedFlag() && isOnline()
						&& appSettings.get_navigation_activity_image_native_ads()
						&& CustomContactsActivity.ad != null && buffer.size() >= 1)
				{
					// A cached native ad is added only when the grid got at least one bucket
					// entry.
					mBucketAdapter.addNativeAd(CustomContactsActivity.ad);
				}
			} else
				Toast.makeText(this, "No Media Files available",
						Toast.LENGTH_SHORT).show();
			if (!appSettings.getPurchasedFlag()
					&& isOnline()
					&& appSettings.get_navigation_activity_image_native_ads())
			{
				final Timer timer = new Timer();
				// One second after init, the grid is invalidated on the UI thread so its views are
				// drawn again. This runs through the static mContext, which onCreate has set by
				// then.
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						// The task runs once, so its timer thread ends with it.
						timer.cancel();
						mContext.runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (imagegrid != null)
								{
									imagegrid.invalidate();
									imagegrid.invalidateViews();
								}
							}
						});
					}
				}, 1000);

			}

		} finally
		{
			// Closing in finally frees the cursor even if building the adapter throws. The cursor
			// is not used again until the next init replaces it.
			if (imagecursor != null)
			{
				imagecursor.close();
			}
		}
	}

	/**
	 * Requires a connected network, unlike isNetworkAvailable, which accepts any active network
	 * info.
	 */
	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Fills a native-ad view with the ad's call to action, title and icon. It sizes the ad to a
	 * square of half the shorter screen side, plus 30 dp of extra height. For example, on a
	 * 1080x1920 screen at density 3 this gives 540 wide and 540 + 90 = 630 high.
	 */
	public static void inflateAd(final NativeAd nativeAd, View adView,
			final Context context)
	{
		final LinearLayout adLayout = (LinearLayout) adView
				.findViewById(R.id.adUnitnew);
		final ImageView nativeAdIcon = (ImageView) adView
				.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView
				.findViewById(R.id.nativeAdTitle);
		Button nativeAdCallToAction = (Button) adView
				.findViewById(R.id.nativeAdCallToAction);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());

		// The icon loads asynchronously, so it may appear after registerViewForInteraction has
		// already run.
		setBitmap(nativeAd, nativeAdIcon);
		adLayout.getLayoutParams().width = getDimension() / 2;
		adLayout.getLayoutParams().height = (getDimension() / 2)
				+ dpToPx(30);
		nativeAd.registerViewForInteraction(adView);
	}

	@SuppressLint("NewApi")
	private static int getDimension()
	{
		Display display = mContext.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		if (width > height)
			width = height;
		return width;
	}

	/**
	 * The ad icon is fetched in doInBackground and handed to downloadAndDisplayImage in
	 * onPostExecute on the UI thread. If getAdIcon throws, the result is null.
	 */
	public static void setBitmap(final NativeAd ad, final ImageView iv)
	{

		new AsyncTask<Void, Void, NativeAd.Image>()
		{

			@Override
			protected NativeAd.Image doInBackground(Void... params)
			{

				NativeAd.Image image = null;
				try
				{
					image = ad.getAdIcon();
				} catch (Exception e)
				{
					image = null;
				}
				return image;
			}

			@Override
			protected void onPostExecute(NativeAd.Image result)
			{
				super.onPostExecute(result);
				NativeAd.downloadAndDisplayImage(result, iv);
			}

		}.execute();

	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for positive input. For example,
	 * 30 dp at density 2.625 gives 78.75 + 0.5 = 79.25, which becomes 79.
	 */
	public static int dpToPx(int input)
	{
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (input * scale + 0.5f);
	}

	@Override
	public void onBackPressed()
	{
		// Mirrors the back button's listener so that the hardware back and on-screen back behave
		// the same.
		if (isBucketload == 1)
		{
			if (!appSettings.getPurchasedFlag() && isOnline()
					&& (appSettings.get_contactlist_native_ads() || appSettings.get_navigation_activity_native_ads_1()
					|| appSettings.get_navigation_activity_image_native_ads() || appSettings
					.get_dialog_exitApp_native_ads())
					&& CustomContactsActivity.facebookAdsFlag
					&& CustomContactsActivity.listNativeAdsManager != null)
			{
				CustomContactsActivity.listNativeAdsManager.loadAds();
			}
			super.onBackPressed();
		} else
		{
			if (!appSettings.getPurchasedFlag()
					&& isOnline()
					&& appSettings.get_navigation_activity_image_native_ads()
					&& CustomContactsActivity.ad == null
					&& CustomContactsActivity.facebookAdsFlag
					&& CustomContactsActivity.listNativeAdsManager != null)
			{
				CustomContactsActivity.listNativeAdsManager.loadAds();
			}
			init();
			currentPath.setText("Gallery");
			flag_isshowallbuckets = 1;
		}
	}

	/**
	 * Returns true as soon as any active network info exists, even if that network is not yet
	 * connected.
	 */
	private boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
}
