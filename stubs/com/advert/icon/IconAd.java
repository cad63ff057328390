package com.advert.icon;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the icon ad service (its library is not served). With no ad server no icon ever
 * loads, so the image view stays as the layout left it.
 */
public class IconAd {

	public IconAd(Context context, String publisherId, ImageView imageView) {
	}
}
