// Stand-in for Google Mobile Ads' InterstitialAd, which is not served and is not rebuilt here.
// It never fills an ad: isLoaded() stays false, so the app runs as it does when no ad has loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener listener) {
	}
}
