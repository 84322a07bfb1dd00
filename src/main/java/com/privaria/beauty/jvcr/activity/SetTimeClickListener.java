package com.privaria.beauty.jvcr.activity;

import android.view.View;

/**
 * The set-time button: sends the picked date and time to the camera.
 */
final class SetTimeClickListener implements View.OnClickListener {
	private final TimeSyncActivity activity;

	SetTimeClickListener(TimeSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TimeSyncActivity.setTimeSync(activity);
	}
}
