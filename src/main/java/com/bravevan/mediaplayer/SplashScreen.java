package com.bravevan.mediaplayer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the ad listeners once an interstitial has loaded: shows that interstitial and
 * leaves.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wrapper.interstitial comes first; the other ad is shown only when that one is not
		// loaded.
		if (Wrapper.interstitial != null && Wrapper.interstitial.isLoaded()) {
			Wrapper.interstitial.show();
		} else if (Wrapper.fbInterstitialAd != null
				&& Wrapper.fbInterstitialAd.isAdLoaded()) {
			Wrapper.fbInterstitialAd.show();
		}
		// Finishes in every case, so this screen never stays up, even when no ad is shown.
		finish();
	}
}
