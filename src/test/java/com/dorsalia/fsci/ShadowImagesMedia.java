/*
 * Forwards MediaStore.Images.Media.getBitmap to the framework's own code through a Robolectric
 * reflector, so decoding a media URI yields the real image.
 */
package com.dorsalia.fsci;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

/**
 * The host's MediaStore.Images.Media.getBitmap, registered for every run in robolectric.properties:
 * the framework's own method, which opens the URI through the ContentResolver and decodes the
 * stream, in place of Robolectric's, which answers a blank bitmap for any URI.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

	@Implementation
	protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
		// The static, direct reflector call runs the framework body of the same method rather than
		// this shadow, so it does not recurse.
		return reflector(Framework.class).getBitmap(resolver, uri);
	}

	/**
	 * Mirrors the framework method's signature exactly; a mismatch would fail when the reflector
	 * is first used, not at compile time.
	 */
	@ForType(MediaStore.Images.Media.class)
	interface Framework {
		@Static
		@Direct
		Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
	}
}
