package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Facebook Audience Network MediaView: a plain empty view; there is never ad media to show. */
public class MediaView extends FrameLayout {

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoplay(boolean autoplay) {
	}

	public void setNativeAd(NativeAd nativeAd) {
	}
}
