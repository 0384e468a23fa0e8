package com.advert.icon;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the advert IconAd: no ad network is reachable, so the ImageView is left as it is. */
public class IconAd {

	public IconAd(Context context, String publisherId, ImageView imageView) {
	}
}
