/*
 * Repeats the caller-name announcement each time it is triggered. It restarts the TTS_call service
 * while a counter kept in MyCall_Receiver stays within the stored repeat limit, and only in the
 * ringer modes the user allowed.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class Alarm_Receiver extends BroadcastReceiver {

	private SharedPreferences sharedPref;
	Intent service_intent;
	AudioManager am;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Get saved values
		sharedPref = context.getSharedPreferences("SpeakCallerName",
				Context.MODE_PRIVATE);
		service_intent = new Intent(context, TTS_call.class);
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Normal mode always qualifies. Silent and vibrate each need their own preference, which
		// defaults to true. Any other ringer mode does nothing.
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			// The counter is checked and raised in one step. Example: with RepeatSpeakCount 3 and
			// the counter at 3, 3 <= 3 passes and the counter becomes 4. The next trigger then
			// fails, since 4 <= 3 is false.
			if (MyCall_Receiver.countRepeatSpeakingName <= sharedPref
					.getInt("RepeatSpeakCount", 100)) {
				MyCall_Receiver.countRepeatSpeakingName += 1;
				// Stopping first makes startService create a new service instance instead of
				// delivering to one that is still running.
				context.stopService(service_intent);
				context.startService(service_intent);
			}
			break;
		case AudioManager.RINGER_MODE_SILENT:
			if (sharedPref.getBoolean("AnnouncewhileSilentMode", true)) {
				if (MyCall_Receiver.countRepeatSpeakingName <= sharedPref
						.getInt("RepeatSpeakCount", 100)) {
					MyCall_Receiver.countRepeatSpeakingName += 1;
					context.stopService(service_intent);
					context.startService(service_intent);
				}
			}
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			if (sharedPref.getBoolean("AnnouncewhileVibrationMode", true)) {
				if (MyCall_Receiver.countRepeatSpeakingName <= sharedPref
						.getInt("RepeatSpeakCount", 100)) {
					MyCall_Receiver.countRepeatSpeakingName += 1;
					context.stopService(service_intent);
					context.startService(service_intent);
				}
			}
			break;
		}
	}
}
