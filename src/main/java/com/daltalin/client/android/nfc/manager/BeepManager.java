/*
 * Plays the beep resource once per call. Each call creates its own MediaPlayer, which releases
 * itself when playback completes, so overlapping calls play independently and no player is kept in
 * a field.
 */
package com.daltalin.client.android.nfc.manager;

import android.app.Activity;
import android.media.MediaPlayer;

import com.daltalin.client.android.nfc.R;

/**
 * 读到NFC标签时播放提示音 res/raw/beep
 */
public class BeepManager {

	private Activity activity;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	public void playBeepSound() {
		// create returns null when the sound cannot be prepared; the read still goes on.
		MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing here frees the player's native resources; without it, every beep
					// would leave one player behind.
					mp.release();
				}
			});
			mediaPlayer.start();
		}
	}
}
