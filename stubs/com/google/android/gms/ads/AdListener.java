package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (its library is not served). The callbacks do nothing
 * unless overridden.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
