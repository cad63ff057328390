package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's full-screen ad (its library is not served). With no ad server a
 * load always fails: the listener hears of it after the caller returns, and isLoaded stays false.
 */
public class InterstitialAd {

	/** The error code of a request that got no ad. */
	static final int NO_FILL = 3;

	AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	/** Nothing ever loads, so there is nothing to show. */
	public void show() {
	}
}
