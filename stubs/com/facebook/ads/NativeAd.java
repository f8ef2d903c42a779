// Stand-in for Facebook Audience Network's NativeAd: no native ad ever arrives, so nothing creates one.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd {

	public static class Image {
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public void registerViewForInteraction(View view) {
	}

	public void unregisterView() {
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
	}
}
