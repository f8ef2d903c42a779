/*
 * Supplies the thumbnail grid for one media bucket, binding each MediaModel to a recycled cell
 * that shows the picture, its file size and a check mark. Each image is sized to a third of the
 * screen width. Taps on the check mark or the picture toggle the item's URL in the activity's
 * shared imageuri list. The choice is mirrored in the bucket adapter's per-position
 * thumbnailsselectionimage array, and its numberofitems counter moves with it. When that counter
 * equals the bucket's item count, the bucket id joins the activity's imageBucketList, and it
 * leaves when they stop matching. With imgFlag off, selectedimageCount caps picks at five; with it
 * on, tapping a picture returns that single URL as the result.
 */
package com.dorsalia.fsci.medialibraryimage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.fsci.R;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.MediaModel;
import com.dorsalia.fsci.medialibraryimage.mediachooser.async.ImageLoadAsync;
import com.dorsalia.fsci.medialibraryimage.mediachooser.async.MediaAsync;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class GridViewAdapter extends ArrayAdapter<MediaModel> {
    private NavigationImageActivity main;
    /**
     * Backing list read directly by getCount, getItem and every listener, so a position indexes
     * both this list and bucketAdapter.thumbnailsselectionimage.
     */
    private List<MediaModel> mGalleryModelList;
    private boolean mIsFromVideo;
    /**
     * Screen width in pixels, captured when a cell is inflated; each cell image is a square of
     * mWidth / 3, so a 1080 px wide screen gives 360 px images.
     */
    private int mWidth;
    LayoutInflater viewInflater;
    /**
     * Shared per-bucket selection state: the boolean array indexed by position and the
     * numberofitems count compared against this list's size.
     */
    BucketGridAdapter bucketAdapter;
    private String bucketName;
    /**
     * Id added to or removed from the activity's imageBucketList as the whole bucket becomes
     * selected or stops being so.
     */
    private int bucketId;
    int numberofitem = 0;

    /** Create a new instance */
    public GridViewAdapter(NavigationImageActivity context, int resource,
                           List<MediaModel> categories, boolean isFromVideo,
                           BucketGridAdapter bucketadapter, String bucketName, int bucketid) {
        super(context, resource, categories);

        NavigationImageActivity.isBucketload = 2;
        mGalleryModelList = categories;
        main = context;
        mIsFromVideo = isFromVideo;
        bucketAdapter = bucketadapter;
        this.bucketName = bucketName;
        this.bucketId = bucketid;

        viewInflater = LayoutInflater.from(main);
        // Three columns match the mWidth / 3 image size set in getView.
        main.imagegrid.setNumColumns(3);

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
     * Formats a byte count with two decimals in 1024-based units. For example, 1536 gives 1536 /
     * 1024.0 = 1.5, printed "1.50 KB", and 3145728 gives "3.00 MB".
     */
    public String setBytes(long size_file) {
        String ret_str;
        DecimalFormat df = new DecimalFormat("0.00");

        // Anything under 1024 is printed as a plain count such as "0 Byte", including 0 for a
        // missing file and any negative value.
        if (size_file < 1024)
            ret_str = size_file + " Byte";
        else if (size_file < 1048576) {
            // Exact unit boundaries print without decimals ("1 KB" rather than "1.00 KB"), while
            // 1025 takes the decimal path and shows "1.00 KB".
            if (size_file == 1024) {
                ret_str = "1 KB";
            } else {
                float x = (float) (size_file / 1024.0);
                ret_str = df.format(x) + " KB";
            }
        } else if (size_file < 1073741824) {
            if (size_file == 1048576) {
                ret_str = "1 MB";
            } else {
                float c = (float) (size_file / 1048576.0);
                ret_str = df.format(c) + " MB";
            }
        } else {
            // Sizes of 1073741824 bytes and above all stay in GB, since no larger unit is used.
            if (size_file == 1073741824) {
                ret_str = "1 GB";
            } else {
                float c = (float) (size_file / 1073741824.0);
                ret_str = df.format(c) + " GB";
            }
        }
        return ret_str;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh cell is inflated only when no recycled view is offered; otherwise the holder
        // kept in its tag saves the findViewById lookups.
        if (convertView == null) {
            // Width is measured only on inflation, so recycled cells reuse the value from the last
            // inflate.
            mWidth = main.getResources().getDisplayMetrics().widthPixels;
            convertView = viewInflater.inflate(R.layout.view_grid_item_media_chooser, parent, false);

            holder = new ViewHolder();
            holder.checkBoxTextView = (CheckedTextView) convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowViewImage);

            // In single-pick mode the check mark is hidden, because a tap on the picture returns
            // the item directly.
            if (main.imgFlag) {
                holder.checkBoxTextView.setVisibility(View.GONE);
            }
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            holder.sizeTextView = (TextView) convertView.findViewById(R.id.size);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sizing is reapplied on every bind, recycled cells included, so each image stays square.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        imageParams.width = mWidth / 3;
        imageParams.height = mWidth / 3;
        holder.imageView.setLayoutParams(imageParams);

        // File.length() returns 0 when the file is absent. The catch covers exceptions such as a
        // null url making the File constructor throw, and shows "0 byte" instead.
        try {
            File f=new File(mGalleryModelList.get(position).url);

            holder.sizeTextView.setText(setBytes(f.length()));
        }catch (Exception e) {
            holder.sizeTextView.setText("0 byte");
        }


        // A new loader task starts on every bind, given the url and the cell size, and runs on
        // MediaAsync's thread pool executor.
        new ImageLoadAsync(main,holder.imageView,  mWidth / 3)
                .executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, mGalleryModelList.get(position).url);

        final ViewHolder clickHolder = holder;


        // Listeners are set again on each bind because a recycled view still carries the previous
        // position's listeners; the captured final position ties each one to this item.
        holder.checkBoxTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whether this tap deselects or selects is decided by the URL's presence in
                // main.imageuri, not by the model's status field.
                if (main.imageuri.contains(mGalleryModelList.get(position).url)) {
                    if (!main.imgFlag) {


                        clickHolder.checkBoxTextView.setChecked(false);
                        bucketAdapter.thumbnailsselectionimage[position] = false;
                        if (main.imageuri
                                .contains(mGalleryModelList.get(position).url)) {


                            main.imageuri
                                    .remove(mGalleryModelList.get(position).url);

                            // Only multi-pick mode keeps selectedimageCount, which is the value
                            // the five-item cap checks.
                            main.selectedimageCount--;
                        }
                    } else {

                        clickHolder.checkBoxTextView.setChecked(false);
                        bucketAdapter.thumbnailsselectionimage[position] = false;
                        if (main.imageuri
                                .contains(mGalleryModelList.get(position).url)) {


                            main.imageuri
                                    .remove(mGalleryModelList.get(position).url);
                        }
                    }
                    bucketAdapter.numberofitems--;

                    // Example: in a 4-item bucket, dropping numberofitems from 4 to 3 gives 3 !=
                    // 4, so the bucket id leaves imageBucketList.
                    if (mGalleryModelList.size() != bucketAdapter.numberofitems) {
                        if (main.imageBucketList.contains(bucketId)) {
                            // Removing by the index found with indexOf deletes the matching entry
                            // itself; handing the int bucketId straight to a List's remove would
                            // pick the overload that takes a position.
                            main.imageBucketList.remove(main.imageBucketList
                                    .indexOf(bucketId));
                        }
                    }

                } else {
                    if (!main.imgFlag) {
                        // With five already chosen, the tap is refused: a toast shows, the box is
                        // forced unchecked, and the method returns before numberofitems is
                        // touched.
                        if (main.selectedimageCount < 5) {


                            clickHolder.checkBoxTextView.setChecked(true);
                            bucketAdapter.thumbnailsselectionimage[position] = true;

                            if (!main.imageuri
                                    .contains(mGalleryModelList.get(position).url)) {

                                main.imageuri
                                        .add(mGalleryModelList.get(position).url);
                            }
                            main.selectedimageCount++;
                        } else {

                            Toast.makeText(
                                    main,
                                    "You can't select more than five images",
                                    Toast.LENGTH_SHORT).show();
                            clickHolder.checkBoxTextView.setChecked(false);
                            // Nothing was selected, so the bucket's count stays as it is.
                            return;
                        }
                    } else {

                        // In single-pick mode no cap applies, and selectedimageCount is left
                        // alone.
                        bucketAdapter.thumbnailsselectionimage[position] = true;
                        if (!main.imageuri
                                .contains(mGalleryModelList.get(position).url)) {

                            main.imageuri.add(mGalleryModelList.get(position).url);
                        }
                    }
                    bucketAdapter.numberofitems++;

                    // Example: a 3-item bucket at numberofitems 2 reaches 3 here, 3 == 3, so
                    // bucketId is added; the contains check keeps it from being added twice.
                    if (mGalleryModelList.size() == bucketAdapter.numberofitems) {
                        if (!main.imageBucketList.contains(bucketId)) {
                            main.imageBucketList.add(bucketId);
                        }
                    }
                }
            }

        });
        // Picture taps repeat the check mark's toggle and also set the box's checked state
        // themselves, since the tap did not land on the box.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Single-pick mode hands the tapped URL back through the static
                // NavigationImageActivity.imageUri and closes the activity with RESULT_OK.
                if (main.imgFlag) {
                    NavigationImageActivity.imageUri = mGalleryModelList
                            .get(position).url;
                    main.setResult(NavigationImageActivity.RESULT_OK);
                    main.finish();
                }

                if (main.imageuri.contains(mGalleryModelList.get(position).url)) {
                    if (!main.imgFlag) {

                        bucketAdapter.thumbnailsselectionimage[position] = false;
                        if (main.imageuri
                                .contains(mGalleryModelList.get(position).url)) {


                            main.imageuri
                                    .remove(mGalleryModelList.get(position).url);

                            main.selectedimageCount--;
                        }
                        clickHolder.checkBoxTextView.setChecked(false);
                    } else {
                        bucketAdapter.thumbnailsselectionimage[position] = false;
                        if (main.imageuri
                                .contains(mGalleryModelList.get(position).url)) {


                            main.imageuri
                                    .remove(mGalleryModelList.get(position).url);
                        }
                        clickHolder.checkBoxTextView.setChecked(false);
                    }
                    // Same bookkeeping as the check mark's deselect path: one fewer selected, and
                    // the bucket loses its all-selected entry once the count differs from the list
                    // size.
                    bucketAdapter.numberofitems--;
                    if (mGalleryModelList.size() != bucketAdapter.numberofitems) {
                        if (main.imageBucketList.contains(bucketId)) {
                            main.imageBucketList.remove(main.imageBucketList
                                    .indexOf(bucketId));
                        }
                    }

                } else {
                    if (!main.imgFlag) {
                        // The same five-item cap as on the check mark applies here, with the same
                        // early return that leaves numberofitems unchanged.
                        if (main.selectedimageCount < 5) {

                            bucketAdapter.thumbnailsselectionimage[position] = true;

                            if (!main.imageuri
                                    .contains(mGalleryModelList.get(position).url)) {

                                main.imageuri
                                        .add(mGalleryModelList.get(position).url);
                            }

                            clickHolder.checkBoxTextView.setChecked(true);
                            main.selectedimageCount++;
                        } else {
                            Toast.makeText(
                                    main,
                                    "You can't select more than five images",
                                    Toast.LENGTH_SHORT).show();
                            clickHolder.checkBoxTextView.setChecked(false);
                            // Nothing was selected, so the bucket's count stays as it is.
                            return;
                        }
                    } else {
                        bucketAdapter.thumbnailsselectionimage[position] = true;
                        if (!main.imageuri
                                .contains(mGalleryModelList.get(position).url)) {

                            main.imageuri.add(mGalleryModelList.get(position).url);
                        }
                        clickHolder.checkBoxTextView.setChecked(true);
                    }
                    if (mGalleryModelList.size() == numberofitem) {

                        main.imageBucketList.remove(main.currentPath);
                    }
                    bucketAdapter.numberofitems++;

                    // Mirrors the check mark's select path: once every item in the bucket is
                    // selected, its id is recorded once in imageBucketList.
                    if (mGalleryModelList.size() == bucketAdapter.numberofitems) {
                        if (!main.imageBucketList.contains(bucketId)) {
                            main.imageBucketList.add(bucketId);
                        }
                    }
                }
            }
        });




        // The model's status is applied first and then overwritten, so the shown mark always
        // follows membership in main.imageuri and a recycled cell never keeps a stale mark.
        holder.checkBoxTextView.setChecked(mGalleryModelList.get(position).status);
        if (main.imageuri.contains(mGalleryModelList.get(position).url)) {
            holder.checkBoxTextView.setChecked(true);
        } else {
            holder.checkBoxTextView.setChecked(false);
        }
        return convertView;
    }

    /**
     * Holds the three child views looked up once per inflated cell and stored as that view's tag.
     */
    class ViewHolder {
        ImageView imageView;
        TextView sizeTextView;
        CheckedTextView checkBoxTextView;

    }


}
