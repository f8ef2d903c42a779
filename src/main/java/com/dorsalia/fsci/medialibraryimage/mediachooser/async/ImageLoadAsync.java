package com.dorsalia.fsci.medialibraryimage.mediachooser.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorsalia.fsci.ScalingUtilities;

/**
 * Decodes the image file at the given path into a thumbnail about width square, and sets it on
 * the ImageView if no later load has been started for that view.
 */
public class ImageLoadAsync extends MediaAsync<String, Void, Bitmap> {

	private final ImageView imageView;
	private final int width;

	public ImageLoadAsync(Context context, ImageView imageView, int width) {
		this.imageView = imageView;
		this.width = Math.max(1, width);
		imageView.setTag(this);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String path = params[0];
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / width);
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			return null;
		}
		Bitmap thumbnail = new ScalingUtilities().createScaledBitmap(decoded, width, width,
				ScalingUtilities.ScalingLogic.CROP);
		decoded.recycle();
		return thumbnail;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && imageView.getTag() == this) {
			imageView.setImageBitmap(result);
		}
	}
}
