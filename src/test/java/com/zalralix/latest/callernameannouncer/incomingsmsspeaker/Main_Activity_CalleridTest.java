package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen, run as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class Main_Activity_CalleridTest {
	private ActivityController<Main_Activity_Callerid> controller;
	private Main_Activity_Callerid activity;
	private SharedPreferences sharedPref;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(Main_Activity_Callerid.class).setup();
		activity = controller.get();
		sharedPref = activity.getSharedPreferences("SpeakCallerName", 0);
	}

	private int background(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchTurnsTheModeOptionsOffAndLaterLaunchesKeepThem() {
		assertFalse(sharedPref.getBoolean("AnnouncewhileSilentMode", true));
		assertFalse(sharedPref.getBoolean("AnnouncewhileVibrationMode", true));
		assertFalse(sharedPref.getBoolean("ContactName", true));
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxContactName)).isChecked());
		assertEquals(R.drawable.on, background(R.id.btnCall));

		sharedPref.edit().putBoolean("ContactName", true).putBoolean("sms", false).commit();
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
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(row);
		return dialog;
	}

	@Test
	public void repeatAndDelayDialogsStoreTheChoice() {
		assertFalse(pick(R.id.textViewRepeat, 3).isShowing());
		assertEquals(3, sharedPref.getInt("RepeatSpeakingOption", -1));
		assertEquals(3, sharedPref.getInt("RepeatSpeakCount", -1));
		pick(R.id.textViewRepeat, 0);
		assertEquals(0, sharedPref.getInt("RepeatSpeakingOption", -1));
		assertEquals(100, sharedPref.getInt("RepeatSpeakCount", -1));

		assertFalse(pick(R.id.textViewDelay, 2).isShowing());
		assertEquals(2, sharedPref.getInt("DelaySpeakingOption", -1));
		assertEquals(2000, sharedPref.getInt("DelayInMilliSeconds", -1));
	}

	@Test
	public void navigationButtonsOpenTheirScreensAndResumeRestoresTheImages() {
		int[] buttons = { R.id.btnRingtone, R.id.btnVolume, R.id.btnSetting };
		int[] pressed = { R.drawable.pressed_music, R.drawable.pressed_sound, R.drawable.pressed_settinges };
		int[] normal = { R.drawable.musicicon, R.drawable.soundicon, R.drawable.settinges };
		Class<?>[] screens = { Edit_PreferenceS.class, Volume_Controls.class, Setting_Activity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(pressed[i], background(buttons[i]));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			controller.pause().resume();
			assertEquals(normal[i], background(buttons[i]));
		}
	}

	@Test
	public void secondBackPressShowsTheExitDialog() {
		activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		shadowOf(dialog).clickOnItem(2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancellingTheExitDialogFinishes() {
		activity.onBackPressed();
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
