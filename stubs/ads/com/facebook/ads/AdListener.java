package com.facebook.ads;

/** Stand-in for the Facebook Audience Network AdListener: the stand-in ads never call it. */
public interface AdListener {

	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
