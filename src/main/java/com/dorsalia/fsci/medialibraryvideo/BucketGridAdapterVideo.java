/*
 * Shows video folders ("buckets") as a two-column grid and, when a folder tile is tapped, loads
 * that folder's videos from MediaStore and hands them to a per-folder grid adapter on the host
 * activity. The host is either ActivityVideoNavigation or CustomContactsActivity, and the adapter
 * reads and writes fields on it directly: the grid view, the video cursor, the selected-URL list
 * and a flag for whether all buckets are shown. addNativeAd splices a native ad row into the same
 * entry list at AD_INDEX, and getView returns that row's prebuilt view while an ad is held.
 * setAdapter fills thumbnailsselectionimage and numberofitems, which GridViewAdapterVideo then
 * updates as videos are toggled.
 */
package com.dorsalia.fsci.medialibraryvideo;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.fsci.AppSettings;
import com.dorsalia.fsci.CustomContactsActivity;
import com.dorsalia.fsci.R;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.MediaChooserConstants;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.MediaModel;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.async.MediaAsync;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.async.VideoLoadAsync;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class BucketGridAdapterVideo extends ArrayAdapter<BucketEntry> {
    private Context mContext;
    /**
     * The same list given to super; getCount and getItem read it directly, and addNativeAd and
     * addLatestEntry insert rows into it.
     */
    private ArrayList<BucketEntry> mBucketEntryList;
    private boolean mIsFromVideo;
    LayoutInflater viewInflater;
    Context context;
    /**
     * Non-null exactly while this adapter has inserted an ad row at AD_INDEX; getView and
     * addLatestEntry test it.
     */
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    /**
     * This adapter's own ad position. The constructor picks a new value, an entry inserted ahead
     * of the ad moves it down with the ad, and addNativeAd removes and inserts at this same index.
     */
    public int AD_INDEX=2;

    /**
     * Count of selected videos in the opened bucket: setAdapter counts up the ones already in the
     * host's videouri list, and the video grid's click handlers move it up and down.
     */
    int numberofitems=0;
    /**
     * One flag per video of the opened bucket, indexed by cursor position, true when that video's
     * path is already selected.
     */
    boolean[] thumbnailsselectionimage;
    int BucketId=0;
    /**
     * Screen width in pixels, read when a row is inflated; each tile is half of it.
     */
    private int mWidth;

    /**
     * The context must be one of the two host activities, because anything that is not
     * ActivityVideoNavigation is cast to CustomContactsActivity.
     */
    public BucketGridAdapterVideo(Context context, int resource, ArrayList<BucketEntry> categories, boolean isFromVideo) {
        super(context, resource, categories);
        ActivityVideoNavigation.isBucketload=1;
        CustomContactsActivity.isBucketload=1;
        mBucketEntryList = categories;
        mContext = context;
        mIsFromVideo = isFromVideo;
        viewInflater = LayoutInflater.from(mContext);
        this.context = context;
        // setIndex loops until the list size reaches its draw of 1 to 3, so on an empty list it
        // would never return; the index is only picked when there is at least one entry and
        // otherwise stays 2.
        if(mBucketEntryList.size()>=1){
            AD_INDEX = setIndex();

        }
        if (mContext instanceof ActivityVideoNavigation) {
            ((ActivityVideoNavigation)mContext).imagegridVideo.setNumColumns(2);
        }
        else{
            ((CustomContactsActivity)mContext).imagegridVideo.setNumColumns(2);

        }
    }

    @Override
    public int getCount() {
        return mBucketEntryList.size();
    }

    @Override
    public BucketEntry getItem(int position) {
        return mBucketEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the row whose bucketName equals MediaChooserConstants.folderName and replaces its
     * cover URL; if no row matches, a new entry with id 0 is put at the top. Example: [A, ad, B]
     * with AD_INDEX 1 and no match becomes [new, A, ad, B].
     */
    public void addLatestEntry(String url) {
        int count = mBucketEntryList.size();
        boolean success = false;
        for (int i = 0; i < count; i++) {
            // Compared from the folder name, since an ad row has no bucket name.
            if (MediaChooserConstants.folderName
                    .equals(mBucketEntryList.get(i).bucketName)) {
                mBucketEntryList.get(i).bucketUrl = url;
                success = true;
                break;
            }
        }
        if (!success) {
            BucketEntry latestBucketEntry = new BucketEntry(
                    0, MediaChooserConstants.folderName,
                    url,false);
            mBucketEntryList.add(0, latestBucketEntry);
            // Inserting at 0 pushes the ad row down one place, so AD_INDEX follows it (1 to 2 in
            // the example); with no ad there is no row to track.
            if (ad != null)
                AD_INDEX++;
        }

    }
    /**
     * Picks the unit by comparing against 1024, 1024² and 1024³ and prints two decimals; the exact
     * unit values print as "1 KB", "1 MB" or "1 GB". Example: 1536 gives 1536 / 1024.0 = 1.5, so
     * "1.50 KB"; 500 gives "500 Byte".
     */
    public String setBytes(long size_file) {
        String ret_str;
        DecimalFormat df = new DecimalFormat("0.00");
        if (size_file < 1024) {
            ret_str = size_file + " Byte";
        } else if (size_file < (1024 * 1024)) {
            if (size_file == 1024) {
                ret_str = "1 KB";
            } else {
                float x = (float) (size_file / 1024.0);
                ret_str = df.format(x) + " KB";
            }

        } else if (size_file < (1024 * 1024 * 1024)) {
            if (size_file == (1024 * 1024)) {
                ret_str = "1 MB";
            } else {
                float c = (float) (size_file / (1024.0 * 1024.0));
                ret_str = df.format(c) + " MB";
            }
        } else {
            if (size_file == (1024 * 1024 * 1024)) {
                ret_str = "1 GB";
            } else {
                float c = (float) (size_file / (1024.0 * 1024.0 * 1024.0));
                ret_str = df.format(c) + " GB";
            }
        }
        return ret_str;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The ad row's stored object is its inflated ad view, returned unchanged with no holder or
        // binding.
        if (position == AD_INDEX&&ad!=null) {
            convertView = (View) mBucketEntryList.get(position).getObj();
            return convertView;
        }
        final ViewHolder viewHolder;
        // A recycled view is reused only when it is a LinearLayout carrying a holder tag, so a
        // view that is not a bound bucket row is never cast to ViewHolder.
        if (convertView == null || !(convertView instanceof LinearLayout) || convertView.getTag() == null) {
            mWidth = mContext.getResources().getDisplayMetrics().widthPixels;

            convertView = viewInflater.inflate(R.layout.view_videogrid_bucket_item_media_chooser, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LinearLayout frame = (LinearLayout) viewHolder.imageView.getParent();

        // Any exception here, such as a null bucketUrl, is dropped and the tile keeps whatever
        // image it had.
        try {
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            imageParams.width = mWidth / 2;
            imageParams.height = mWidth / 2;
            viewHolder.imageView.setLayoutParams(imageParams);
            // The thumbnail is decoded on MediaAsync's pool at half the screen width, keeping the
            // UI thread free.
            new VideoLoadAsync(mContext, viewHolder.imageView, false,mWidth/2, this).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, mBucketEntryList.get(position).bucketUrl.toString());

        } catch (Exception e) {
        }

        // The listener is set again on every bind, so a recycled tile always opens the bucket at
        // its current position.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is read back from the row's TextView, which getView sets to this
                // position's bucketName, so it matches the entry's own name.
                TextView t = (TextView)v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                initPhoneImages(t.getText().toString(),mBucketEntryList.get(position).bucketId);

                if (mContext instanceof ActivityVideoNavigation) {
                    ((ActivityVideoNavigation) mContext).currentPath.setText(t.getText().toString());
                    ((ActivityVideoNavigation) mContext).flag_isshowallbuckets = 0;
                }else{
                    ((CustomContactsActivity) mContext).flag_isshowallbuckets = 0;

                }
                // Recorded only after the bucket's grid has been built by initPhoneImages.
                BucketId = mBucketEntryList.get(position).bucketId;
            }
        });


        viewHolder.nameTextView.setText(mBucketEntryList.get(position).bucketName);
        return convertView;
    }


    class ViewHolder {
        TextView nameTextView;
        ImageView imageView;
    }
    /**
     * Queries external video rows matching both this bucket's name and id, newest DATE_TAKEN
     * first, stores the cursor on the host, and builds the folder grid from it. The cursor is
     * closed straight after setAdapter, so setAdapter copies every path it needs into MediaModel
     * objects first. Any exception, such as a null cursor, is printed and the bucket grid stays in
     * place.
     */
    private void initPhoneImages(String name,int bucketid) {
        try {
            // The bucket name is passed as a selection argument
            String searchParams = "bucket_display_name = ? And bucket_id = "+bucketid;
            String[] selectionArgs = { name };

            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID

            };

            if (mContext instanceof ActivityVideoNavigation) {
                ((ActivityVideoNavigation) mContext).videoCursor = mContext.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        searchParams, selectionArgs, MediaStore.Video.Media.DATE_TAKEN
                                + " DESC");

                setAdapter(((ActivityVideoNavigation) mContext).videoCursor,name,bucketid);
                ((ActivityVideoNavigation) mContext).videoCursor.close();

            }else{
                ((CustomContactsActivity) mContext).videoCursor = mContext.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        searchParams, selectionArgs, MediaStore.Video.Media.DATE_TAKEN
                                + " DESC");
                setAdapter(((CustomContactsActivity) mContext).videoCursor,name,bucketid);
                ((CustomContactsActivity) mContext).videoCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty cursor does nothing. For ActivityVideoNavigation it shows the ad-capable adapter
     * when the inside-bucket ads setting is on and nothing is purchased, otherwise the plain
     * GridViewAdapterVideo; for CustomContactsActivity only the selection flags and count are
     * filled here.
     */
    private void setAdapter(Cursor videocursor, String bucketname, int bucketid) {

        if (videocursor.getCount() > 0) {
            ArrayList<MediaModel> mGalleryModelList = new ArrayList<MediaModel>();
            for (int i = 0; i < videocursor.getCount(); i++) {

                videocursor.moveToPosition(i);
                // Images.Media.DATA and Video.Media.DATA both name the same "_data" column, which
                // the projection includes.
                int dataColumnIndex_Video = videocursor.getColumnIndex(MediaStore.Images.Media.DATA);
                MediaModel galleryModel = new MediaModel(videocursor.getString(dataColumnIndex_Video), false);
                mGalleryModelList.add(galleryModel);
            }
            // Sized to the cursor so it lines up one to one with mGalleryModelList.
            thumbnailsselectionimage = new boolean[videocursor.getCount()];
            if (mContext instanceof ActivityVideoNavigation) {
                for (int i = 0; i < videocursor.getCount(); i++) {
                    if (((ActivityVideoNavigation) mContext).videouri.contains(mGalleryModelList.get(i).url)) {
                        thumbnailsselectionimage[i] = true;
                        numberofitems++;
                    }
                }
                if(AppSettings.getSettings(mContext).get_navigation_native_ads_Inside_Bucket()&&!AppSettings.getSettings(mContext).getPurchasedFlag()){
                    ((ActivityVideoNavigation) mContext).mGridAdapterVideo_ads = new GridViewAdapterVideo_Ads(((ActivityVideoNavigation) mContext),0,mGalleryModelList,false,this,bucketname,bucketid);
                    ((ActivityVideoNavigation) mContext).imagegridVideo.setAdapter(((ActivityVideoNavigation) mContext).mGridAdapterVideo_ads);

                    // The ad is passed on only when online, the first native-ad setting is on, the
                    // shared static ad is loaded, the bucket has videos, and the row at AD_INDEX
                    // exists and is flagged as an ad; AD_INDEX < size keeps get() in range.
                    if (!AppSettings.getSettings(mContext).getPurchasedFlag() && isOnline()) {
                        if(AppSettings.getSettings(mContext).get_navigation_activity_native_ads_1()){
                         if(CustomContactsActivity.ad!=null&&mGalleryModelList.size() >= 1&&AD_INDEX < mBucketEntryList.size()&&mBucketEntryList.get(AD_INDEX).getFlag()){
                             ((ActivityVideoNavigation) mContext).mGridAdapterVideo_ads.addNativeAdGrid(CustomContactsActivity.ad,mBucketEntryList.get(AD_INDEX).getObj());

                         }
                    }
                    }
                }
                else{
                    ((ActivityVideoNavigation) mContext).mGridAdapterVideo = new GridViewAdapterVideo(((ActivityVideoNavigation) mContext),0,mGalleryModelList,false,this,bucketname,bucketid);
                    ((ActivityVideoNavigation) mContext).imagegridVideo.setAdapter(((ActivityVideoNavigation) mContext).mGridAdapterVideo);
                }
            }
            else{
                for (int i = 0; i < videocursor.getCount(); i++) {
                    if (((CustomContactsActivity) mContext).videouri.contains(mGalleryModelList.get(i).url)) {
                        thumbnailsselectionimage[i] = true;
                        numberofitems++;
                    }
                }

            }
        }
    }
    /**
     * Synchronized so two ad loads cannot both remove and insert at AD_INDEX at once. An ad with
     * neither title nor call-to-action is ignored. The insert needs AD_INDEX between 0 and the
     * list size.
     */
    public synchronized void addNativeAd(NativeAd adc) {



        if (adc==null||(adc.getAdTitle() == null && adc.getAdCallToAction() == null)) {
            return;
        } else {
            if (ad != null) {
                ad.unregisterView();
                // The old row must go before the new one is added at the same index, or the list
                // would hold two ad rows.
                mBucketEntryList.remove(AD_INDEX);



                ad = null;
                // The old ad's badge went with its row; the new ad gets its own.
                adChoicesView = null;
                notifyDataSetChanged();
            }
            ad = adc;
            View adView = viewInflater.inflate(
                    R.layout.ad_unit, null);
            RelativeLayout adChoiceLayout = (RelativeLayout) adView.findViewById(R.id.adChoiceView);
            // The AdChoicesView is built once for each ad.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(context, adc, true);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.topMargin = 3;
                // Places the badge near the right edge of a half-width tile. Example: 1080 px wide
                // at density 3 gives 540 − 90 = 450 px.
                lp.leftMargin = mContext.getResources().getDisplayMetrics().widthPixels / 2 - dpToPx(30);
                adChoiceLayout.addView(adChoicesView, lp);


            }
            ActivityVideoNavigation.inflateAd(adc, adView,
                    context);
            // The true flag marks this entry as the ad row, which setAdapter checks with getFlag
            // before sharing its view.
            mBucketEntryList.add(AD_INDEX,new BucketEntry(adView,true));


            notifyDataSetChanged();
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 30 dp at density 2.0 gives 60.5,
     * so 60.
     */
    public int dpToPx(int input) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (input * scale + 0.5f);
    }
    /**
     * Draws 1 to 3 and retries until the draw is no larger than the list size, so inserting at the
     * result stays in range. Example: with 2 entries a draw of 3 is rejected and the answer is 1
     * or 2; with 1 entry only 1 is accepted.
     */
    public int setIndex(){
        int answer;
        do{
            answer = (new Random()).nextInt(3) + 1;
        } while (mBucketEntryList.size() < answer);
        return answer;
    }
    /**
     * True only when there is an active network and it reports itself connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
