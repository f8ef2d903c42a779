/*
 * Backs a two-column grid of media buckets with at most one native ad row, kept at AD_INDEX. The
 * ad lives in the same list as the buckets, so getCount, getItem and every position include it,
 * and addLatestEntry and addNativeAd keep AD_INDEX pointing at it. Tapping a bucket cell queries
 * MediaStore for that bucket's images, newest first, and marks the ones already in the host
 * activity's imageuri. In a NavigationImageActivity it also swaps the grid's adapter for a
 * GridViewAdapter over those images. The host context must be a NavigationImageActivity or a
 * CustomContactsActivity, whose imagegrid and imagecursor fields this class writes.
 */
package com.dorsalia.fsci.medialibraryimage;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.fsci.CustomContactsActivity;
import com.dorsalia.fsci.R;
import com.dorsalia.fsci.medialibraryimage.mediachooser.MediaChooserConstants;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.MediaModel;
import com.dorsalia.fsci.medialibraryimage.mediachooser.async.ImageLoadAsync;
import com.dorsalia.fsci.medialibraryimage.mediachooser.async.MediaAsync;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class BucketGridAdapter extends ArrayAdapter<BucketEntry> {
    /**
     * This adapter's own ad position; the constructor sets it to a value from 1 to 3 whenever the
     * list is non-empty, and an entry inserted ahead of the ad moves it down with the ad.
     */
    public int AD_INDEX = 2;
    /**
     * The current ad, or null; while it is set, the entry at AD_INDEX holds that ad's view.
     */
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    GridViewAdapter mImageAdapter;
    /**
     * Screen width in pixels, read again only when a new cell is inflated; cells and covers take
     * half of it.
     */
    private int mWidth;
    /**
     * One flag per image of the last opened bucket, true when its url is already in imageuri;
     * setAdapter allocates a new array each time.
     */
    boolean[] thumbnailsselectionimage;
    /**
     * setAdapter adds to this count and nothing here resets it.
     */
    int numberofitems = 0;
    int BucketId = 0;
    private ArrayList<BucketEntry> mBucketEntryList;
    private Context mContext;
    private boolean mIsFromVideo;
    LayoutInflater viewInflater;

    class ViewHolder {
        CheckedTextView chkbox;
        ImageView imageView;
        TextView nameTextView;
    }

    /**
     * Any context other than a NavigationImageActivity is cast to CustomContactsActivity to set
     * two columns. The list passed in is kept and changed in place, so adds and removes here show
     * up in the caller's list.
     */
    public BucketGridAdapter(Context context, int resource, ArrayList<BucketEntry> objects, boolean isFromVideo) {
        super(context, resource, objects);
        this.mBucketEntryList = objects;
        this.mContext = context;
        this.mIsFromVideo = isFromVideo;
        this.viewInflater = LayoutInflater.from(this.mContext);
        NavigationImageActivity.isBucketload = 1;
        // setIndex loops until its draw fits the list, so it is called only when there is at least
        // one entry.
        if(this.mBucketEntryList.size()>=1){
            AD_INDEX = setIndex();
        }
        if(mContext instanceof NavigationImageActivity){
            ((NavigationImageActivity) this.mContext).imagegrid.setNumColumns(2);
        }else{
            ((CustomContactsActivity) this.mContext).imagegrid.setNumColumns(2);
        }

    }

    public int getCount() {
        return this.mBucketEntryList.size();
    }

    public BucketEntry getItem(int position) {
        return this.mBucketEntryList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Points the bucket named MediaChooserConstants.folderName at a new cover url, or adds it at
     * the top with id 0 when it is absent.
     */
    public void addLatestEntry(String url) {
        boolean isAlbumEntryExists = false;
        int count = this.mBucketEntryList.size();
        for (int i = 0; i < count; i++) {
            // Compared from the folder name, since an ad row has no bucket name.
            if (MediaChooserConstants.folderName.equals(this.mBucketEntryList.get(i).bucketName)) {
                this.mBucketEntryList.get(i).bucketUrl = url;
                isAlbumEntryExists = true;
                break;
            }
        }
        if (!isAlbumEntryExists) {
            this.mBucketEntryList.add(0, new BucketEntry(0, MediaChooserConstants.folderName, url));
            // Inserting at 0 shifts every row down by one, the ad included: an ad at 2 moves to 3,
            // so AD_INDEX follows it.
            if (this.ad != null)
                AD_INDEX++;
        }
    }

    /**
     * Uses steps of 1024: below 1024 whole bytes; exactly 1024, 1048576 and 1073741824 become 1
     * KB, 1 MB and 1 GB; others get two decimals, e.g. 1536 / 1024 = 1.5 gives 1.50 KB. The
     * decimal separator follows the default locale.
     */
    public String setBytes(long size_file) {
        float c;
        String s;
        DecimalFormat df = new DecimalFormat("0.00");
        String ret_str;
        if (size_file < 1024) {
            ret_str = size_file + " Byte";
        } else if (size_file < 1048576) {
            if (size_file == 1024) {
                ret_str = "1 KB";
            } else {
                c = (float) (size_file / 1024.0d);
                s = df.format(c);
                ret_str = s + " KB";
            }
        } else if (size_file < 1073741824) {
            if (size_file == 1048576) {
                ret_str = "1 MB";
            } else {
                c = (float) (size_file / 1048576.0d);
                s = df.format(c);
                ret_str = s + " MB";
            }
        } else if (size_file == 1073741824) {
            ret_str = "1 GB";
        } else {
            // GB is the top unit, e.g. 2199023255552 bytes shows as 2048.00 GB.
            c = (float) (size_file / 1073741824.0d);
            s = df.format(c);
            ret_str = s + " GB";
        }
        return ret_str;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (position != AD_INDEX || ad == null) {
            LinearLayout viewLL;
            // A recycled view is reused only when it is a LinearLayout carrying a ViewHolder tag;
            // any other view is replaced by a freshly inflated bucket cell.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                this.mWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
                convertView = this.viewInflater.inflate(R.layout.view_grid_bucket_item_media_chooser, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                viewLL = (LinearLayout) holder.imageView.getParent();
                convertView.setTag(holder);
            } else if (convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
                viewLL = (LinearLayout) holder.imageView.getParent();
            } else {
                this.mWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
                convertView = this.viewInflater.inflate(R.layout.view_grid_bucket_item_media_chooser, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                viewLL = (LinearLayout) holder.imageView.getParent();
                convertView.setTag(holder);
            }
            // The cover is forced square at half the screen width to fill one of two columns, e.g.
            // 1080 px gives 540 x 540.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = this.mWidth / 2;
            params.height = this.mWidth / 2;
            holder.imageView.setLayoutParams(params);
            // The listener is set again on every bind so that the captured position matches the
            // row this view now shows.
            viewLL.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TextView t = (TextView) v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                    initPhoneImages(t.getText().toString(), BucketGridAdapter.this.mBucketEntryList.get(position).bucketId);
                    if(mContext instanceof  NavigationImageActivity){
                        ((NavigationImageActivity) mContext).currentPath.setText(t.getText().toString());
                        ((NavigationImageActivity) mContext).flag_isshowallbuckets = 0;
                    }
                    BucketId = BucketGridAdapter.this.mBucketEntryList.get(position).bucketId;
                }
            });
            // Each bind starts a new load on MediaAsync's pool with the entry's bucketUrl and the
            // half-width size.
            ImageLoadAsync loadAsyncTask = new ImageLoadAsync(this.mContext, holder.imageView, mWidth / 2);
            loadAsyncTask.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[]{this.mBucketEntryList.get(position).bucketUrl});
            holder.nameTextView.setText(this.mBucketEntryList.get(position).bucketName);
        } else {
            // The ad entry's obj is the view inflated in addNativeAd, and the same view object is
            // returned for the ad row every time.
            convertView = (View) this.mBucketEntryList.get(position).getObj();
        }
        return convertView;
    }

    /**
     * Selects path and id for external images matching both name and id, sorted by datetaken
     * descending. The cursor is stored on the host activity, read fully by setAdapter, then
     * closed. The gallery list holds copied path strings, so closing the cursor does not affect
     * it. Any exception is printed and dropped.
     */
    private void initPhoneImages(String name, int bucketId) {
        try {
            // Bucket name and id are passed as selection arguments rather than concatenated into the clause
            String bwhereClause = "bucket_display_name = ? And bucket_id = ?";
            String[] bwhereArgs = new String[]{name, String.valueOf(bucketId)};
            String[] bprojection = new String[]{"_data", "_id"};
            if (mContext instanceof NavigationImageActivity) {
                ((NavigationImageActivity) mContext).imagecursor = mContext.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bprojection, bwhereClause, bwhereArgs, "datetaken DESC");
                setAdapter(((NavigationImageActivity) mContext).imagecursor, name, bucketId);
                ((NavigationImageActivity) mContext).imagecursor.close();
            } else {
                ((CustomContactsActivity) mContext).imagecursor = mContext.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bprojection, bwhereClause, bwhereArgs, "datetaken DESC");
                setAdapter(((CustomContactsActivity) mContext).imagecursor, name, bucketId);
                ((CustomContactsActivity) mContext).imagecursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty cursor changes nothing. Otherwise each row's _data path becomes a MediaModel, and
     * thumbnailsselectionimage flags share the list's indexes. Only a NavigationImageActivity gets
     * a new GridViewAdapter, given this adapter, name and id, which replaces this adapter on
     * imagegrid.
     */
    private void setAdapter(Cursor imagecursor, String name, int bucketId) {
        if (imagecursor.getCount() > 0) {
            ArrayList<MediaModel> mGalleryModelList = new ArrayList<>();
            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor.getColumnIndex("_data");
                MediaModel galleryModel = new MediaModel(imagecursor.getString(dataColumnIndex), false);
                mGalleryModelList.add(galleryModel);
            }
            this.thumbnailsselectionimage = new boolean[imagecursor.getCount()];
            if(mContext instanceof NavigationImageActivity){
                // The activity's imagecursor is the cursor passed in, so its count equals the list
                // size.
                for (int i = 0; i < ((NavigationImageActivity) this.mContext).imagecursor.getCount(); i++) {
                    if (((NavigationImageActivity) this.mContext).imageuri.contains(mGalleryModelList.get(i).url)) {
                        this.thumbnailsselectionimage[i] = true;
                        this.numberofitems++;
                    }
                }
                this.mImageAdapter = new GridViewAdapter((NavigationImageActivity) this.mContext, 0, mGalleryModelList, false, this, name, bucketId);
                ((NavigationImageActivity) this.mContext).imagegrid.setAdapter(this.mImageAdapter);
            }else{
                for (int i = 0; i < ((CustomContactsActivity) this.mContext).imagecursor.getCount(); i++) {
                    if (((CustomContactsActivity) this.mContext).imageuri.contains(mGalleryModelList.get(i).url)) {
                        this.thumbnailsselectionimage[i] = true;
                        this.numberofitems++;
                    }
                }

            }
        }
    }


    /**
     * Ignores a null ad or one with neither a title nor a call to action, which leaves any current
     * ad in place. An accepted ad replaces the old one: the old ad is unregistered and its row
     * removed at AD_INDEX before the new row goes in at that index, so there is never more than
     * one ad row.
     */
    public synchronized void addNativeAd(NativeAd nAd) {
        if (nAd != null) {
            if (!(nAd.getAdTitle() == null && nAd.getAdCallToAction() == null)) {
                if (this.ad != null) {
                    this.ad.unregisterView();
                    this.mBucketEntryList.remove(AD_INDEX);
                    this.ad = null;
                    // The old ad's badge went with its row; the new ad gets its own.
                    this.adChoicesView = null;
                    notifyDataSetChanged();
                }
                this.ad = nAd;
                // A null parent is used because the view is stored as a list entry and handed to
                // the grid later by getView.
                View view = this.viewInflater.inflate(R.layout.ad_unit, null);
                RelativeLayout adChoiceLayout = (RelativeLayout) view.findViewById(R.id.adChoiceView);
                // The AdChoicesView is created once for each accepted ad.
                if (this.adChoicesView == null) {
                    this.adChoicesView = new AdChoicesView(this.mContext, nAd, true);
                    // The margin is half the screen minus 30 dp, e.g. 1080 px at density 3 gives
                    // 540 - 90 = 450.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.leftMargin = (this.mContext.getResources().getDisplayMetrics().widthPixels/2) - dpToPx(30);
                    adChoiceLayout.addView(this.adChoicesView, lp);
                }
                NavigationImageActivity.inflateAd(nAd, view, mContext);

                // AD_INDEX must not exceed the list size here; with two buckets, setIndex gives 1
                // or 2.
                this.mBucketEntryList.add(AD_INDEX, new BucketEntry(view));
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Rounds to the nearest pixel, e.g. 30 dp at density 2.625 gives 78.75 + 0.5 = 79.25,
     * truncated to 79.
     */
    public int dpToPx(int input) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (input * scale + 0.5f);
    }
    /**
     * Draws 1, 2 or 3 with a fresh Random each try until the draw is no greater than the list
     * size. With one entry it can only return 1; with three or more, any of the three.
     */
    public int setIndex() {
        while(true) {
            Random number = new Random();
            int ans = number.nextInt(3) + 1;
            if(mBucketEntryList.size() >= ans) {
                return ans;
            }
        }
    }
}
