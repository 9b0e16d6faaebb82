/*
 * A service that speaks who is calling. onCreate creates the TextToSpeech engine. When onInit
 * reports success, it sets the language from "key1" and, if the "call" preference (default true)
 * allows, looks up MyCall_Receiver.incomingNumber in the contacts. A matched name is spoken
 * followed by the "is calling you" text. A number with no contact is announced as unknown unless
 * "ContactName" is set. Speech uses the "rate" preference and the utterance id "call", and the end
 * of the utterance stops the service; onDestroy releases the engine.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TTS_call extends Service implements TextToSpeech.OnInitListener,TextToSpeech.OnUtteranceCompletedListener 
{
	private TextToSpeech mTts;
	/**
	 * Set by MyCall_Receiver: true while ringing with a number, false once the call is idle or
	 * offhook.
	 */
	static boolean callRinging = true;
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
		try
		{
			if (status == TextToSpeech.SUCCESS) 
			{
				// The language code comes from "key1" and defaults to "eng".
				Locale locale=new Locale(sharedPref.getString("key1","eng"));
				// Any result other than exactly LANG_AVAILABLE, including country-level
				// availability, opens the engine's install screen for that language.
				if (mTts.isLanguageAvailable(locale)!=TextToSpeech.LANG_AVAILABLE)
				{
					// Asks the user to install the required language
					Intent installTTSIntent = new Intent();
					installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					ArrayList<String> languages = new ArrayList<String>();
					languages.add(sharedPref.getString("key1","eng"));
					installTTSIntent.putStringArrayListExtra("checkVoiceDataFor",languages);
					// A service has no task of its own, so the screen opens in a new one.
					installTTSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installTTSIntent);
				}
				int result =TextToSpeech.LANG_NOT_SUPPORTED;
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{

					result = mTts.setLanguage(locale);

				}
				else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
				{
					result = mTts.setLanguage(locale);
				}
				else
				{
					result = mTts.setLanguage(locale);
				}
				// Speaking goes ahead only when the language is neither missing data nor
				// unsupported.
				if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) 
				{
					mTts.setOnUtteranceCompletedListener(this);
					if(sharedPref.getBoolean("call", true)) 
					{
						getContactName(MyCall_Receiver.incomingNumber);
					}
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				}
			}			
		}
		catch(Exception e){}
	}
	@Override
	public void onUtteranceCompleted(String uttId) {
		// Every speak call in this service uses the id "call", so the service stops itself after
		// the first announcement finishes.
		stopSelf();
	}
	@Override
	public void onDestroy() 
	{
		if (mTts != null)
		{
			// The engine is stopped and shut down here so it does not outlive the service.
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
	// This function can be called to search the incoming number in the contact list 	
	public void getContactName(String phoneNumber)
	{
		// Stays the literal "" when no contact row matched; the unknown-caller check below relies
		// on that.
		String contactName="";
		// An utterance id makes the engine report completion to onUtteranceCompleted.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "call");
		try
		{
			// The number is URI-encoded because it becomes a path segment of the lookup URI.
			Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor phones = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},null,null,null);
			while (phones.moveToNext()) 
			{
				contactName=phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				// Asks the service to stop when the call is no longer ringing.
				if(!callRinging)
				{
					stopService(new Intent(TTS_call.this, TTS_call.class));	
				}					
				
					
				mTts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
				// Each matching row is spoken with QUEUE_FLUSH, so a later row can cut off an
				// earlier one.
				mTts.speak(phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))+" "+getResources().getString(R.string.is_calling_you), TextToSpeech.QUEUE_FLUSH, params);

			}
			phones.close();
		}
		catch(Exception e)
		{
			
		}
		// If we couldn t find the contact name in the contact list. 			
		if (!phoneNumber.equalsIgnoreCase("") && contactName=="") 
		{
			
			// The same ringing check is applied before announcing an unknown caller.
			if(!callRinging)
			{
				stopService(new Intent(TTS_call.this, TTS_call.class));
				
			}	
			mTts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
			// With "ContactName" true, unknown numbers are not spoken, and the notification with
			// id 0 is removed instead.
			if(!sharedPref.getBoolean("ContactName", false)) 
			{
			mTts.speak(getResources().getString(R.string.an_unknown) + " " + getResources().getString(R.string.is_calling_you), TextToSpeech.QUEUE_FLUSH, params);
			}else{
                 cancelNotification(0);
            }

		}
	}
	/**
	 * Removes the notification posted with this id; the only caller in this service passes 0.
	 */
	public void cancelNotification(int id){
	    if (Context.NOTIFICATION_SERVICE!=null) {
	        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	        nMgr.cancel(id);
	    }
	}
}
