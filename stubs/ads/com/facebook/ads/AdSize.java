package com.facebook.ads;

/** Stand-in for the Facebook Audience Network AdSize: the one banner size the app asks for. */
public final class AdSize {

	public static final AdSize BANNER_HEIGHT_50 = new AdSize();

	private AdSize() {
	}
}
