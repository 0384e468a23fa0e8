package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Facebook Audience Network AdView: a plain empty view; no ad network is reachable, so a load never fills and no listener is called. */
public class AdView extends FrameLayout implements Ad {

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	/** The listener is never called. */
	public void setAdListener(AdListener adListener) {
	}

	/** Does nothing: no ad network is reachable. */
	public void loadAd() {
	}

	/** Does nothing: nothing was loaded. */
	public void destroy() {
	}
}
