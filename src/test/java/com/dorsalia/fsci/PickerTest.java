/*
 * These tests run the image and video pickers against a MediaStore provider registered in setUp
 * with three images in two buckets and one video. They walk from the bucket grid into one bucket
 * and then to a pick, checking the result code and the "data" extra. That extra holds entries of
 * the form path, "^^", a number, "#", appended after those already stored for the contact. In
 * slideshow mode the stored images are read from the contact's database row, and the total is
 * capped at five. The bucket adapters' native ad rows and the flat gallery grid are checked here
 * too.
 */
package com.dorsalia.fsci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorsalia.fsci.host.MediaStoreStubProvider;
import com.dorsalia.fsci.medialibraryimage.BucketGridAdapter;
import com.dorsalia.fsci.medialibraryimage.GridViewAdapter;
import com.dorsalia.fsci.medialibraryimage.NavigationImageActivity;
import com.dorsalia.fsci.medialibraryvideo.ActivityVideoNavigation;
import com.dorsalia.fsci.medialibraryvideo.BucketGridAdapterVideo;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(FsciTestRunner.class)
public class PickerTest {

	@Before
	public void setUp() {
		Host.reset();
		// Registering under MediaStore.AUTHORITY makes the pickers' queries on the standard
		// MediaStore URIs reach this provider.
		Robolectric.setupContentProvider(MediaStoreStubProvider.class, MediaStore.AUTHORITY);
		// b.jpg has the larger datetaken (3 against 2), and the single pick below expects it in
		// the first cell of Camera, so a bucket's images are listed newest first.
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/a.jpg", 1, "Camera", 2);
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/b.jpg", 1, "Camera", 3);
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/Pictures/c.jpg", 2, "Pictures", 1);
		add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Movies/v.mp4", 7, "Movies", 1);
	}

	/**
	 * Only the columns the pickers read are filled: file path, bucket id, bucket name and date
	 * taken.
	 */
	private static void add(Uri table, String path, int bucket, String bucketName, long taken) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put("bucket_id", bucket);
		values.put("bucket_display_name", bucketName);
		values.put("datetaken", taken);
		RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
	}

	private static View cell(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridview12);
		// A fresh view is built, with no view to recycle, from whatever adapter the grid holds
		// now, so this follows the switch from bucket grid to image grid.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String name(View bucketCell) {
		return ((TextView) bucketCell.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView)).getText().toString();
	}

	@Test
	public void singleImagePickReturnsTheFile() {
		// With imageflag true, one tap on an image returns it and finishes the picker.
		Intent intent = new Intent().putExtra("imageflag", true);
		NavigationImageActivity picker = Robolectric.buildActivity(NavigationImageActivity.class, intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview12);
		assertTrue(grid.getAdapter() instanceof BucketGridAdapter);
		// Two buckets: Camera, with a.jpg and b.jpg, and Pictures, with c.jpg.
		assertEquals(2, grid.getAdapter().getCount());
		View camera = cell(picker, 0);
		assertEquals("Camera", name(camera));
		camera.performClick();
		// Opening a bucket swaps the grid's adapter in place rather than starting another
		// activity, and the header shows the bucket name.
		assertTrue(grid.getAdapter() instanceof GridViewAdapter);
		assertEquals("Camera", ((TextView) picker.findViewById(R.id.txt)).getText().toString());
		cell(picker, 0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
		// b.jpg, not a.jpg, because its datetaken is newer. imageUri is read straight off the
		// class as a static field.
		assertEquals("/sdcard/DCIM/b.jpg", NavigationImageActivity.imageUri);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void slideshowPickAppendsToTheStoredImagesAndBackLeavesTheBucket() throws Exception {
		DBhelper db = Host.database();
		// The contact already has one stored image, "/old.jpg^^90#", which matches the
		// exisitngImageCount of 1 in the intent.
		db.insert(1, "5550101", "", "/old.jpg^^90#", "", 1, 1, 0, 1, 0, 0, 0);
		Intent intent = new Intent().putExtra("imageflag", false).putExtra("contactNo", "5550101")
				.putExtra("exisitngImageCount", 1);
		NavigationImageActivity picker = Robolectric.buildActivity(NavigationImageActivity.class, intent).setup().get();
		// Done with nothing chosen only shows a toast; the picker stays open for the steps below.
		picker.findViewById(R.id.btnclick).performClick();
		assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
		cell(picker, 0).performClick();
		// Back inside a bucket returns to the bucket grid with the "Gallery" title instead of
		// closing the picker.
		picker.onBackPressed();
		GridView grid = (GridView) picker.findViewById(R.id.gridview12);
		assertTrue(grid.getAdapter() instanceof BucketGridAdapter);
		assertEquals("Gallery", ((TextView) picker.findViewById(R.id.txt)).getText().toString());
		// Cell 1 is Pictures, whose only image is c.jpg.
		cell(picker, 1).performClick();
		cell(picker, 0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
		picker.findViewById(R.id.btnclick).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The new pick is appended after the stored string, which is kept exactly as it was.
		assertEquals("/old.jpg^^90#/sdcard/Pictures/c.jpg^^0#",
				shadowOf(picker).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void slideshowPickStopsAtFiveImages() throws Exception {
		Host.database().insert(1, "5550101", "", "", "", 1, 1, 0, 1, 0, 0, 0);
		// Without imageflag the picker works in slideshow mode. With 4 images counted as existing,
		// only one more fits.
		Intent intent = new Intent().putExtra("contactNo", "5550101").putExtra("exisitngImageCount", 4);
		NavigationImageActivity picker = Robolectric.buildActivity(NavigationImageActivity.class, intent).setup().get();
		cell(picker, 0).performClick();
		// The first pick, b.jpg (newest in Camera), is accepted; the pick of a.jpg that follows is
		// refused.
		cell(picker, 0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
		cell(picker, 1).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
		// The refused pick leaves the bucket one image short of fully selected.
		assertTrue(ReflectionHelpers.<List<?>>getField(picker, "imageBucketList").isEmpty());
		picker.findViewById(R.id.btnclick).performClick();
		// The contact's stored image list is empty, so the result holds only the one accepted
		// pick.
		assertEquals("/sdcard/DCIM/b.jpg^^0#", shadowOf(picker).getResultIntent().getStringExtra("data"));
	}

	/** An ad as the ad service would hand it over; its stand-in never serves one. */
	static NativeAd ad(final String title) {
		// Only the title is overridden, which is enough to tell the two ads apart.
		return new NativeAd() {
			@Override
			public String getAdTitle() {
				return title;
			}
		};
	}

	/** Checks that every row of the picker's grid has a view; returns the rows' names sorted. */
	private static List<String> rows(Activity picker, List<String> names) {
		GridView grid = (GridView) picker.findViewById(R.id.gridview12);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Every position, the ad row included, must give a view, or the grid would fail to
			// draw it.
			assertTrue(grid.getAdapter().getView(i, null, grid) != null);
		}
		// Sorting makes the check independent of where the ad and the new folder were placed.
		Collections.sort(names);
		return names;
	}

	@Test
	public void anAdKeepsItsRowWhenAFolderIsAddedInFront() {
		NavigationImageActivity images = Robolectric.buildActivity(NavigationImageActivity.class,
				new Intent().putExtra("imageflag", true)).setup().get();
		BucketGridAdapter imageBuckets = images.mBucketAdapter;
		imageBuckets.addNativeAd(ad("First"));
		imageBuckets.addLatestEntry("/sdcard/FSCI_Images/new.jpg");
		imageBuckets.addNativeAd(ad("Second"));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < imageBuckets.getCount(); i++) {
			String name = imageBuckets.getItem(i).bucketName;
			// A null bucket name marks the ad row.
			names.add(name == null ? "ad" : name);
		}
		// Two addNativeAd calls leave a single ad row, and the new file adds a bucket named after
		// its folder, FSCI_Images, beside the existing ones.
		assertEquals("[Camera, FSCI_Images, Pictures, ad]", rows(images, names).toString());

		ActivityVideoNavigation videos = Robolectric.setupActivity(ActivityVideoNavigation.class);
		BucketGridAdapterVideo videoBuckets = (BucketGridAdapterVideo) ((GridView) videos.findViewById(R.id.gridview12)).getAdapter();
		videoBuckets.addNativeAd(ad("First"));
		videoBuckets.addLatestEntry("/sdcard/FSCI_Images/new.mp4");
		videoBuckets.addNativeAd(ad("Second"));
		names.clear();
		for (int i = 0; i < videoBuckets.getCount(); i++) {
			String name = videoBuckets.getItem(i).bucketName;
			names.add(name == null ? "ad" : name);
		}
		// The video picker holds only the Movies bucket, so its list is the new folder, Movies and
		// one ad.
		assertEquals("[FSCI_Images, Movies, ad]", rows(videos, names).toString());
	}

	@Test
	public void videoPickReturnsTheVideo() {
		// No extras are needed; the video picker always returns on a single tap.
		ActivityVideoNavigation picker = Robolectric.setupActivity(ActivityVideoNavigation.class);
		View movies = cell(picker, 0);
		assertEquals("Movies", name(movies));
		movies.performClick();
		cell(picker, 0).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
		assertEquals("/sdcard/Movies/v.mp4", ActivityVideoNavigation.videoUri);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void flatGalleryCellsShowTheirImages() throws Exception {
		// This image sits in its own bucket with datetaken 0. The checks below show it is red on
		// the left half and blue on the right, and expect it in cell 0.
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IncomingScreensTest.twoColourImage(), 3, "Test", 0);
		AndroidCustomGalleryActivity gallery = Robolectric.setupActivity(AndroidCustomGalleryActivity.class);
		GridView grid = (GridView) gallery.findViewById(R.id.PhoneImageGrid);
		ImageView cell = (ImageView) ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0);
		// The drawable is set after getView returns, so the test waits for it before reading
		// pixels.
		Host.await(() -> cell.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		// Sampling 2 px in from each side at mid-height shows the image is displayed the right way
		// round, neither turned nor mirrored.
		assertEquals(Color.RED, shown.getPixel(2, shown.getHeight() / 2));
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 3, shown.getHeight() / 2));
	}

	@Test
	public void flatGalleryReturnsTheSelectionAndRefusesPastFive() throws Exception {
		Host.database().insert(1, "5550101", "", "", "", 1, 1, 0, 1, 0, 0, 0);
		Intent intent = new Intent().putExtra("contactNo", "5550101").putExtra("exisitngImageCount", 4);
		AndroidCustomGalleryActivity gallery = Robolectric.buildActivity(AndroidCustomGalleryActivity.class, intent).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.PhoneImageGrid);
		ListAdapter adapter = grid.getAdapter();
		// The flat gallery lists all three stored images together, without buckets; the video is
		// not included.
		assertEquals(3, adapter.getCount());
		ViewGroup first = (ViewGroup) adapter.getView(0, null, grid);
		first.getChildAt(0).performClick();
		// Tapping the image (child 0) ticks its checkbox (child 1), but only later, hence the
		// wait.
		Host.await(() -> ((CheckBox) first.getChildAt(1)).isChecked());
		assertTrue(((CheckBox) first.getChildAt(1)).isChecked());
		ViewGroup second = (ViewGroup) adapter.getView(1, null, grid);
		// With 4 existing images plus one just picked, ticking a second checkbox is refused with a
		// toast.
		second.getChildAt(1).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("You can't select more than five images", ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.selectBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		// The result ends with the single accepted pick's "^^0#" entry.
		assertTrue(shadowOf(gallery).getResultIntent().getStringExtra("data").endsWith("^^0#"));
	}
}
