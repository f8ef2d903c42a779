/*
 * Backs a two-column grid of video files and can splice one native ad entry into the list it
 * displays. The constructor picks an ad slot. addNativeAdGrid inserts a MediaModel wrapping the
 * ad's view at that slot. When that position is asked for and an ad is held, getView returns the
 * wrapped view. Every other row is reused or inflated, sized to half the screen width, labelled
 * with file name and size, and given a thumbnail loaded on a thread pool. Tapping a thumbnail
 * stores its path in a static field of the activity, sets RESULT_OK and finishes the activity.
 */
package com.dorsalia.fsci.medialibraryvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.fsci.R;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.MediaModel;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.async.MediaAsync;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.async.VideoLoadAsync;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class GridViewAdapterVideo_Ads extends ArrayAdapter<MediaModel> {

	private int mWidth;
	private boolean mIsFromVideo;
	private List<MediaModel> mGalleryModelList;
	private ActivityVideoNavigation main;
	LayoutInflater viewInflater;
	BucketGridAdapterVideo bucketAdapter;
	private int bucketId;
	private String bucketName;
	int numberofitem = 0;
	/**
	 * Position of the ad entry in mGalleryModelList; it stays 1 unless the list has at least one
	 * item at construction.
	 */
	public int AD_INDEX = 1;
	private NativeAd ad;
	private AdChoicesView adChoicesView;

	public GridViewAdapterVideo_Ads(ActivityVideoNavigation context,
			int resource, List<MediaModel> categories, boolean isFromVideo,
			BucketGridAdapterVideo bucketadapter, String bucketName,
			int bucketid) {

		super(context, resource, categories);
		ActivityVideoNavigation.isBucketload = 2;
		mGalleryModelList = categories;
		main = context;
		mIsFromVideo = isFromVideo;
		bucketAdapter = bucketadapter;
		this.bucketName = bucketName;
		this.bucketId = bucketid;
		viewInflater = LayoutInflater.from(main);

		// With an empty list setIndex would never return, since a size of 0 is below every
		// candidate from 1 to 3.
		if (mGalleryModelList.size() >= 1) {

			AD_INDEX = setIndex();
		}
		main.imagegridVideo.setNumColumns(2);
	}

	@Override
	public int getCount() {

		return mGalleryModelList.size();
	}

	@Override
	public MediaModel getItem(int position) {

		return mGalleryModelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {

		ImageView imageView;
		TextView nameTextView;
		TextView sizeTextView;

	}

	/**
	 * Formats a byte count in 1024-based units with two decimals, and prints exact 1 KB, 1 MB or 1
	 * GB without decimals; for example 1023 gives "1023 Byte" and 1536 gives 1536/1024 = 1.5, so
	 * "1.50 KB".
	 */
	public String setBytes(long size_file) {
		float c;
		float x;
		String ret_str;
		DecimalFormat df = new DecimalFormat("0.00");
		if (size_file < 1024) {
			ret_str = String.valueOf(size_file);
			ret_str += " Byte";
		} else if (size_file < 1048576) {
			if (size_file == 1024) {
				ret_str = "1 KB";
			} else {
				x = (float) (size_file / (1024.00));
				ret_str = df.format(x);
				ret_str += " KB";
			}
		} else if (size_file < 1073741824) {
			if (size_file == 1048576) {
				ret_str = "1 MB";
			} else {
				c = (float) (size_file / (1048576.00));
				ret_str = df.format(c);
				ret_str += " MB";
			}
		} else {
			if (size_file == 1073741824) {
				ret_str = "1 GB";
			} else {
				c = (float) (size_file / (1073741824.00));
				ret_str = df.format(c);
				ret_str += " GB";
			}
		}
		return ret_str;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The ad entry skips the holder path, and its view is whatever object addNativeAdGrid
		// wrapped, cast to View.
		if (position == AD_INDEX && ad != null) {

			convertView = (View) mGalleryModelList.get(position).getObj();

		} else {

			// A recycled view is reused only when it is a RelativeLayout or LinearLayout; any
			// other view is replaced by a freshly inflated item.
			if (convertView != null
					&& (convertView instanceof RelativeLayout || convertView instanceof LinearLayout))

			{
				if (convertView.getTag() != null) {
					// the existing holder is read from the tag below
				} else {
					mWidth = main.getResources().getDisplayMetrics().widthPixels;
					convertView = viewInflater.inflate(
							R.layout.view_videogrid_item_media_chooser_ads,
							parent, false);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.imageView = (ImageView) convertView
							.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
					viewHolder.nameTextView = (TextView) convertView
							.findViewById(R.id.txtName);
					viewHolder.sizeTextView = (TextView) convertView
							.findViewById(R.id.txtSize);
					convertView.setTag(viewHolder);

				}
			}

			else {

				mWidth = main.getResources().getDisplayMetrics().widthPixels;
				convertView = viewInflater.inflate(
						R.layout.view_videogrid_item_media_chooser_ads, parent,
						false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.txtName);
				viewHolder.sizeTextView = (TextView) convertView
						.findViewById(R.id.txtSize);
				convertView.setTag(viewHolder);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			try {
				// The cast assumes the image's parent is a LinearLayout; if it fails, the
				// exception is swallowed and the layout's own size stays. With mWidth 1080 the
				// thumbnail becomes 540 by 540.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView
						.getLayoutParams();
				params.width = (mWidth / 2);
				params.height = (mWidth / 2);
				holder.imageView.setLayoutParams(params);
			} catch (Exception e) {
			}

			try {
				File f = new File(mGalleryModelList.get(position).url);
				holder.sizeTextView.setText(setBytes(f.length()));
				holder.nameTextView.setText(f.getName());

				// A load is started on every bind, recycled views included, and is asked for a
				// thumbnail of half the screen width.
				new VideoLoadAsync(main, holder.imageView, false, mWidth / 2, bucketAdapter)
						.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, mGalleryModelList.get(position).url);
			} catch (Exception e) {
				// Reached when url is null, since new File(null) throws; no thumbnail is loaded.
				holder.sizeTextView.setText("0 byte");
			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the row is bound, so the tap reports the path of
					// that row.
					ActivityVideoNavigation.videoUri = mGalleryModelList
							.get(position).url;
					main.setResult(Activity.RESULT_OK);
					main.finish();
				}
			});

		}
		return convertView;
	}

	/**
	 * Ads with neither a title nor a call to action are ignored. A held ad is first unregistered
	 * and its entry removed at AD_INDEX, so repeated calls keep a single ad entry. The add needs
	 * AD_INDEX to be no larger than the current list size.
	 */
	public synchronized void addNativeAdGrid(final NativeAd ad, Object o) {
		if (ad == null || (ad.getAdTitle() == null && ad.getAdCallToAction() == null)) {
			return;
		}
		if (this.ad != null) {
			this.ad.unregisterView();
			mGalleryModelList.remove(AD_INDEX);
			this.ad = null;
			notifyDataSetChanged();
		}
		this.ad = ad;
		mGalleryModelList.add(AD_INDEX, new MediaModel(o));
		notifyDataSetChanged();

	}

	/**
	 * Draws from 1 to 3 until the value is no larger than the list size; with size 2, a draw of 3
	 * is retried, so it returns 1 or 2.
	 */
	public int setIndex() {

		int answer;
		do {

			answer = new Random().nextInt(3) + 1;

		} while (mGalleryModelList.size() < answer);

		return answer;
	}

}
