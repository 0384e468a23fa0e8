package com.google.android.gms.ads.doubleclick;

/** Stand-in for the Google Mobile Ads PublisherAdRequest: an empty request, since no ad network is reachable. */
public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	/** Builds an empty PublisherAdRequest; test device ids are accepted and ignored. */
	public static final class Builder {

		public Builder() {
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
