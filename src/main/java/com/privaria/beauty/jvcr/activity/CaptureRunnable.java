/*
 * Toggles captureText between visible and invisible every 500 ms on the activity's mainHandler
 * while continueState is set and not off.
 */
package com.privaria.beauty.jvcr.activity;

import android.view.View;

/**
 * Blinks the capture label while a continuous capture runs.
 */
final class CaptureRunnable implements Runnable {
	private final FinderViewActivity activity;

	CaptureRunnable(FinderViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When continueState is null or off, the loop stops rescheduling and the label keeps its
		// last visibility.
		if (FinderViewActivity.continueState == null || FinderViewActivity.continueState.isOff()) {
			return;
		}
		FinderViewActivity.captureText.setVisibility(
				FinderViewActivity.captureText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		// Removing pending copies before posting keeps one scheduled run, so a second start cannot
		// double the blink rate.
		activity.mainHandler.removeCallbacks(this);
		activity.mainHandler.postDelayed(this, 500);
	}
}
