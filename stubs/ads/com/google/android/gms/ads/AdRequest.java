package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads AdRequest: an empty request, since no ad network is reachable. */
public final class AdRequest {

	private AdRequest() {
	}

	/** Builds an empty AdRequest; test device ids are accepted and ignored. */
	public static final class Builder {

		public Builder() {
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
