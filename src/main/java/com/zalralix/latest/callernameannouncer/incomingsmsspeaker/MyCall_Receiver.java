/*
 * Reacts to phone-state broadcasts by setting the ring volume and driving the caller-name
 * announcement. When the phone rings with a known number, it sets the static TTS_call.callRinging
 * flag and starts a repeating alarm that fires Alarm_Receiver. On idle or offhook it clears that
 * flag, stops the TTS_call service and cancels the same alarm. The incoming number is kept in a
 * static field that TTS_call reads when it looks up the contact, so this receiver has to store it
 * before that lookup runs. The "Call_Is_Active" preference becomes true only when a call goes
 * offhook with a number.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class MyCall_Receiver extends BroadcastReceiver {
	private SharedPreferences sharedPref;
	Context ctx;
	Intent service_intent;
	 /**
	  * Reset to 1 at the start of every onReceive; nothing in this class reads it afterwards.
	  */
	 static int countRepeatSpeakingName = 1;
	/**
	 * Static so that TTS_call can read the number from the latest broadcast; any unhandled state
	 * sets it to "".
	 */
	static String incomingNumber;
	private SharedPreferences.Editor prefEditor;

	@Override
	public void onReceive(Context context, Intent intent) {
		AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// The "SpeakCallerName" file is the same one TTS_call and Speech_Rates use, so the "call",
		// "rate" and delay settings are shared across them.
		sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		service_intent = new Intent(context, TTS_call.class);
		countRepeatSpeakingName=1;
		// Obtaining the states of the call by the intent received
		if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
				TelephonyManager.EXTRA_STATE_RINGING)) {

			// Ring volume is 3 when the "call" preference is true and 7 otherwise. Without
			// FLAG_ALLOW_RINGER_MODES the volume changes leave silent and vibrate mode as they are.
			if(sharedPref.getBoolean("call", false))
			{
				myAudioManager.setStreamVolume(AudioManager.STREAM_RING,3,AudioManager.FLAG_PLAY_SOUND);
			}
			else
			{
				myAudioManager.setStreamVolume(AudioManager.STREAM_RING,7,AudioManager.FLAG_PLAY_SOUND);

			}

			incomingNumber = intent
					.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			// An absent or empty number gives nothing to look up, so any running announcement is
			// stopped instead of scheduling repeats.
			if(TextUtils.isEmpty(incomingNumber))
			{
				context.stopService(service_intent);
				
			}
			else
			{
				TTS_call.callRinging=true;
				Intent myIntent = new Intent(context,Alarm_Receiver.class);
				// Request code 0 with an Alarm_Receiver intent gives a PendingIntent equal to the
				// ones the idle and offhook branches build, which lets them cancel this alarm.
				PendingIntent pendingIntent=PendingIntent.getBroadcast(context,0,myIntent,0);
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				// The repeat interval is 4000 ms plus the stored delay, so a stored 2000 gives
				// 6000 ms; the first trigger is due at once.
				int delTime=4000+sharedPref.getInt("DelayInMilliSeconds",0);
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),delTime, pendingIntent);
			}
			prefEditor = sharedPref.edit();
			prefEditor.putBoolean("Call_Is_Active", false);
			prefEditor.commit();
			
		} else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
				TelephonyManager.EXTRA_STATE_IDLE)) {
			// Idle always restores the ring volume to 7, whatever was set while ringing.
			myAudioManager.setStreamVolume(AudioManager.STREAM_RING,7,AudioManager.FLAG_PLAY_SOUND);
			incomingNumber = intent
					.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if(incomingNumber=="")
			{
				TTS_call.callRinging=false;
				context.stopService(service_intent);
				
			}
			else
			{
				
				TTS_call.callRinging=false;
				context.stopService(service_intent);
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				Intent myIntent = new Intent(context,Alarm_Receiver.class);
				PendingIntent pendingIntent=PendingIntent.getBroadcast(context,0,myIntent,0);
				// This matches the alarm set while ringing, because the component and request code
				// 0 are the same.
				alarmManager.cancel(pendingIntent);
				context.stopService(service_intent);
			}
			
			 prefEditor = sharedPref.edit();
			prefEditor.putBoolean("Call_Is_Active", false);
			prefEditor.commit();
			
		}
		 else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
					TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			 myAudioManager.setStreamVolume(AudioManager.STREAM_RING, 7,AudioManager.FLAG_PLAY_SOUND);
			 
				incomingNumber = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if(TextUtils.isEmpty(incomingNumber))
				{
					TTS_call.callRinging=false;
					context.stopService(service_intent);
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("Call_Is_Active", false);
					prefEditor.commit();
					
				}
				else
				{
					// This is the only place "Call_Is_Active" becomes true, that is, when a call
					// goes offhook with a number.
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("Call_Is_Active", true);
					prefEditor.commit();
					
					TTS_call.callRinging=false;
					context.stopService(service_intent);
					AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					Intent myIntent = new Intent(context,Alarm_Receiver.class);
					PendingIntent pendingIntent=PendingIntent.getBroadcast(context,0,myIntent,0);
					alarmManager.cancel(pendingIntent);
					context.stopService(service_intent);
				}
			
		}
		 else
		 {
				// Any other phone state clears the shared number.
				incomingNumber ="";
				context.stopService(service_intent);
					
		}

	}
}
