/*
 * Launches the main screen with Robolectric and works its controls, checking the preferences they
 * write to "SpeakCallerName" and the images their buttons show. Later tests open the screens it
 * reaches: settings, languages, speech rates, sound choices and volume. They check the values
 * those screens store for TTS_sms and the other services, such as key1 for the engine's Locale and
 * rate for its speech rate. Which image a view shows is read from the resource id its background
 * drawable was created from.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The main screen, run as the launcher starts it, and the screens that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Main_Activity_CalleridTest {
	private ActivityController<Main_Activity_Callerid> controller;
	private Main_Activity_Callerid activity;
	private SharedPreferences sharedPref;

	@Before
	public void launch() {
		// setup runs create, start and resume, as a launcher start would.
		controller = Robolectric.buildActivity(Main_Activity_Callerid.class).setup();
		activity = controller.get();
		// The same preference file TTS_sms reads, so values seen here are the ones the announcers
		// use.
		sharedPref = activity.getSharedPreferences("SpeakCallerName", 0);
	}

	private int background(int id) {
		// Compares drawable resource ids, since the buttons signal on/off and pressed states only
		// by their background.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchTurnsTheModeOptionsOffAndLaterLaunchesKeepThem() {
		// Reading with a default of true and getting false shows the first launch stores these
		// three options as false, not that they are merely absent.
		assertFalse(sharedPref.getBoolean("AnnouncewhileSilentMode", true));
		assertFalse(sharedPref.getBoolean("AnnouncewhileVibrationMode", true));
		assertFalse(sharedPref.getBoolean("ContactName", true));
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxContactName)).isChecked());
		assertEquals(R.drawable.on, background(R.id.btnCall));

		sharedPref.edit().putBoolean("ContactName", true).putBoolean("sms", false).commit();
		// A second launch must keep stored values rather than reset them: ContactName stays true
		// and its box checked, and btnSMS shows the off image because sms is false.
		activity = Robolectric.buildActivity(Main_Activity_Callerid.class).setup().get();
		assertTrue(sharedPref.getBoolean("ContactName", false));
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxContactName)).isChecked());
		assertEquals(R.drawable.off, background(R.id.btnSMS));
	}

	@Test
	public void announceButtonsFlipTheirSettingAndImage() {
		int[] buttons = { R.id.btnCall, R.id.btnSMS, R.id.btnContentSMS };
		String[] keys = { "call", "sms", "smsContent" };
		for (int i = 0; i < buttons.length; i++) {
			// Each announce button flips its key from the default true to false with the off
			// image, and a second click flips both back.
			activity.findViewById(buttons[i]).performClick();
			assertFalse(keys[i], sharedPref.getBoolean(keys[i], true));
			assertEquals(R.drawable.off, background(buttons[i]));
			activity.findViewById(buttons[i]).performClick();
			assertTrue(keys[i], sharedPref.getBoolean(keys[i], false));
			assertEquals(R.drawable.on, background(buttons[i]));
		}
	}

	@Test
	public void rowsAndCheckboxesFlipTheModeSettings() {
		int[] rows = { R.id.forth, R.id.forth_second, R.id.forth_third };
		int[] boxes = { R.id.checkBoxAnnounceOnSilentMode, R.id.checkBoxAnnounceOnVibrationMode,
				R.id.checkBoxContactName };
		String[] keys = { "AnnouncewhileSilentMode", "AnnouncewhileVibrationMode", "ContactName" };
		for (int i = 0; i < rows.length; i++) {
			CheckBox box = (CheckBox) activity.findViewById(boxes[i]);
			// Clicking a row sets its key true and checks its box; clicking the box clears the
			// key; two row clicks then return it to false and unchecked.
			activity.findViewById(rows[i]).performClick();
			assertTrue(keys[i], sharedPref.getBoolean(keys[i], false));
			assertTrue(keys[i], box.isChecked());
			box.performClick();
			assertFalse(keys[i], sharedPref.getBoolean(keys[i], true));
			activity.findViewById(rows[i]).performClick();
			activity.findViewById(rows[i]).performClick();
			assertFalse(keys[i], sharedPref.getBoolean(keys[i], true));
			assertFalse(keys[i], box.isChecked());
		}
	}

	private AlertDialog pick(int textView, int row) {
		activity.findViewById(textView).performClick();
		// The row click opens a list dialog, and clickOnItem chooses the entry at that index.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(row);
		return dialog;
	}

	@Test
	public void repeatAndDelayDialogsStoreTheChoice() {
		// Choosing an entry dismisses the dialog; row 3 stores option 3 and a count of 3.
		assertFalse(pick(R.id.textViewRepeat, 3).isShowing());
		assertEquals(3, sharedPref.getInt("RepeatSpeakingOption", -1));
		assertEquals(3, sharedPref.getInt("RepeatSpeakCount", -1));
		pick(R.id.textViewRepeat, 0);
		assertEquals(0, sharedPref.getInt("RepeatSpeakingOption", -1));
		// Row 0 stores option 0 but a count of 100, so the count does not always equal the row
		// index.
		assertEquals(100, sharedPref.getInt("RepeatSpeakCount", -1));

		assertFalse(pick(R.id.textViewDelay, 2).isShowing());
		assertEquals(2, sharedPref.getInt("DelaySpeakingOption", -1));
		// Delay row 2 maps to 2000 ms, the value the call receiver reads as DelayInMilliSeconds.
		assertEquals(2000, sharedPref.getInt("DelayInMilliSeconds", -1));
	}

	@Test
	public void navigationButtonsOpenTheirScreensAndResumeRestoresTheImagesAndSettingsOpensItsTwo() {
		int[] buttons = { R.id.btnRingtone, R.id.btnVolume, R.id.btnSetting };
		int[] pressed = { R.drawable.pressed_music, R.drawable.pressed_sound, R.drawable.pressed_settinges };
		int[] normal = { R.drawable.musicicon, R.drawable.soundicon, R.drawable.settinges };
		Class<?>[] screens = { Edit_PreferenceS.class, Volume_Controls.class, Setting_Activity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// The pressed image shows right after the click, while the matching screen is started.
			assertEquals(pressed[i], background(buttons[i]));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Pausing and resuming must put the normal image back, otherwise the button would stay
			// pressed after returning.
			controller.pause().resume();
			assertEquals(normal[i], background(buttons[i]));
		}

		Setting_Activity screen = Robolectric.setupActivity(Setting_Activity.class);
		screen.findViewById(R.id.button_Languages).performClick();
		assertEquals(Languages.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.button_Speech_Rate).performClick();
		assertEquals(Speech_Rates.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondBackPressShowsTheExitDialogWhoseQuitAndCancelFinish() {
		activity.onBackPressed();
		// The first back press alone shows no dialog; only the second one does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		shadowOf(dialog).clickOnItem(2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Item 2 shares through a chooser that wraps an ACTION_SEND intent, and it leaves the
		// activity running.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertFalse(activity.isFinishing());

		// Once the dialog has been shown, a single further press shows it again; item 3 then
		// finishes the activity.
		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(Main_Activity_Callerid.class);
		activity.onBackPressed();
		activity.onBackPressed();
		// Cancelling the dialog also finishes, but only after the main looper runs the cancel
		// handling.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a display name string; the list holds them in adapter order.
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	@Test
	public void languagesListsTheEnginesLanguagesAndPickingOneIsStoredAndSpoken() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(Locale.ITALY);
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
		// Three locales are available to the engine, yet the list check below expects only English
		// and Italian.
		Languages screen = Robolectric.setupActivity(Languages.class);
		TextView label = (TextView) screen.findViewById(R.id.textView1);
		assertEquals("English", label.getText().toString());
		ShadowTextToSpeech tts = shadowOf(screen.tts);
		// The list is built only after the engine reports it is ready, so onInit must fire before
		// the rows are read.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> rows = rows(list);
		// Compared as sets because the test does not fix the row order.
		assertEquals(new HashSet<String>(Arrays.asList("English", "Italian")), new HashSet<String>(rows));

		shadowOf(list).performItemClick(rows.indexOf("Italian"));
		// key1 "ita" is what TTS_sms passes to new Locale when it sets the engine's language,
		// matching the language this screen's engine switched to.
		assertEquals("ita", sharedPref.getString("key1", null));
		assertEquals("ITA", sharedPref.getString("key2", null));
		assertEquals("Italian", sharedPref.getString("lang", null));
		assertEquals("Italian", label.getText().toString());
		assertEquals("You have selected Italian", tts.getLastSpokenText());
		assertEquals(new Locale("ita"), tts.getCurrentLanguage());
	}

	@Test
	public void speechRatesStoreTheChosenRate() {
		Speech_Rates screen = Robolectric.setupActivity(Speech_Rates.class);
		TextView label = (TextView) screen.findViewById(R.id.textView1);
		assertEquals("Normal", label.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> names = rows(list);
		assertEquals(Arrays.asList("Very slow", "Slow", "Normal", "Fast", "Very fast"), names);
		// The five names map in order to these rates; TTS_sms reads "rate" with 1.0, "Normal", as
		// its default.
		float[] rates = { 0.5f, 0.75f, 1.0f, 1.5f, 2.0f };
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

	private void choose(String id) {
		// Sound choices live in the default shared preferences, not in "SpeakCallerName".
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		for (String key : KEYS) {
			// Each key gets its own made-up media URI, so a wrong mapping from key to sound type
			// would show up as a mismatch.
			editor.putString(key, MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + key + id);
		}
		editor.commit();
	}

	private void assertDefaults(String id) {
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + KEYS[i] + id,
					String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(activity, TYPES[i])));
		}
	}

	@Test
	public void chosenSoundsAloneBecomeTheSystemDefaultsOnResumeAndPause() {
		ActivityController<Edit_PreferenceS> controller = Robolectric.buildActivity(Edit_PreferenceS.class).setup();
		for (int i = 0; i < KEYS.length; i++) {
			// Each RingtonePreference's type must match the system default it feeds; no default
			// exists before any choice is made.
			assertEquals(TYPES[i], ((RingtonePreference) controller.get().findPreference(KEYS[i])).getRingtoneType());
			assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, TYPES[i]));
		}
		choose("1");
		// Pausing applies choice "1" as the system defaults, and resuming later applies choice
		// "2".
		controller.pause();
		assertDefaults("1");
		choose("2");
		controller.resume();
		assertDefaults("2");
	}

	@Test
	public void volumeBarsSetAndShowTheRingAndVoiceVolumes() {
		Activity screen = Robolectric.setupActivity(Volume_Controls.class);
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		SeekBar ring = (SeekBar) screen.findViewById(R.id.seekBarRing);
		SeekBar voice = (SeekBar) screen.findViewById(R.id.seekBarVoice);
		// Volume_Controls.bindVolume sets each bar's maximum to its stream's maximum: ring for
		// one, music, which carries the spoken announcements, for the other.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getMax());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), voice.getMax());

		// Setting progress fires onProgressChanged, which writes the stream volume directly.
		ring.setProgress(2);
		voice.setProgress(5);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A fresh screen reads the current stream volumes back into its bars.
		screen = Robolectric.setupActivity(Volume_Controls.class);
		assertEquals(2, ((SeekBar) screen.findViewById(R.id.seekBarRing)).getProgress());
		assertEquals(5, ((SeekBar) screen.findViewById(R.id.seekBarVoice)).getProgress());
	}
}
