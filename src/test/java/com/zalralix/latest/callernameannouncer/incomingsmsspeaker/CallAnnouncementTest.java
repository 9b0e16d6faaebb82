package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * The call announcement: MyCall_Receiver, Alarm_Receiver and TTS_call, fed as Android feeds them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {
	private Application app;
	private SharedPreferences sharedPref;
	private AudioManager audio;
	private ShadowAlarmManager alarms;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sharedPref = app.getSharedPreferences("SpeakCallerName", 0);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		shadowApp = shadowOf(app);
		ContactsStandIn.register();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	/** Delivers a phone-state broadcast to MyCall_Receiver. */
	static void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		new MyCall_Receiver().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	private int alarmRestarts(int times) {
		while (shadowApp.getNextStartedService() != null) {
		}
		for (int i = 0; i < times; i++) {
			new Alarm_Receiver().onReceive(app, new Intent(app, Alarm_Receiver.class));
		}
		int started = 0;
		for (Intent next; (next = shadowApp.getNextStartedService()) != null; started++) {
			assertEquals(TTS_call.class.getName(), next.getComponent().getClassName());
		}
		return started;
	}

	/** Creates the service and tells it that its engine is ready. */
	static ShadowTextToSpeech speakingService(ServiceController<?> controller) {
		controller.create();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	@Test
	public void ringingSetsTheRingVolumeAndTheRepeatingAlarm() {
		sharedPref.edit().putBoolean("call", true).putInt("DelayInMilliSeconds", 2000).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsStandIn.CONTACT);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(6000, alarm.getIntervalMs());
		assertEquals(Alarm_Receiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		sharedPref.edit().putBoolean("call", false).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsStandIn.CONTACT);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void alarmRestartsTheAnnouncementWithinTheCountAndRingerMode() {
		sharedPref.edit().putInt("RepeatSpeakCount", 2).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsStandIn.CONTACT);
		assertEquals(2, alarmRestarts(4));

		sharedPref.edit().putBoolean("AnnouncewhileSilentMode", false)
				.putBoolean("AnnouncewhileVibrationMode", true).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsStandIn.CONTACT);
		assertEquals(0, alarmRestarts(1));
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertEquals(1, alarmRestarts(1));
	}

	@Test
	public void ttsCallSpeaksTheCallerAndStopsWhenDone() {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsStandIn.CONTACT);
		ServiceController<TTS_call> controller = Robolectric.buildService(TTS_call.class);
		ShadowTextToSpeech tts = speakingService(controller);
		assertEquals("Alice is calling you", tts.getLastSpokenText());
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void ttsCallAsksForAMissingLanguageAndStillAnnounces() {
		ShadowTextToSpeech.addLanguageAvailability(new Locale("ita"));
		sharedPref.edit().putString("key1", "ita").commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsStandIn.CONTACT);
		assertEquals("Alice is calling you",
				speakingService(Robolectric.buildService(TTS_call.class)).getLastSpokenText());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowApp.getNextStartedActivity().getAction());
	}

	@Test
	public void ttsCallAnnouncesUnknownCallersUnlessContactsOnly() {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15559999");
		assertEquals("An unknown number is calling you",
				speakingService(Robolectric.buildService(TTS_call.class)).getLastSpokenText());

		sharedPref.edit().putBoolean("ContactName", true).commit();
		assertNull(speakingService(Robolectric.buildService(TTS_call.class)).getLastSpokenText());
	}

	@Test
	public void idleAndOffhookCancelTheAlarmAndStopTheAnnouncement() {
		String[] states = { TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_OFFHOOK };
		for (String state : states) {
			phoneState(TelephonyManager.EXTRA_STATE_RINGING, ContactsStandIn.CONTACT);
			phoneState(state, ContactsStandIn.CONTACT);
			assertTrue(state, alarms.getScheduledAlarms().isEmpty());
			assertEquals(TTS_call.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
			assertEquals(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK),
					sharedPref.getBoolean("Call_Is_Active", false));
		}
	}

	@Test
	public void ringingAndOffhookWithoutANumberStartNoAlarmAndMarkNoCall() {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertFalse(sharedPref.getBoolean("Call_Is_Active", true));
	}
}
