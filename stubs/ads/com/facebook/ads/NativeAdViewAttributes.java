package com.facebook.ads;

/** Stand-in for the Facebook Audience Network NativeAdViewAttributes: colour settings for a rendered native ad, which the stand-in never draws. */
public class NativeAdViewAttributes {

	public void setBackgroundColor(int color) {
	}

	public void setTitleTextColor(int color) {
	}

	public void setDescriptionTextColor(int color) {
	}

	public void setButtonColor(int color) {
	}

	public void setButtonTextColor(int color) {
	}

	public void setButtonBorderColor(int color) {
	}
}
