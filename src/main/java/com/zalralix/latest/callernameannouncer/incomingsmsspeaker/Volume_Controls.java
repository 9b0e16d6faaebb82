package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

/**
 * Volume screen: one bar for the ring volume and one for the voice of the announcements, which
 * TextToSpeech speaks on the music stream.
 */
public class Volume_Controls extends Activity {
	AudioManager am;
	SeekBar seekBarRing, seekBarVoice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_controls);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		seekBarRing = (SeekBar) findViewById(R.id.seekBarRing);
		seekBarVoice = (SeekBar) findViewById(R.id.seekBarVoice);
		bindVolume(seekBarRing, AudioManager.STREAM_RING);
		bindVolume(seekBarVoice, AudioManager.STREAM_MUSIC);
	}
	/**
	 * The bar shows the stream's volume out of its maximum, and moving it sets that stream's
	 * volume.
	 */
	private void bindVolume(SeekBar seekBar, final int stream) {
		seekBar.setMax(am.getStreamMaxVolume(stream));
		seekBar.setProgress(am.getStreamVolume(stream));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				am.setStreamVolume(stream, progress, 0);
			}
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}
}
