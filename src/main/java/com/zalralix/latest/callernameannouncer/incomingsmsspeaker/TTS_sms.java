package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks who sent Incoming_SmS.senderNum and the text in Incoming_SmS.message, as "sms" and
 * "smsContent" ask, once the TTS engine is ready. It stops itself when the utterance finishes.
 */
public class TTS_sms extends Service implements TextToSpeech.OnInitListener,TextToSpeech.OnUtteranceCompletedListener 
{
	private TextToSpeech mTts;
	// Getting shared preference
	private SharedPreferences sharedPref; 
	@Override
	public void onCreate() 
	{
		mTts = new TextToSpeech(this, this);
		sharedPref= getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
	}
	@Override
	public void onInit(int status) 
	{
		if (status == TextToSpeech.SUCCESS) 
		{
			mTts.setLanguage(new Locale(sharedPref.getString("key1","eng")));
			mTts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			mTts.setOnUtteranceCompletedListener(this);
			speakMessage(Incoming_SmS.senderNum);
		}
	}
	@Override
	public void onUtteranceCompleted(String uttId) {
		// Stopping the service also stops and shuts down the engine in onDestroy.
		stopSelf();
	}
	@Override
	public void onDestroy() 
	{
		if (mTts != null)
		{
			mTts.stop();
			mTts.shutdown();
		}
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	// Looks the sender up in the contact list and speaks the sender and the text in one utterance
	public void speakMessage(String phoneNumber)
	{
		String contactName="";
		try
		{
			Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor phones = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},null,null,null);
			if (phones.moveToNext()) 
			{
				contactName=phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			phones.close();
		}
		catch(Exception e)
		{
			
		}
		// When the "ContactName" preference is true, messages from unknown senders are not
		// announced, and notification 0 is cancelled instead.
		if (contactName.equals("") && sharedPref.getBoolean("ContactName", false)) 
		{
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
			return;
		}
		String text="";
		if (sharedPref.getBoolean("sms", true)) 
		{
			text=(contactName.equals("") ? getResources().getString(R.string.an_unknown) : contactName)
					+ " " + getResources().getString(R.string.has_sent_message);
		}
		if (sharedPref.getBoolean("smsContent", true)) 
		{
			text+=" " + Incoming_SmS.message;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sms");
		mTts.speak(text.trim(), TextToSpeech.QUEUE_FLUSH, params);
	}
}
