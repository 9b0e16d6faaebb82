/*
 * A settings screen that opens the language and speech-rate screens and shows two banner ads and
 * an interstitial. The interstitial is requested in onCreate. Each call to showads either shows
 * the ad, if it has loaded, or starts a new request. Closing the ad triggers another request, so
 * one can be ready for the next button press or back press.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Setting_Activity extends Activity {
	Button button_Languages,button_Speech_Rate;
	AdView adView,adView2;
	private InterstitialAd interstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The ads SDK is initialised before any ad object is created or loaded.
		MobileAds.initialize(this, getString(R.string.app_id));
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		requestNewInterstitial();
		// This runs right after the first request, so it normally finds nothing loaded yet and
		// starts a second request.
		showads();
		
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		
		adView2 = (AdView) this.findViewById(R.id.adView2);
		adView2.loadAd(new AdRequest.Builder().build());
		
		button_Languages = (Button) findViewById(R.id.button_Languages);
		button_Speech_Rate = (Button) findViewById(R.id.button_Speech_Rate);
		
		button_Languages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				startActivity(new Intent(Setting_Activity.this, Languages.class));
				showads();
			}

		});
		button_Speech_Rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting_Activity.this, Speech_Rates.class));
				showads();
				
			}

		});
		
	}
	
	
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();

	    interstitialAd.loadAd(adRequest);
	}
	/**
	 * Shows the interstitial only when a load has finished and otherwise starts a load. Each call
	 * replaces the listener, which requests a new ad after every close.
	 */
	private void showads()
	{
		
		if (interstitialAd != null && interstitialAd.isLoaded()) 
		{
		    interstitialAd.show();
		} else 
		{
		    requestNewInterstitial();
		}
		interstitialAd.setAdListener(new AdListener()
		{
		    @Override
		    public void onAdClosed() 
		    {
		    	requestNewInterstitial();
		    }
		});
	}
	@Override
	public void onBackPressed() {
		// Tries to show an ad before the screen is left.
		showads();
		super.onBackPressed();
	}
	
}
