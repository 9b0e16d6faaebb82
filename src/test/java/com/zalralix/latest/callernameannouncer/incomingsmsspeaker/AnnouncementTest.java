/*
 * Drives the app's receivers and services directly, with the Intents the platform would deliver,
 * and checks what they leave behind through Robolectric shadows: alarms, started and stopped
 * services, spoken text, stored preferences and notification 0. Each test first sets preferences
 * in the "SpeakCallerName" file that the code under test reads, then sends a phone-state or SMS
 * broadcast, then starts a speaking service by hand and fires its engine's init callback.
 * ContactsStandIn answers the contact lookups, so only CONTACT resolves to a name and any other
 * number counts as unknown.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HexFormat;
import java.util.Locale;

/**
 * The call and SMS announcements, fed as Android feeds them, and stopping the SMS one.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
	/**
	 * The only number the contacts provider resolves, to "Alice"; every other number takes the
	 * unknown-sender path.
	 */
	static final String CONTACT = "+15551234";

	/** The phone's contacts: PhoneLookup finds Alice at CONTACT. */
	public static class ContactsStandIn extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
			// PhoneLookup puts the encoded number in the last path segment, and getLastPathSegment
			// decodes it, so "+15551234" matches even though Uri.encode escapes the plus sign.
			if (CONTACT.equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] { "Alice" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;
	private SharedPreferences sharedPref;
	private AudioManager audio;
	private ShadowAlarmManager alarms;
	private ShadowApplication shadowApp;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sharedPref = app.getSharedPreferences("SpeakCallerName", 0);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		shadowApp = shadowOf(app);
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Registering under ContactsContract.AUTHORITY routes the PhoneLookup query in
		// TTS_sms.speakMessage to ContactsStandIn.query.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		// Gives the shadow engine a language it reports as available.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	/** Delivers a phone-state broadcast to MyCall_Receiver. */
	private void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		new MyCall_Receiver().onReceive(app, intent);
	}

	/** Creates the service and tells it that its engine is ready. */
	private static ShadowTextToSpeech speakingService(ServiceController<?> controller) {
		// create must come first: onCreate builds the TextToSpeech whose shadow is fetched next.
		// Calling onInit with SUCCESS then runs TTS_sms.onInit, which sets the language and rate
		// and speaks at once.
		controller.create();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	private String spoken(Class<? extends Service> service) {
		return speakingService(Robolectric.buildService(service)).getLastSpokenText();
	}

	private int alarmRestarts(int times) {
		// Clearing first means only the services started by these alarm broadcasts are counted.
		shadowApp.clearStartedServices();
		for (int i = 0; i < times; i++) {
			new Alarm_Receiver().onReceive(app, new Intent(app, Alarm_Receiver.class));
		}
		// Each restart must target TTS_call; the returned size is how many of the given alarm
		// firings actually restarted it.
		for (Intent next : shadowApp.getAllStartedServices()) {
			assertEquals(TTS_call.class.getName(), next.getComponent().getClassName());
		}
		return shadowApp.getAllStartedServices().size();
	}

	@Test
	public void ringingWithANumberSetsTheRingVolumeAndTheRepeatingAlarm() {
		// A ringing state with no number schedules no alarm.
		phoneState(EXTRA_STATE_RINGING, null);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		sharedPref.edit().putBoolean("call", true).putInt("DelayInMilliSeconds", 2000).commit();
		phoneState(EXTRA_STATE_RINGING, CONTACT);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The test expects a 6000 ms repeat interval from a stored delay of 2000 ms.
		assertEquals(6000, alarm.getIntervalMs());
		assertEquals(Alarm_Receiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// With "call" off, ringing leaves the ring stream at 7 rather than the 3 set when
		// announcing.
		sharedPref.edit().putBoolean("call", false).commit();
		phoneState(EXTRA_STATE_RINGING, CONTACT);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void alarmRestartsTheAnnouncementWithinTheCountAndRingerMode() {
		sharedPref.edit().putInt("RepeatSpeakCount", 2).commit();
		phoneState(EXTRA_STATE_RINGING, CONTACT);
		// RepeatSpeakCount 2 caps the restarts: four alarm firings start TTS_call only twice.
		assertEquals(2, alarmRestarts(4));

		sharedPref.edit().putBoolean("AnnouncewhileSilentMode", false)
				.putBoolean("AnnouncewhileVibrationMode", true).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		phoneState(EXTRA_STATE_RINGING, CONTACT);
		// Silent mode with AnnouncewhileSilentMode off yields no restart, while vibrate mode with
		// AnnouncewhileVibrationMode on yields one.
		assertEquals(0, alarmRestarts(1));
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertEquals(1, alarmRestarts(1));
	}

	@Test
	public void ttsCallSpeaksTheCallerEvenInAMissingLanguageOrAnUnknownUnlessContactsOnly() {
		phoneState(EXTRA_STATE_RINGING, CONTACT);
		ServiceController<TTS_call> controller = Robolectric.buildService(TTS_call.class);
		assertEquals("Alice is calling you", speakingService(controller).getLastSpokenText());
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());
		// The utterance-completed callback arrives only once the main looper runs, so the service
		// is still running before idle and has stopped itself after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		ShadowTextToSpeech.addLanguageAvailability(new Locale("ita"));
		sharedPref.edit().putString("key1", "ita").commit();
		assertEquals("Alice is calling you", spoken(TTS_call.class));
		// Even after switching key1 to "ita", the caller is still announced, and the
		// install-TTS-data activity is also expected to start.
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowApp.getNextStartedActivity().getAction());

		phoneState(EXTRA_STATE_RINGING, "+15559999");
		assertEquals("An unknown number is calling you", spoken(TTS_call.class));
		sharedPref.edit().putBoolean("ContactName", true).commit();
		// With ContactName on, an unknown caller gets no speech at all, so the last spoken text
		// stays null.
		assertNull(spoken(TTS_call.class));
	}

	@Test
	public void idleAndOffhookCancelTheAlarmAndStopTheAnnouncementAndOnlyANumberMarksACall() {
		String[] states = { TelephonyManager.EXTRA_STATE_IDLE, EXTRA_STATE_OFFHOOK };
		for (String state : states) {
			phoneState(EXTRA_STATE_RINGING, CONTACT);
			// Both IDLE and OFFHOOK after ringing must clear every alarm and stop TTS_call; only
			// OFFHOOK stores Call_Is_Active as true.
			phoneState(state, CONTACT);
			assertTrue(state, alarms.getScheduledAlarms().isEmpty());
			assertEquals(TTS_call.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
			assertEquals(state.equals(EXTRA_STATE_OFFHOOK),
					sharedPref.getBoolean("Call_Is_Active", false));
		}
		// The loop ends on OFFHOOK, which left Call_Is_Active true; an OFFHOOK without a number
		// stores it as false again, and the default of true in the check proves a false is stored.
		phoneState(EXTRA_STATE_OFFHOOK, null);
		assertFalse(sharedPref.getBoolean("Call_Is_Active", true));
	}

	/** SMS-DELIVER PDUs: "See you " and "at noon" from CONTACT, "Hi" from it and from +15559999. */
	static final String SEE_YOU = "000408915155214300006210210100000008d37219947fd741";
	static final String AT_NOON = "000408915155214300006210210100000007613ac8fd7ebb01";
	static final String HI = "000408915155214300006210210100000002c834";
	static final String HI_UNKNOWN = "000408915155999900006210210100000002c834";

	/** Delivers an SMS_RECEIVED intent that carries these PDUs. */
	private void receive(String... hex) {
		// The platform's SMS_RECEIVED broadcast carries raw PDUs as a byte array array under
		// "pdus", so each hex string is parsed into one entry before onReceive is called directly.
		byte[][] pdus = new byte[hex.length][];
		for (int i = 0; i < hex.length; i++) {
			pdus[i] = HexFormat.of().parseHex(hex[i]);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", pdus);
		new Incoming_SmS().onReceive(app, intent);
	}

	private boolean ttsSmsStarted() {
		// getNextStartedService removes the entry it returns, so each call checks one start; it
		// returns null when nothing was started.
		Intent started = shadowApp.getNextStartedService();
		return started != null && started.getComponent().getClassName().equals(TTS_sms.class.getName());
	}

	@Test
	public void messageIsReadAloudWithTheContactOrAnUnknownUnlessContactsOnly() {
		receive(SEE_YOU, AT_NOON);
		assertTrue(ttsSmsStarted());
		// The receiver posts notification 0 along with starting TTS_sms.
		assertNotNull(notifications.getNotification(0));
		ServiceController<TTS_sms> controller = Robolectric.buildService(TTS_sms.class);
		// Traced through speakMessage: the contact name "Alice", a space and the has_sent_message
		// text, then a space and the two PDU bodies joined as "See you at noon"; trim drops no
		// inner spaces.
		assertEquals("Alice has sent you a message See you at noon", speakingService(controller).getLastSpokenText());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		receive(HI_UNKNOWN);
		assertEquals("An unknown number has sent you a message Hi", spoken(TTS_sms.class));

		// With smsContent off, no message body is appended, so trim leaves "Alice has sent you a
		// message".
		sharedPref.edit().putBoolean("smsContent", false).commit();
		receive(HI);
		assertTrue(ttsSmsStarted());
		assertEquals("Alice has sent you a message", spoken(TTS_sms.class));

		sharedPref.edit().putBoolean("ContactName", true).commit();
		receive(HI_UNKNOWN);
		assertNotNull(notifications.getNotification(0));
		// speakMessage returns before speaking for an unknown sender when ContactName is on, and
		// cancels notification 0 instead, so the notification present just before is gone
		// afterwards.
		assertNull(spoken(TTS_sms.class));
		assertNull(notifications.getNotification(0));
	}

	@Test
	public void activeCallAndSilentModeDecideWhetherItStarts() {
		// OFFHOOK with a number marks a call active, so the incoming SMS starts no service and
		// posts no notification.
		phoneState(EXTRA_STATE_OFFHOOK, CONTACT);
		receive(HI);
		assertNull(shadowApp.getNextStartedService());
		assertNull(notifications.getNotification(0));

		sharedPref.edit().putBoolean("Call_Is_Active", false).putBoolean("AnnouncewhileSilentMode", false).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		receive(HI);
		assertNull(shadowApp.getNextStartedService());

		sharedPref.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
		receive(HI);
		assertTrue(ttsSmsStarted());
		// When announcing in silent mode, the receiver records CurrentSilentState as true.
		assertTrue(sharedPref.getBoolean("CurrentSilentState", false));
	}

	private void assertStopped(Sweet_Dialog_Activity activity) {
		// Idling lets the dialog's click or cancel handling run before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notifications.getNotification(0));
		// The stop request comes from the activity itself, so it is read from the activity's
		// shadow, not the application's.
		assertEquals(TTS_sms.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private Sweet_Dialog_Activity stopDialog() {
		// Receiving an SMS first posts notification 0, so the check can see the dialog cancel it.
		receive(HI);
		return Robolectric.setupActivity(Sweet_Dialog_Activity.class);
	}

	@Test
	public void stopButtonBackKeyAndBackPressCancelTheNotificationAndStopTtsSms() {
		Sweet_Dialog_Activity activity = stopDialog();
		// The positive button, a back key released on the dialog, and a back press on the activity
		// must each cancel the notification, stop TTS_sms and finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertStopped(activity);

		activity = stopDialog();
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertStopped(activity);

		activity = stopDialog();
		activity.onBackPressed();
		assertStopped(activity);
	}
}
