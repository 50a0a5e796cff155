// Stand-in for the Google Mobile Ads interstitial: ads are a service that is not rebuilt here, so
// no ad ever loads and isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}
	public void setAdUnitId(String adUnitId) {
	}
	public void loadAd(AdRequest adRequest) {
	}
	public boolean isLoaded() {
		return false;
	}
	public void show() {
	}
}
