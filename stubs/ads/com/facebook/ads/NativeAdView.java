package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Facebook Audience Network NativeAdView: render returns a plain empty view. */
public final class NativeAdView {

	public enum Type {
		HEIGHT_300,
		HEIGHT_400
	}

	private NativeAdView() {
	}

	/** Returns a new, empty view: there is no ad content to draw. */
	public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
		return new FrameLayout(context);
	}
}
