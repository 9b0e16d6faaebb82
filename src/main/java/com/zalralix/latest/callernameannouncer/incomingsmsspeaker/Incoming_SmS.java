/*
 * Reacts to incoming SMS broadcasts. It joins the message parts into the static message and
 * senderNum fields. Then, unless a call is flagged active, it restarts the TTS_sms service and
 * posts a notification, depending on the ringer mode and the stored preferences. Each branch also
 * records CurrentSilentState in the SpeakCallerName preferences, true only in silent mode, and the
 * normal branch and the allowed vibrate branch also set the ring stream volume. showNotification
 * posts a notification that opens Sweet_Dialog_Activity.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

public class Incoming_SmS extends BroadcastReceiver {
	final SmsManager sms = SmsManager.getDefault();
	// variable to hold sender number
	static String senderNum = null;
	// variable to hold incoming text message
	static String message = "";
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor prefEditor;
	/**
	 * These three flags are reloaded from preferences on every broadcast. Call_Is_Active defaults
	 * to false, and the two mode flags default to true.
	 */
	private boolean bolOnCall = false;
	private boolean bolOnSilent = false;
	private boolean bolOnVibration = false;
	AudioManager am;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Retrieve the sms message received
		Bundle bundle = intent.getExtras();
		// Getting shared preferences
		sharedPref = context.getSharedPreferences("SpeakCallerName",
				Context.MODE_PRIVATE);
		// get AudioManager to manage the volume
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// get call state
		bolOnCall = sharedPref.getBoolean("Call_Is_Active", false);
		// get does want notification message even when phone in silent mode
		bolOnSilent = sharedPref.getBoolean("AnnouncewhileSilentMode", true);
		// get does want notification message even when phone in vibration mode
		bolOnVibration = sharedPref.getBoolean("AnnouncewhileVibrationMode",
				true);
		// Any exception, such as one from a bundle without pdus, ends the handling silently. Steps
		// already done before it stay done.
		try {
			if (bundle != null) {
				// retrieve the incoming sms message
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				// A long SMS arrives as several PDUs; their bodies are joined into one message.
				message = "";
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					// Every part overwrites senderNum, so the address from the last part is kept.
					senderNum = currentMessage.getDisplayOriginatingAddress();
					message += currentMessage.getDisplayMessageBody();
				}
				// if phone not in use of call
				if (!bolOnCall) {
					// Reached only when no call is flagged active; otherwise nothing is spoken or
					// posted. Ringer modes other than silent, vibrate and normal fall to default
					// and do nothing.
					switch (am.getRingerMode()) {
					case AudioManager.RINGER_MODE_SILENT:
						if (bolOnSilent == true) {
							// The silent state is committed before the service starts, and
							// commit() writes synchronously, so the new value is stored by the
							// time startService is called.
							prefEditor = sharedPref.edit();
							prefEditor.putBoolean("CurrentSilentState", true);
							prefEditor.commit();
							// stopService followed by startService ends any running instance and
							// starts a fresh one for this message.
							context.stopService(new Intent(context,
									TTS_sms.class));
							context.startService(new Intent(context,
									TTS_sms.class));
							showNotification(context);
						}
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						if (bolOnVibration == true) {
							// The ring stream volume is set to 3 without FLAG_ALLOW_RINGER_MODES, so
							// the phone stays in vibrate mode.
							am.setStreamVolume(AudioManager.STREAM_RING, 3, AudioManager.FLAG_PLAY_SOUND);
							context.stopService(new Intent(context,
									TTS_sms.class));
							context.startService(new Intent(context,
									TTS_sms.class));
							showNotification(context);
							// In vibrate mode the false state is committed only after the service
							// has already been started.
							prefEditor = sharedPref.edit();
							prefEditor.putBoolean("CurrentSilentState", false);
							prefEditor.commit();
						}
						break;
					case AudioManager.RINGER_MODE_NORMAL:
						// Normal mode clears CurrentSilentState and sets the ring volume before
						// any preference check, so both happen even when nothing is spoken.
						prefEditor = sharedPref.edit();
						prefEditor.putBoolean("CurrentSilentState", false);
						prefEditor.commit();
						am.setStreamVolume(AudioManager.STREAM_RING, 3, 6);
						// smsContent (default true) is enough on its own to speak. When it is
						// false, both else branches test sms || smsContent, which reduces to sms,
						// so ContactName does not change the outcome. Example: with smsContent
						// false and sms false, no service is started and no notification is
						// posted.
						if (sharedPref.getBoolean("smsContent", true)) {
							context.stopService(new Intent(context,
									TTS_sms.class));
							context.startService(new Intent(context,
									TTS_sms.class));
							showNotification(context);
						} else if (sharedPref.getBoolean("ContactName", false)) {
							if (sharedPref.getBoolean("sms", true)
									|| sharedPref.getBoolean("smsContent", true)) {
								context.stopService(new Intent(context,
										TTS_sms.class));
								context.startService(new Intent(context,
										TTS_sms.class));
								showNotification(context);
							}
						} else if (!sharedPref.getBoolean("ContactName", false)) {
							if (sharedPref.getBoolean("sms", true)
									|| sharedPref.getBoolean("smsContent", true)) {
								context.stopService(new Intent(context,
										TTS_sms.class));
								context.startService(new Intent(context,
										TTS_sms.class));
								showNotification(context);
							}
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Every call uses notification id 0 and request code 0, so a new notification replaces the
	 * previous one instead of stacking.
	 */
	public void showNotification(Context context) {
		Intent intent = new Intent(context, Sweet_Dialog_Activity.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				0);
		@SuppressWarnings("deprecation")
		Notification mNotification = new Notification.Builder(
				context)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(
						context.getResources().getString(R.string.stop_announcement))
				.setSmallIcon(R.drawable.ic_launcher).setContentIntent(pIntent)
				.build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, mNotification);
	}
}
