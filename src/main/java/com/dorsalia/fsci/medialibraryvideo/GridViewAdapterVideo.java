/*
 * Shows the videos of one bucket as a three-column grid of thumbnails, each with a file-size label
 * and a check box. Selection state lives outside this adapter: the selected paths in videouri on
 * the host and on ActivityVideoNavigation.navigation, per-position flags and a count on the
 * BucketGridAdapterVideo that built this adapter, and videoBucketList, which holds the ids of
 * buckets whose videos are all selected. Tapping the check box toggles one video; tapping the
 * thumbnail stores its path in the static videoUri, returns RESULT_OK, finishes the activity and
 * then toggles it too.
 */
package com.dorsalia.fsci.medialibraryvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.fsci.R;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.MediaModel;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.async.MediaAsync;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.async.VideoLoadAsync;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class GridViewAdapterVideo extends ArrayAdapter<MediaModel> {
    private ActivityVideoNavigation main;

    private List<MediaModel> mGalleryModelList;

    private boolean mIsFromVideo;
    /**
     * Compared against the list size only in the thumbnail handler.
     */
    int numberofitem = 0;

    /**
     * The bucket adapter whose thumbnailsselectionimage and numberofitems this grid updates; flags
     * are indexed by this grid's positions, which match the cursor rows they were built from.
     */
    BucketGridAdapterVideo bucketAdapter;
    private String bucketName;
    private int bucketId;
    private int mWidth;
    LayoutInflater viewInflater;

    /**
     * Sets isBucketload to 2 and switches the shared grid to three columns; the bucket adapter set
     * it to two.
     */
    public GridViewAdapterVideo(ActivityVideoNavigation context, int resource, List<MediaModel> categories, boolean isFromVideo, BucketGridAdapterVideo bucketadapter, String bucketName, int bucketid) {
        super(context, resource, categories);
        ActivityVideoNavigation.isBucketload=2;
        mGalleryModelList = categories;
        main = context;
        mIsFromVideo = isFromVideo;
        bucketAdapter = bucketadapter;
        this.bucketName = bucketName;
        this.bucketId = bucketid;
        viewInflater = LayoutInflater.from(main);
        main.imagegridVideo.setNumColumns(3);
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

    /**
     * Same unit rules as the bucket adapter: 5242880 gives 5242880 / 1048576.0 = 5.0, so "5.00
     * MB"; exactly 1048576 gives "1 MB".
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
        final ViewHolder holder;
        final View view;
        // Any non-null convertView is reused with its tag; mWidth is read only on the first
        // inflation, which always runs before any reuse.
        if (convertView == null) {
            mWidth = main.getResources().getDisplayMetrics().widthPixels;

            convertView = viewInflater.inflate(R.layout.view_videogrid_item_media_chooser, parent, false);
            holder = new ViewHolder();
            holder.checkBoxTextView = (CheckedTextView) convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            holder.sizeTextView = (TextView) convertView.findViewById(R.id.size);
            view = (View) parent.getParent();
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The tile side is a third of the screen width, for example 360 px on a 1080 px screen.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        imageParams.width = mWidth/3;
        imageParams.height = mWidth/3;
        holder.imageView.setLayoutParams(imageParams);
        // A missing file has length 0. A null url makes the File constructor throw, which shows as
        // "0 byte" and loads no thumbnail.
        try {
            File f = new File(mGalleryModelList.get(position).url);
            holder.sizeTextView.setText(setBytes(f.length()));
            // Runs only after the size is set, so a null url skips the thumbnail load along with
            // the size.
            new VideoLoadAsync(main, holder.imageView, false, mWidth/ 3,bucketAdapter).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, mGalleryModelList.get(position).url);

        }catch (Exception e){
            holder.sizeTextView.setText("0 byte");
        }

        final ViewHolder finalHolder = holder;
        // The membership test reads main.videouri while changes go to
        // ActivityVideoNavigation.navigation.videouri. Example: in a bucket of 4 with 3 selected,
        // checking the fourth makes the count 4, equal to the size, so the bucket id is added;
        // unchecking any then makes it 3 and removes the id.
        holder.checkBoxTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (main.videouri.contains(mGalleryModelList.get(position).url)) {
                    finalHolder.checkBoxTextView.setChecked(false);
                    bucketAdapter.thumbnailsselectionimage[position] = false;
                    if(ActivityVideoNavigation.navigation.videouri.contains(mGalleryModelList.get(position).url))
                        ActivityVideoNavigation.navigation.videouri.remove(mGalleryModelList.get(position).url);
                    bucketAdapter.numberofitems--;
                    if (mGalleryModelList.size() != bucketAdapter.numberofitems) {
                        // contains has confirmed the id is present, so indexOf never returns −1
                        // here.
                        if (ActivityVideoNavigation.navigation.videoBucketList.contains(bucketId))
                            ActivityVideoNavigation.navigation.videoBucketList.remove(ActivityVideoNavigation.navigation.videoBucketList.indexOf(bucketId));
                    }
                } else {
                    finalHolder.checkBoxTextView.setChecked(true);
                    bucketAdapter.thumbnailsselectionimage[position] = true;
                    // The contains check keeps a path from being added twice.
                    if(!ActivityVideoNavigation.navigation.videouri.contains(mGalleryModelList.get(position).url))
                        ActivityVideoNavigation.navigation.videouri.add(mGalleryModelList.get(position).url);
                    bucketAdapter.numberofitems++;
                    if (mGalleryModelList.size() == bucketAdapter.numberofitems) {
                        if (!ActivityVideoNavigation.navigation.videoBucketList.contains(bucketId))
                            ActivityVideoNavigation.navigation.videoBucketList.add(bucketId);

                    }
                }
            }
        });
        // finish() does not end this method, so the selection toggle below still runs after the
        // result is set.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityVideoNavigation.videoUri = mGalleryModelList.get(position).url;
                main.setResult(Activity.RESULT_OK);
                main.finish();
                if (main.videouri.contains(mGalleryModelList.get(position).url)) {
//        removing from the list
                    bucketAdapter.thumbnailsselectionimage[position] = false;
                    if(ActivityVideoNavigation.navigation.videouri.contains(mGalleryModelList.get(position).url))
                        ActivityVideoNavigation.navigation.videouri.remove(mGalleryModelList.get(position).url);
                    finalHolder.checkBoxTextView.setChecked(false);
                    bucketAdapter.numberofitems--;
                    if(mGalleryModelList.size()!=bucketAdapter.numberofitems) {
                        if (ActivityVideoNavigation.navigation.videoBucketList.contains(bucketId))
                            ActivityVideoNavigation.navigation.videoBucketList.remove(ActivityVideoNavigation.navigation.videoBucketList.indexOf(bucketId));
                    }

                } else {
//        adding into the list
                    bucketAdapter.thumbnailsselectionimage[position] = true;
                    if(!ActivityVideoNavigation.navigation.videouri.contains(mGalleryModelList.get(position).url))
                        ActivityVideoNavigation.navigation.videouri.add(mGalleryModelList.get(position).url);
                    finalHolder.checkBoxTextView.setChecked(true);
                    if (mGalleryModelList.size() == numberofitem) {
                        ActivityVideoNavigation.navigation.videoBucketList.remove(ActivityVideoNavigation.navigation.currentPath);
                    }
                    bucketAdapter.numberofitems++;
                    if (mGalleryModelList.size() == bucketAdapter.numberofitems) {
                        if(!ActivityVideoNavigation.navigation.videoBucketList.contains(bucketId))
                            ActivityVideoNavigation.navigation.videoBucketList.add(bucketId);
                    }
                }
            }
        });

        // The model's status is applied first but always overwritten by videouri membership, so a
        // recycled view never keeps the previous video's check.
        holder.checkBoxTextView.setChecked(mGalleryModelList.get(position).status);
        if(main.videouri.contains(mGalleryModelList.get(position).url))
            holder.checkBoxTextView.setChecked(true);
        else
            holder.checkBoxTextView.setChecked(false);
        return convertView;
    }

    class ViewHolder {
        CheckedTextView checkBoxTextView;
        TextView sizeTextView;
        ImageView imageView;

    }
}
