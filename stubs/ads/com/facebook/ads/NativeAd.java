package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Stand-in for the Facebook Audience Network NativeAd: no ad network is reachable, so a load never fills, no listener is called and all ad content is null. */
public class NativeAd implements Ad {

	public enum MediaCacheFlag {
		ALL
	}

	/** An ad image; the stand-in never has one. */
	public static class Image {

		/**
		 * Always 0 here; the real Image reports the picture's width and height in pixels.
		 */
		public int getWidth() {
			return 0;
		}

		public int getHeight() {
			return 0;
		}
	}

	public NativeAd(Context context, String placementId) {
	}

	/** The listener is never called. */
	public void setAdListener(AdListener adListener) {
	}

	/** No view is ever registered, so the listener is never called. */
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
	}

	/** Does nothing: no ad network is reachable. */
	public void loadAd() {
	}

	/** Does nothing: no ad network is reachable. */
	public void loadAd(MediaCacheFlag flag) {
	}

	/** Always false: a load never fills. */
	public boolean isAdLoaded() {
		return false;
	}

	public void registerViewForInteraction(View view) {
	}

	public void unregisterView() {
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdCoverImage() {
		return null;
	}

	/** Does nothing: there is nothing to download. */
	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
	}
}
