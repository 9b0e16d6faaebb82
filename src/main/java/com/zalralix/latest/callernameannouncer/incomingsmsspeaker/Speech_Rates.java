/*
 * Lets the user pick one of five speech rates from a list and saves the choice to the shared
 * "SpeakCallerName" preferences. TTS_call reads the saved "rate" float just before it speaks. The
 * chosen label is stored as "rateName" and shown in a text view, with R.string.normal as the
 * default. A tap first stops both TTS services and then writes the new rate. Ads are handled as on
 * the settings screen: an interstitial attempt on open, on each tap and on back.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class Speech_Rates extends Activity {
	private SharedPreferences sharedPref; 
	ListView listView;
	TextView tvRate;
	AdView adView,adView2;
	private SharedPreferences.Editor prefEditor;
	private InterstitialAd interstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_rates);

		MobileAds.initialize(this, getString(R.string.app_id));
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		requestNewInterstitial();
		showads();
		
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		
		adView2 = (AdView) this.findViewById(R.id.adView2);
		adView2.loadAd(new AdRequest.Builder().build());
		// This is the same preferences file the receiver and both TTS services read.
		sharedPref = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);

		tvRate=(TextView)findViewById(R.id.textView1);

		// If no rate has been saved yet, the label shows R.string.normal, which matches the 1.0
		// default TTS_call uses.
		tvRate.setText(sharedPref.getString("rateName", getResources().getString(R.string.normal)));		
		listView = (ListView) findViewById(R.id.listView1);

		// Order matters: chooseSpeechRate maps list positions to rates, so positions 0 to 4 run
		// from R.string.vslow to R.string.vfast.
		final ArrayList<String> speechRateList = new ArrayList<String>();

		speechRateList.add(getResources().getString(R.string.vslow));
		speechRateList.add(getResources().getString(R.string.slow));
		speechRateList.add(getResources().getString(R.string.normal));		
		speechRateList.add(getResources().getString(R.string.fast));
		speechRateList.add(getResources().getString(R.string.vfast));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.mylist,speechRateList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentAdapter,View view, int position, long id)
			{
				showads();
				// Both speaking services are stopped so any announcement in progress ends.
				// TTS_call reads "rate" right before each speak, so the next announcement uses the
				// new value.
				stopService(new Intent(Speech_Rates.this, TTS_sms.class));
				stopService(new Intent(Speech_Rates.this, TTS_call.class));
				chooseSpeechRate(position);
			}
		});	
	}
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();

	    interstitialAd.loadAd(adRequest);
	}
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
	/**
	 * Maps a list position to a rate where 1.0 is normal: 0 gives 0.5, 1 gives 0.75, 2 gives 1.0,
	 * 3 gives 1.5 and 4 gives 2.0. Each branch commits synchronously and then reads "rateName"
	 * back to refresh the label. A position outside 0 to 4 changes nothing.
	 */
	private void chooseSpeechRate(int position)
	{

		if(position==4)
		{
			prefEditor = sharedPref.edit();
			// For example, tapping the last row stores 2.0, which is twice the normal speaking
			// speed.
			prefEditor.putFloat("rate", 2.0f);
			prefEditor.putString("rateName", getResources().getString(R.string.vfast));
			prefEditor.commit();
			tvRate.setText(sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}
		else if(position==3)
		{
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 1.5f);
			prefEditor.putString("rateName", getResources().getString(R.string.fast));
			prefEditor.commit();

			tvRate.setText(sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}
		else if(position==2)
		{
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 1.0f);
			prefEditor.putString("rateName", getResources().getString(R.string.normal));
			prefEditor.commit();
			tvRate.setText(sharedPref.getString("rateName", getResources().getString(R.string.normal)));

		}
		else if(position==1)
		{
			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 0.75f);
			prefEditor.putString("rateName", getResources().getString(R.string.slow));
			prefEditor.commit();

			tvRate.setText(sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}
		else if(position==0 )
		{

			prefEditor = sharedPref.edit();
			prefEditor.putFloat("rate", 0.5f);
			prefEditor.putString("rateName", getResources().getString(R.string.vslow));
			prefEditor.commit();

			tvRate.setText(sharedPref.getString("rateName", getResources().getString(R.string.normal)));
		}


	}
	@Override
	public void onBackPressed() {
		// Tries to show an ad before the screen is left.
		showads();
		super.onBackPressed();
	}

}
