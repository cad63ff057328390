/*
 * Base activity that gives subclasses ad-loading helpers. It offers Admob banners loaded into a
 * view found by id, a shared interstitial from the com.advert library, an icon ad bound to an
 * ImageView, and an Admob interstitial. loadAdmobInterstitial must run before either listener
 * setter, because both dereference the interstitial field. Each listener shows the interstitial as
 * soon as it reports loaded.
 */
package com.norvetra.notify.alert;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.advert.icon.IconAd;
import com.advert.moreapp.InterstitialAD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdWrapper extends FragmentActivity{

	public static final String MOBAD_PUBLISHER_ID="YOUR_PUBLISHER_ID";
	public static final String PRIVACY_POLICY="http://privacy.example/privacypolicy/app/index.html";
	/**
	 * Static, so one instance is shared by every AdWrapper activity. loadMoreapp creates it with
	 * the first activity that calls it and reuses it afterwards.
	 */
	public static InterstitialAD moreapp;
	AdView adView;	
	InterstitialAd interstitial;
	 /**
	  * Uses the fixed id R.id.adViewbanner. If the current layout lacks that view, findViewById
	  * gives null and no request is made.
	  */
	 void loadAdmobBanner(){
		 adView = (AdView) findViewById(R.id.adViewbanner);
			if(adView!=null){
				AdRequest adRequest = new AdRequest.Builder().build();			
					adView.loadAd(adRequest);			
				}				
	}
	 /**
	  * Same as the no-argument version, but the caller supplies the view id, for layouts whose
	  * banner uses another id.
	  */
	 void loadAdmobBanner(int admobid){
		 adView = (AdView) findViewById(admobid);
			if(adView!=null){
				AdRequest adRequest = new AdRequest.Builder().build();			
					adView.loadAd(adRequest);			
				}				
	}
	
	public void loadMoreapp(){			
		
			if(moreapp==null)
				moreapp = new InterstitialAD(this);
			moreapp.load();						
	}
	
	void loadIconad(int imageviewid) {
			new IconAd(this,MOBAD_PUBLISHER_ID,  
					(ImageView)(findViewById(imageviewid)));
	}
	
	
	void loadAdmobInterstitial() {
		Log.d("test", "loadAdmobInterstitial()");		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);	
	}
	/**
	 * Installs a listener that shows the interstitial once onAdLoaded fires and isLoaded confirms
	 * it. Failure and open events only call super. setAdmobInterstitialListener behaves the same
	 * and differs only in its log line.
	 */
	void setAdmobInterstitialListenerWithDefaultAd() {
		Log.d("test", "setAdmobInterstitialListenerWithDefaultAd");		
		interstitial.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            super.onAdLoaded();
	            if (interstitial.isLoaded()) {
	            	Log.d("test", "setAdmobInterstitialListenerWithDefaultAd show");
	                interstitial.show();
	            }
	        }

	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	            super.onAdFailedToLoad(errorCode);
	        }

	        @Override
	        public void onAdOpened() {
	            super.onAdOpened();
	        }
	    });
	}
	void setAdmobInterstitialListener() {
			Log.d("test", "setAdmobInterstitialListener()");		
			interstitial.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		            super.onAdLoaded();
		            if (interstitial.isLoaded()) {
		            	
		                interstitial.show();
		            }
		        }

		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		            super.onAdFailedToLoad(errorCode);
		        }

		        @Override
		        public void onAdOpened() {
		            super.onAdOpened();
		        }
		    });
	}
	
}
