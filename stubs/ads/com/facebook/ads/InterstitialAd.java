package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network InterstitialAd: no ad network is reachable, so a load never fills and no listener is called. */
public class InterstitialAd implements Ad {

	public InterstitialAd(Context context, String placementId) {
	}

	/** The listener is never called. */
	public void setAdListener(InterstitialAdListener adListener) {
	}

	/** Does nothing: no ad network is reachable. */
	public void loadAd() {
	}

	/** Always false: a load never fills. */
	public boolean isAdLoaded() {
		return false;
	}

	/** Does nothing: there is never an ad to show. */
	public void show() {
	}
}
