package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Google Mobile Ads NativeExpressAdView: a plain empty view; no ad network is reachable, so a load never fills. */
public class NativeExpressAdView extends FrameLayout {

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Does nothing: no ad network is reachable. */
	public void loadAd(AdRequest request) {
	}
}
