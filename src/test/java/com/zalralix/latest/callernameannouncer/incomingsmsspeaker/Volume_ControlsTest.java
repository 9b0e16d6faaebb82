package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The volume screen, opened from the main screen's volume button.
 */
@RunWith(RobolectricTestRunner.class)
public class Volume_ControlsTest {

	private Activity openFromMainScreen() {
		Main_Activity_Callerid main = Robolectric.setupActivity(Main_Activity_Callerid.class);
		main.findViewById(R.id.btnVolume).performClick();
		return Robolectric.buildActivity(Volume_Controls.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void barsSetAndShowTheRingAndVoiceVolumes() {
		Activity screen = openFromMainScreen();
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		SeekBar ring = (SeekBar) screen.findViewById(R.id.seekBarRing);
		SeekBar voice = (SeekBar) screen.findViewById(R.id.seekBarVoice);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getMax());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), voice.getMax());

		ring.setProgress(2);
		voice.setProgress(5);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		screen = openFromMainScreen();
		assertEquals(2, ((SeekBar) screen.findViewById(R.id.seekBarRing)).getProgress());
		assertEquals(5, ((SeekBar) screen.findViewById(R.id.seekBarVoice)).getProgress());
	}
}
