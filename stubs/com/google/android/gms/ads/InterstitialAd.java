// Stand-in for Google Mobile Ads' legacy InterstitialAd: no ad ever loads, so none is shown.
package com.google.android.gms.ads;

public class InterstitialAd {

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
