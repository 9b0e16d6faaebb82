package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * The SMS announcement: Incoming_SmS fed an SMS_RECEIVED intent, TTS_sms, and stopping it from
 * Sweet_Dialog_Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {
	private Application app;
	private SharedPreferences sharedPref;
	private ShadowApplication shadowApp;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sharedPref = app.getSharedPreferences("SpeakCallerName", 0);
		shadowApp = shadowOf(app);
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ContactsStandIn.register();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	/** A GSM SMS-DELIVER PDU with no SMSC, an international sender and a 7-bit body. */
	static byte[] pdu(String sender, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = sender.substring(1);
		out.write(0);
		out.write(0x04);
		out.write(digits.length());
		out.write(0x91);
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2) {
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		out.write(new byte[] { 0, 0, 0x62, 0x10, 0x21, 0x01, 0, 0, 0 }, 0, 9);
		out.write(body.length());
		int bits = 0, acc = 0;
		for (char c : body.toCharArray()) {
			acc |= c << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>= 8) {
				out.write(acc & 0xFF);
			}
		}
		if (bits > 0) {
			out.write(acc);
		}
		return out.toByteArray();
	}

	/** Delivers an SMS_RECEIVED intent with one PDU for each part of the body. */
	private void receive(String sender, String... parts) {
		byte[][] pdus = new byte[parts.length][];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(sender, parts[i]);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", pdus);
		new Incoming_SmS().onReceive(app, intent);
	}

	private boolean ttsSmsStarted() {
		Intent started = shadowApp.getNextStartedService();
		return started != null && started.getComponent().getClassName().equals(TTS_sms.class.getName());
	}

	@Test
	public void messageFromAContactIsReadAloud() {
		receive(ContactsStandIn.CONTACT, "See you ", "at noon");
		assertTrue(ttsSmsStarted());
		assertNotNull(notifications.getNotification(0));
		ServiceController<TTS_sms> controller = Robolectric.buildService(TTS_sms.class);
		assertEquals("Alice has sent you a message See you at noon", CallAnnouncementTest.speakingService(controller).getLastSpokenText());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		sharedPref.edit().putBoolean("smsContent", false).commit();
		receive(ContactsStandIn.CONTACT, "See you at noon");
		assertTrue(ttsSmsStarted());
		assertEquals("Alice has sent you a message",
				CallAnnouncementTest.speakingService(Robolectric.buildService(TTS_sms.class)).getLastSpokenText());
	}

	@Test
	public void unknownSenderIsAnnouncedUnlessContactsOnly() {
		receive("+15559999", "Hi");
		assertEquals("An unknown number has sent you a message Hi",
				CallAnnouncementTest.speakingService(Robolectric.buildService(TTS_sms.class)).getLastSpokenText());

		sharedPref.edit().putBoolean("ContactName", true).commit();
		receive("+15559999", "Hi");
		assertNotNull(notifications.getNotification(0));
		assertNull(CallAnnouncementTest.speakingService(Robolectric.buildService(TTS_sms.class)).getLastSpokenText());
		assertNull(notifications.getNotification(0));
	}

	@Test
	public void activeCallAndSilentModeDecideWhetherItStarts() {
		CallAnnouncementTest.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, ContactsStandIn.CONTACT);
		receive(ContactsStandIn.CONTACT, "Hi");
		assertNull(shadowApp.getNextStartedService());
		assertNull(notifications.getNotification(0));

		sharedPref.edit().putBoolean("Call_Is_Active", false).putBoolean("AnnouncewhileSilentMode", false).commit();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		receive(ContactsStandIn.CONTACT, "Hi");
		assertNull(shadowApp.getNextStartedService());

		sharedPref.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
		receive(ContactsStandIn.CONTACT, "Hi");
		assertTrue(ttsSmsStarted());
		assertTrue(sharedPref.getBoolean("CurrentSilentState", false));
	}

	private void assertStopped(Sweet_Dialog_Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notifications.getNotification(0));
		Intent stopped = shadowOf(activity).getNextStoppedService();
		assertEquals(TTS_sms.class.getName(), stopped.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stopButtonBackKeyAndBackPressCancelTheNotificationAndStopTtsSms() {
		receive(ContactsStandIn.CONTACT, "Hi");
		Sweet_Dialog_Activity activity = Robolectric.setupActivity(Sweet_Dialog_Activity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertStopped(activity);

		receive(ContactsStandIn.CONTACT, "Hi");
		activity = Robolectric.setupActivity(Sweet_Dialog_Activity.class);
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertStopped(activity);

		receive(ContactsStandIn.CONTACT, "Hi");
		activity = Robolectric.setupActivity(Sweet_Dialog_Activity.class);
		activity.onBackPressed();
		assertStopped(activity);
	}
}
