/*
 * Decoding reads an image's bounds first, then decodes it with a whole-number sample size from
 * sampleSize, so the bitmap comes out near the target size without falling below it on the axis
 * that decides the scale. createScaledBitmap then draws that bitmap at the final size, cropping or
 * fitting by ScalingLogic, and rotateImage turns it. Callers chain these steps and recycle each
 * intermediate bitmap.
 */
package com.dorsalia.fsci;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes, scales and rotates bitmaps. Every method returns a new bitmap, since the callers
 * recycle their input straight after the call.
 */
public class ScalingUtilities {

	/**
	 * CROP fills the target and cuts the overflow from the centre; FIT keeps the whole image inside
	 * the target.
	 */
	public static enum ScalingLogic {
		CROP, FIT
	}

	public Bitmap decodeResource(Resources res, int resId, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inJustDecodeBounds = false;
		// Example: a 2000x1000 resource for a 480x800 CROP target is wider than the target (2.0
		// against 0.6), so the height decides, and 1000 / 800 gives a sample size of 1.
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
				scalingLogic);
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Decodes the image at uri sub-sampled for the target and rotates it by orientation degrees.
	 * An unreadable file gives an unchecked exception.
	 */
	public Bitmap decodeResourceFromURI(int dstWidth, int dstHeight, ScalingLogic scalingLogic,
			Context context, Uri uri, int orientation) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The stream is opened twice, once for the bounds and once for the pixels, because the
			// first decode consumes it; each is closed before the next is opened.
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth,
					dstHeight, scalingLogic);
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream gives null for data it cannot decode, and rotateImage then throws on
			// it, so the caller gets an unchecked exception.
			Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
			in.close();
			Bitmap rotated = rotateImage(decoded, orientation);
			// rotateImage always returns a new bitmap, so recycling the decoded one leaves the
			// result intact.
			decoded.recycle();
			return rotated;
		} catch (java.io.IOException e) {
			// A missing file arrives here too, as FileNotFoundException, and leaves as the same
			// unchecked exception.
			throw new IllegalArgumentException("Cannot read " + uri, e);
		}
	}

	public Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		int srcWidth = unscaledBitmap.getWidth();
		int srcHeight = unscaledBitmap.getHeight();
		Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
		Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		if (scalingLogic == ScalingLogic.CROP) {
			// CROP keeps the whole of the side that is relatively shorter and cuts the other from
			// the centre: a 40x20 source into 10x10 gives width 20 and left 10, so columns 10 to
			// 30 fill the whole target.
			if (srcAspect > dstAspect) {
				int width = (int) (srcHeight * dstAspect);
				int left = (srcWidth - width) / 2;
				srcRect = new Rect(left, 0, left + width, srcHeight);
			} else {
				// The source is taller than the target: 20x40 into 10x10 keeps height 20 starting
				// at top 10.
				int height = (int) (srcWidth / dstAspect);
				int top = (srcHeight - height) / 2;
				srcRect = new Rect(0, top, srcWidth, top + height);
			}
		} else if (srcAspect > dstAspect) {
			// FIT draws the whole source, and the output takes the fitted size, so it can be
			// smaller than the target on one side: 40x20 into 10x10 gives 10x5.
			dstRect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
		} else {
			dstRect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
		}
		// The bitmap is sized from dstRect, so only CROP always returns exactly dstWidth by
		// dstHeight.
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
				Bitmap.Config.ARGB_8888);
		// FILTER_BITMAP_FLAG blends pixels while scaling instead of taking the nearest one.
		new Canvas(scaledBitmap).drawBitmap(unscaledBitmap, srcRect, dstRect,
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * Rotates clockwise by degrees into a new bitmap, also for 0 degrees.
	 */
	public Bitmap rotateImage(Bitmap source, int degrees) {
		Matrix matrix = new Matrix();
		// The rotation is about the origin; createBitmap then fits the output to the rotated
		// bounds, so 90 degrees turns a 40x20 image into 20x40.
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
		// createBitmap can return the source itself when the matrix changes nothing, as at 0
		// degrees; the copy keeps the result separate, so callers can recycle the input.
		return rotated == source ? source.copy(source.getConfig(), true) : rotated;
	}

	private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		// The sample follows the axis that decides the scale: width for a wider-than-target source
		// under FIT or a narrower one under CROP, height otherwise; e.g. 2000x1000 to 500x500 FIT
		// gives 2000 / 500 = 4.
		if ((scalingLogic == ScalingLogic.FIT) == (srcAspect > dstAspect)) {
			return Math.max(1, srcWidth / dstWidth);
		}
		// Integer division rounds down, so the decoded size stays at or above the target on that
		// axis (1000 / 800 gives 1, not 1.25), and max keeps the sample at least 1 when the source
		// is smaller.
		return Math.max(1, srcHeight / dstHeight);
	}
}
