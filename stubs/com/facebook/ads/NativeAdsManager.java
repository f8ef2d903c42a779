// Stand-in for Facebook Audience Network's NativeAdsManager: loading serves no ad.
package com.facebook.ads;

public class NativeAdsManager {

	public void loadAds() {
	}
}
