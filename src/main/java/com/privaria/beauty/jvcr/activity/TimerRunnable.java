/*
 * Repeating task that writes the elapsed recording time to the time label and reposts itself every
 * second. It stops once the record state is null or off.
 */
package com.privaria.beauty.jvcr.activity;

/**
 * Shows the recording time, once a second while recording.
 */
final class TimerRunnable implements Runnable {
	private final FinderViewActivity activity;

	TimerRunnable(FinderViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (FinderViewActivity.recordState == null || FinderViewActivity.recordState.isOff()) {
			return;
		}
		FinderViewActivity.timeText.setText(activity.formatElapsedTime());
		// Removing first leaves at most one pending copy, so an extra call to run does not double
		// the ticks.
		activity.mainHandler.removeCallbacks(this);
		activity.mainHandler.postDelayed(this, 1000);
	}
}
