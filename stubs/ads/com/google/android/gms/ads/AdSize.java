package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads AdSize: a banner size, which the stand-in ad views ignore. */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	/**
	 * Both sizes are dropped; the real AdSize keeps them.
	 */
	public AdSize(int width, int height) {
	}
}
