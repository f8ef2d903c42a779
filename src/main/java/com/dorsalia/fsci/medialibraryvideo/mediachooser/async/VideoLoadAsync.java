/*
 * Runs no real work in the background: doInBackground returns the path unchanged, and
 * onPostExecute hands it on the main thread to a GalleryCache that makes and shows the thumbnail.
 * The cache is static and shared by every instance.
 */
package com.dorsalia.fsci.medialibraryvideo.mediachooser.async;

import android.content.Context;
import android.widget.ImageView;

import com.dorsalia.fsci.medialibraryvideo.BucketGridAdapterVideo;
import com.dorsalia.fsci.medialibraryvideo.mediachooser.GalleryCache;

/**
 * Hands the thumbnail of the video at the given path to the shared GalleryCache, which makes,
 * caches and shows it.
 */
public class VideoLoadAsync extends MediaAsync<String, Void, String> {

	private static GalleryCache cache;
	private final Context context;
	private final ImageView imageView;
	private final boolean skipLoad;

	public VideoLoadAsync(Context context, ImageView imageView, boolean skipLoad, int width,
			BucketGridAdapterVideo bucketAdapter) {
		this.context = context;
		this.imageView = imageView;
		this.skipLoad = skipLoad;
		// Built only once, from the first loader's width and bucket adapter, with maxMemory / 8 as
		// its size (e.g. 33554432 for a 268435456-byte heap); later loaders' width and adapter are
		// not used.
		if (cache == null) {
			cache = new GalleryCache((int) (Runtime.getRuntime().maxMemory() / 8), width, width,
					context, bucketAdapter);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return params[0];
	}

	@Override
	protected void onPostExecute(String path) {
		cache.loadBitmap(context, path, imageView, skipLoad);
	}
}
