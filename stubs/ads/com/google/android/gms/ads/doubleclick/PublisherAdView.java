package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

/** Stand-in for the Google Mobile Ads PublisherAdView: a plain empty view; no ad network is reachable, so a load never fills. */
public class PublisherAdView extends FrameLayout {

	public PublisherAdView(Context context) {
		super(context);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored; the real loadAd throws without it.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSizes(AdSize... adSizes) {
	}

	/** Does nothing: no ad network is reachable. */
	public void loadAd(PublisherAdRequest request) {
	}
}
