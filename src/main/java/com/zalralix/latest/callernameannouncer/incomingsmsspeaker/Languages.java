/*
 * A screen for picking the speech language. It lists the text-to-speech languages the engine
 * reports, stores the choice in the SpeakCallerName preferences and speaks a confirmation in that
 * language. onCreate loads a banner ad and an interstitial ad, shows the stored language name and
 * creates the TextToSpeech engine; the list is filled only in onInit, after the engine has bound.
 * A tap stops the TTS_sms and TTS_call services, then choose writes key1, key2 and lang. The
 * interstitial is offered again on each pick and when leaving with back.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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
import java.util.Locale;

public class Languages extends Activity implements TextToSpeech.OnInitListener {

	AdView adView;
	/**
	 * One interstitial object is reused. It is loaded in onCreate and reloaded after every close
	 * through the listener set in showads.
	 */
	private InterstitialAd interstitialAd;
	ListView listView;
	AdView adView2;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor prefEditor;
	/**
	 * Created at the end of onCreate with this activity as its listener. Until onInit runs, the
	 * list has no adapter.
	 */
	TextToSpeech tts;
	TextView tvLang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languages);
		// Getting shared preferences
		sharedPref = this.getSharedPreferences("SpeakCallerName",
				Context.MODE_PRIVATE);
		// Initialize ads
		MobileAds.initialize(this, getString(R.string.app_id));
		// Define interstitial ad
		interstitialAd = new InterstitialAd(this);
		// set appropriate ad_id from strings.xml
		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		// load interstitial ad
		requestNewInterstitial();
		// showads method
		showads();
		// admob ad
		// load ads
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		// admob ad
		// load ads
		adView2 = (AdView) this.findViewById(R.id.adView2);
		adView2.loadAd(new AdRequest.Builder().build());
		// reference listview widget from xml file
		listView = (ListView) findViewById(R.id.listView1);
		// reference textview widget from xml file
		tvLang = (TextView) findViewById(R.id.textView1);
		// Before the engine is ready, the label shows the stored name, or English when nothing has
		// been chosen yet.
		tvLang.setText(sharedPref.getString("lang", "English"));
		// Once the engine binds, onInit is called on this activity. choose and onDestroy use this
		// same instance.
		tts = new TextToSpeech(this, this);
	}

	// load interstitial ad
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	// showads method
	private void showads() {
		// If the interstitial has not finished loading, another load is requested instead of
		// showing anything. On the first call from onCreate, a load was started just before.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			requestNewInterstitial();
		}
		// The listener is set again on every call, replacing the previous one. Each close triggers
		// a reload so that a later call can show an ad.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load next ad.
				requestNewInterstitial();
			}
		});
	}

	@Override
	public void onInit(int status) {
		ArrayList<String> languageList;
		String check = "";
		// Every locale the runtime knows is tried against the engine.
		Locale list[] = Locale.getAvailableLocales();
		languageList = new ArrayList<String>();
		for (Locale l : list) {
			// An exception for one locale is caught inside the loop, so only that locale is
			// skipped.
			try {
				int res = tts.isLanguageAvailable(l);
				// Only an exact LANG_AVAILABLE result counts, so results such as
				// LANG_COUNTRY_AVAILABLE are skipped.
				if (res == TextToSpeech.LANG_AVAILABLE) {
					// check holds the display language of the last locale that passed, whether or
					// not it was listed. A locale is skipped only when its name is contained in
					// that one, so repeats are removed only when they come one after another.
					if (!check.contains(l.getDisplayLanguage())) {
						check = l.getDisplayLanguage();
						// Each of the twelve tests compares against the display name of a
						// three-letter code in the device's current language, so the list shows
						// names as the device spells them. A name that matches more than one test
						// is added more than once.
						if (check.contains(new Locale("nld")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("ara")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("bul")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("deu")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("spa")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("fra")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("hin")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("rus")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("eng")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("zho")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("ita")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
						if (check.contains(new Locale("kor")
								.getDisplayLanguage())) {
							languageList.add(l.getDisplayLanguage());
						}
					}
				}
			} catch (Exception e) {

			}
		}
		// The adapter is built only here, after the engine has answered, using the R.layout.mylist
		// row layout.
		listView = (ListView) findViewById(R.id.listView1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				Languages.this, R.layout.mylist, languageList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String itemValue = (String) listView
						.getItemAtPosition(position);
				// The label changes first, so it is updated even if the name matches none of
				// choose's tests.
				tvLang.setText(itemValue);
				showads();
				// Both speaking services are stopped before choose speaks the confirmation.
				stopService(new Intent(Languages.this, TTS_sms.class));
				stopService(new Intent(Languages.this, TTS_call.class));
				choose(itemValue);
			}
		});
	}

	/**
	 * Tests the chosen name against the same twelve display names as onInit. Each match commits
	 * key1 (the three-letter code used to build the Locale), key2 and a lang label, then applies
	 * that language and the stored rate and speaks the confirmation. The blocks are not exclusive:
	 * if the name contains several of the names, each block runs in turn, the last write stays
	 * stored, and QUEUE_FLUSH cuts off the earlier confirmation.
	 */
	protected void choose(String check) {
		if (check.contains(new Locale("nld").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "nld");
			prefEditor.putString("key2", "NED");
			prefEditor.putString("lang", "Dutch");
			prefEditor.commit();
			// The language is read back from key1 right after commit, so the nld default does not
			// come into play here because key1 was just written.
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			// rate defaults to 1.0, the normal speed.
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			// QUEUE_FLUSH drops anything the engine was still saying, such as the confirmation for
			// an earlier tap.
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("ara").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "ara");
			prefEditor.putString("key2", "ARA");
			prefEditor.putString("lang", "Arabic");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("bul").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "bul");
			prefEditor.putString("key2", "BUL");
			prefEditor.putString("lang", "Bulgarian");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("deu").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "deu");
			prefEditor.putString("key2", "DEU");
			prefEditor.putString("lang", "German");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("spa").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "spa");
			prefEditor.putString("key2", "ESP");
			prefEditor.putString("lang", "Spanish");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("fra").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "fra");
			prefEditor.putString("key2", "FRA");
			prefEditor.putString("lang", "French");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("hin").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "hin");
			prefEditor.putString("key2", "HIN");
			prefEditor.putString("lang", "Hindi");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("rus").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "rus");
			prefEditor.putString("key2", "PYC");
			prefEditor.putString("lang", "Russian");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("eng").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "eng");
			prefEditor.putString("key2", "ENG");
			prefEditor.putString("lang", "English");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("zho").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "zho");
			prefEditor.putString("key2", "CHI");
			prefEditor.putString("lang", "Chinese");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("ita").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "ita");
			prefEditor.putString("key2", "ITA");
			prefEditor.putString("lang", "Italian");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
		if (check.contains(new Locale("kor").getDisplayLanguage())) {
			prefEditor = sharedPref.edit();
			prefEditor.putString("key1", "kor");
			prefEditor.putString("key2", "KOR");
			prefEditor.putString("lang", "Koreanic");
			prefEditor.commit();
			tts.setLanguage(new Locale(sharedPref.getString("key1", "nld")));
			tts.setSpeechRate(sharedPref.getFloat("rate", 1));
			tts.speak(
					getResources().getString(R.string.you_have_selected) + " "
							+ check, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	// The engine bound in onCreate is released with the screen.
	@Override
	protected void onDestroy() {
		// shutdown releases the engine, and any speech still playing stops.
		tts.shutdown();
		super.onDestroy();
	}

	// show an ad before going back
	@Override
	public void onBackPressed() {
		// showads returns at once, and the activity finishes right after, whether or not an ad
		// appeared.
		showads();
		super.onBackPressed();
	}
}
