package com.advert.moreapp;

import android.content.Context;

/** Stand-in for the advert moreapp InterstitialAD: no ad network is reachable, so a load never fills and show does nothing. */
public class InterstitialAD {

	public InterstitialAD(Context context) {
	}

	/** Does nothing: no ad network is reachable. */
	public void load() {
	}

	/** Always false: a load never fills. */
	public boolean isAdLoaded() {
		return false;
	}

	/** Does nothing: there is never an ad to show. */
	public void show() {
	}
}
