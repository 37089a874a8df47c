// Stand-in for Google Mobile Ads' AdListener. The InterstitialAd stand-in never loads an ad, so
// it never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
