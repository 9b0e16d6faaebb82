/*
 * A preference screen built from R.xml.preferences whose saved ringtone, notification and alarm
 * choices are copied into the system's default sounds. The copy runs in both onResume and onPause,
 * so values picked while the screen is open take effect when the user leaves it, and they are
 * written again each time the screen reappears. The values are read from the default
 * SharedPreferences, where PreferenceActivity stores this screen's values, not from the app's
 * SpeakCallerName file.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Edit_PreferenceS extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A key that was never stored leaves its system default as it is.
		Uri path = Uri.parse(prefs.getString("ringtone", "<unset>"));
		if (prefs.contains("ringtone")) {
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_RINGTONE, path);
		}
		// The "<unset>" placeholder is parsed even when the key is missing, but it is passed on
		// only if contains() succeeds.
		path = Uri
				.parse(prefs.getString("notification", "<unset>"));
		if (prefs.contains("notification")) {
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_NOTIFICATION, path);
		}
		path = Uri.parse(prefs.getString("alarm", "<unset>"));
		if (prefs.contains("alarm")) {
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_ALARM, path);
		}
	}

	@Override
	protected void onPause() {
		// These are the same three writes as in onResume. Each key is checked separately, so a
		// missing sound leaves only that sound type untouched.
		super.onPause();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Uri path = Uri.parse(prefs.getString("ringtone", "<unset>"));
		if (prefs.contains("ringtone")) {
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_RINGTONE, path);
		}
		path = Uri
				.parse(prefs.getString("notification", "<unset>"));
		if (prefs.contains("notification")) {
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_NOTIFICATION, path);
		}
		path = Uri.parse(prefs.getString("alarm", "<unset>"));
		if (prefs.contains("alarm")) {
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_ALARM, path);
		}
	}
}
