package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The settings screen and the language, speech rate and ringtone screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	@Test
	public void settingButtonsOpenLanguagesAndSpeechRates() {
		Setting_Activity screen = Robolectric.setupActivity(Setting_Activity.class);
		screen.findViewById(R.id.button_Languages).performClick();
		assertEquals(Languages.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.button_Speech_Rate).performClick();
		assertEquals(Speech_Rates.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void languagesListsTheEnginesLanguagesAndPickingOneIsStoredAndSpoken() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(Locale.ITALY);
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
		Languages screen = Robolectric.setupActivity(Languages.class);
		TextView label = (TextView) screen.findViewById(R.id.textView1);
		assertEquals("English", label.getText().toString());
		ShadowTextToSpeech tts = shadowOf(screen.tts);
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> rows = rows(list);
		assertEquals(new HashSet<String>(Arrays.asList("English", "Italian")), new HashSet<String>(rows));

		shadowOf(list).performItemClick(rows.indexOf("Italian"));
		SharedPreferences sharedPref = screen.getSharedPreferences("SpeakCallerName", 0);
		assertEquals("ita", sharedPref.getString("key1", null));
		assertEquals("ITA", sharedPref.getString("key2", null));
		assertEquals("Italian", sharedPref.getString("lang", null));
		assertEquals("Italian", label.getText().toString());
		assertEquals("You have selected Italian", tts.getLastSpokenText());
		assertEquals(new Locale("ita"), tts.getCurrentLanguage());

		CallAnnouncementTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15559999");
		ShadowTextToSpeech call = CallAnnouncementTest.speakingService(Robolectric.buildService(TTS_call.class));
		assertEquals(new Locale("ita"), call.getCurrentLanguage());
	}

	@Test
	public void speechRatesStoreTheChosenRate() {
		Speech_Rates screen = Robolectric.setupActivity(Speech_Rates.class);
		TextView label = (TextView) screen.findViewById(R.id.textView1);
		assertEquals("Normal", label.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> names = rows(list);
		assertEquals(Arrays.asList("Very slow", "Slow", "Normal", "Fast", "Very fast"), names);
		float[] rates = { 0.5f, 0.75f, 1.0f, 1.5f, 2.0f };
		SharedPreferences sharedPref = screen.getSharedPreferences("SpeakCallerName", 0);
		for (int i = 0; i < rates.length; i++) {
			shadowOf(list).performItemClick(i);
			assertEquals(rates[i], sharedPref.getFloat("rate", 0), 0);
			assertEquals(names.get(i), sharedPref.getString("rateName", null));
			assertEquals(names.get(i), label.getText().toString());
		}
	}

	private static final String[] KEYS = { "ringtone", "notification", "alarm" };
	private static final int[] TYPES = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
			RingtoneManager.TYPE_ALARM };

	private static void choose(String id) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String key : KEYS) {
			editor.putString(key, MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + key + id);
		}
		editor.commit();
	}

	private static void assertDefaults(String id) {
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + KEYS[i] + id,
					String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), TYPES[i])));
		}
	}

	@Test
	public void chosenSoundsAloneBecomeTheSystemDefaultsOnResumeAndPause() {
		ActivityController<Edit_PreferenceS> controller = Robolectric.buildActivity(Edit_PreferenceS.class).setup();
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(TYPES[i], ((RingtonePreference) controller.get().findPreference(KEYS[i])).getRingtoneType());
			assertNull(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), TYPES[i]));
		}
		choose("1");
		controller.pause();
		assertDefaults("1");
		choose("2");
		controller.resume();
		assertDefaults("2");
	}
}
