package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads InterstitialAd: no ad network is reachable, so a load never fills and no listener is called. */
public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignored; the real loadAd throws when no ad unit id is set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** The listener is never called. */
	public void setAdListener(AdListener adListener) {
	}

	/** Does nothing: no ad network is reachable. */
	public void loadAd(AdRequest request) {
	}

	/** Always false: a load never fills. */
	public boolean isLoaded() {
		return false;
	}

	/** Does nothing: there is never an ad to show. */
	public void show() {
	}
}
