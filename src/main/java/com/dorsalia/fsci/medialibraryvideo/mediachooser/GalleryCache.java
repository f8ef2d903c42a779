/*
 * Keeps video thumbnails in memory, keyed by file path, and loads missing ones in the background.
 * loadBitmap shows a cached bitmap or a placeholder. Unless skipLoad is set or a load for that key
 * is already running, it starts a BitmapLoaderTask bound to the adapter the host activity is
 * using. The task records its key, caches a square thumbnail, then clears the key and refreshes
 * that adapter, so the grid rebinds and finds the bitmap in the cache. The context must be an
 * ActivityVideoNavigation or a CustomContactsActivity; any other type fails the cast.
 */
package com.dorsalia.fsci.medialibraryvideo.mediachooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.dorsalia.fsci.AppSettings;
import com.dorsalia.fsci.CustomContactsActivity;
import com.dorsalia.fsci.R;
import com.dorsalia.fsci.medialibraryvideo.ActivityVideoNavigation;
import com.dorsalia.fsci.medialibraryvideo.BucketGridAdapterVideo;
import com.dorsalia.fsci.medialibraryvideo.GridViewAdapterVideo;
import com.dorsalia.fsci.medialibraryvideo.GridViewAdapterVideo_Ads;

import java.util.ArrayList;

public class GalleryCache {

	Context mainActivity;
	/**
	 * Keys whose load is in progress, so that a second request for the same file starts no
	 * duplicate task.
	 */
	private ArrayList<String> mCurrentTasks;
	private LruCache<String, Bitmap> mBitmapCache;
	private int mMaxWidth;
	BucketGridAdapterVideo bucketVideo;

	public GalleryCache(int size, int maxwidth, int maxHeight,
			Context mainActivity, BucketGridAdapterVideo bucketVideo) {
		this.mMaxWidth = maxwidth;
		this.mainActivity = mainActivity;
		this.bucketVideo=bucketVideo;
		// Counts 4 bytes per pixel, so size is a byte budget; a 256 by 256 thumbnail costs 262144.
		mBitmapCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getHeight() * bitmap.getWidth() * 4;
			}
		};
		mCurrentTasks = new ArrayList<>();
	}

	/**
	 * The first bitmap stored for a key is kept, and later ones are dropped.
	 */
	private void addBitmapToCache(String imageKey, Bitmap bitmap) {
		if (getBitmapFromCache(imageKey) == null) {
			mBitmapCache.put(imageKey, bitmap);
		}
	}

	private Bitmap getBitmapFromCache(String imageKey) {
		return mBitmapCache.get(imageKey);
	}

	public void loadBitmap(Context main, String imageKey, ImageView imageView,
			boolean skipLoad) {

		final Bitmap bitmap = getBitmapFromCache(imageKey);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The placeholder is shown until a load finishes. If skipLoad is true, no load is started.
			imageView.setImageResource(R.drawable.backgroundvideo);

			// In all-buckets mode the bucket adapter is refreshed. Otherwise it is the ads grid
			// adapter when the inside-bucket native ads setting is on and nothing was purchased,
			// and the plain grid adapter in every other case.
			if (!skipLoad && !mCurrentTasks.contains(imageKey)) {
				if (main instanceof ActivityVideoNavigation) {
					if (((ActivityVideoNavigation) main).flag_isshowallbuckets == 1) 
						{
						BitmapLoaderTask task = new BitmapLoaderTask(
								imageKey,
								((ActivityVideoNavigation) main).mBucketAdaptervideo);
						task.execute();
					} else if (AppSettings.getSettings(main)
							.get_navigation_native_ads_Inside_Bucket()
							&& !AppSettings.getSettings(main)
									.getPurchasedFlag()) {
						BitmapLoaderTask task = new BitmapLoaderTask(
								imageKey,
								((ActivityVideoNavigation) main).mGridAdapterVideo_ads);
						task.execute();
					} else {
						BitmapLoaderTask task = new BitmapLoaderTask(
								imageKey,
								((ActivityVideoNavigation) main).mGridAdapterVideo);
						task.execute();
					}
				} else {
					if (((CustomContactsActivity) main).flag_isshowallbuckets == 1) {
						BitmapLoaderTask task = new BitmapLoaderTask(
								imageKey,
								((CustomContactsActivity) main).mBucketAdaptervideo);
						task.execute();
					} else {
						BitmapLoaderTask task = new BitmapLoaderTask(
								imageKey,
								((CustomContactsActivity) main).mGridAdapterVideo);
						task.execute();
					}
				}
			}
		}
	}

	/**
	 * Each constructor fills just one adapter field; onPostExecute notifies the first non-null one
	 * in the order plain, ads, bucket.
	 */
	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {

		private String mImageKey;
		private GridViewAdapterVideo_Ads mAdapterAds;
		private GridViewAdapterVideo mAdapter;
		private BucketGridAdapterVideo mBucketGridAdapter;

		public BitmapLoaderTask(String imageKey, GridViewAdapterVideo adapter) {
			mAdapter = adapter;
			mImageKey = imageKey;
		}

		public BitmapLoaderTask(String imageKey,
				GridViewAdapterVideo_Ads adapter) {
			mAdapterAds = adapter;
			mImageKey = imageKey;
		}

		public BitmapLoaderTask(String imageKey, BucketGridAdapterVideo adapter) {
			mBucketGridAdapter = adapter;
			mImageKey = imageKey;
		}

		@Override
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;

			try {
				// Any exception is caught and leaves bitmap null, which keeps the placeholder and
				// skips the refresh.
				bitmap = ThumbnailUtils.extractThumbnail(
						ThumbnailUtils.createVideoThumbnail(mImageKey, MediaStore.Video.Thumbnails.MINI_KIND),
						mMaxWidth, mMaxWidth);

				if (bitmap != null) {
					addBitmapToCache(mImageKey, bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The key is removed even when loading failed, so a later loadBitmap can try again.
			mCurrentTasks.remove(mImageKey);
			if (bitmap != null) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else if (mAdapterAds != null) {
					mAdapterAds.notifyDataSetChanged();
				} else {
					try {
						// The catch also covers the case where the bucket adapter passed in was
						// null.
						mBucketGridAdapter.notifyDataSetChanged();
					} catch (Exception e) {

					}

				}
			}
		}
	}

	/**
	 * Tasks still running add their results after the eviction.
	 */
	public void clear() {
		mBitmapCache.evictAll();

	}

}
