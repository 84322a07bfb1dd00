package com.privaria.beauty.jvcr.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Keeps the viewfinder's live view running while the screen shows it: paused during a capture,
 * resumed afterwards, released when the screen goes away.
 */
public class ScreenHelper {
	private final Activity activity;
	private boolean playing;
	private boolean released;

	public ScreenHelper(Activity activity) {
		this.activity = activity;
		playing = true;
	}

	public void pause() {
		playing = false;
		Log.d("ScreenHelper", "pause " + activity.getLocalClassName());
	}

	public void resume() {
		if (!released) {
			playing = true;
		}
	}

	public void release() {
		playing = false;
		released = true;
	}

	public boolean isPlaying() {
		return playing;
	}
}
