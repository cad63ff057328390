package com.advert.moreapp;

import android.content.Context;

/**
 * Stand-in for the "more apps" ad service (its library is not served). With no ad server no ad
 * ever loads.
 */
public class InterstitialAD {

	public InterstitialAD(Context context) {
	}

	public void load() {
	}
}
