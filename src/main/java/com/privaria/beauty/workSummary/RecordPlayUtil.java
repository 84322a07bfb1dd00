/*
 * Keeps at most one MediaPlayer in a static field. Each call releases the previous player, then
 * prepares the URL asynchronously and starts playback when it is ready. On completion, or when
 * setDataSource fails, the field is cleared if it still holds that player, the caller's listener
 * runs, and the player is released.
 */
package com.privaria.beauty.workSummary;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one recording of a summary from its URL; a new sound stops the one playing.
 */
public class RecordPlayUtil {
	private static MediaPlayer player;

	public static void playSound(String url, final MediaPlayer.OnCompletionListener listener) {
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A player that a newer call already replaced must not clear the newer one from
				// the field.
				if (player == mp) {
					player = null;
				}
				if (listener != null) {
					listener.onCompletion(mp);
				}
				mp.release();
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			MediaPlayer failed = player;
			player = null;
			if (listener != null) {
				listener.onCompletion(failed);
			}
			failed.release();
		}
	}
}
