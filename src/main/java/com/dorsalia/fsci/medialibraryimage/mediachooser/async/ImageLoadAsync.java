/*
 * Makes a square thumbnail away from the main thread: doInBackground decodes the file sub-sampled
 * with rotation 0 and crops it to width by width, and onPostExecute sets it on the main thread.
 * The view's tag records the newest loader, so a reused cell shows only the image it asked for
 * last.
 */
package com.dorsalia.fsci.medialibraryimage.mediachooser.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.dorsalia.fsci.ScalingUtilities;

import java.io.File;

/**
 * Decodes the image file at the given path into a thumbnail about width square, and sets it on
 * the ImageView if no later load has been started for that view.
 */
public class ImageLoadAsync extends MediaAsync<String, Void, Bitmap> {

	private final Context context;
	private final ImageView imageView;
	private final int width;

	public ImageLoadAsync(Context context, ImageView imageView, int width) {
		this.context = context;
		this.imageView = imageView;
		// Kept at least 1, so a view with no width yet (0) does not reach the integer division in
		// sampleSize.
		this.width = Math.max(1, width);
		// The tag is set when the loader is built, so the most recently built loader for a view
		// wins even if an older one finishes later.
		imageView.setTag(this);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		ScalingUtilities scaling = new ScalingUtilities();
		try {
			Bitmap decoded = scaling.decodeResourceFromURI(width, width, ScalingUtilities.ScalingLogic.CROP,
					context, Uri.fromFile(new File(params[0])), 0);
			Bitmap thumbnail = scaling.createScaledBitmap(decoded, width, width,
					ScalingUtilities.ScalingLogic.CROP);
			// Only the intermediate bitmap is recycled; the thumbnail is a separate bitmap from
			// createScaledBitmap.
			decoded.recycle();
			return thumbnail;
		} catch (RuntimeException e) {
			// A missing path or a file that does not decode leaves the cell as it is.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result from a failed decode changes nothing, and neither does a result for a view
		// that has since been tagged by a newer loader.
		if (result != null && imageView.getTag() == this) {
			imageView.setImageBitmap(result);
		}
	}
}
