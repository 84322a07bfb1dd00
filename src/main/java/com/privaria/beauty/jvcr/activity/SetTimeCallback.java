/*
 * Reply to the set-time command on the time sync screen. Rval 0 shows a success toast and finishes
 * the screen; any other value shows a failure toast and leaves the screen open to try again.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;

/**
 * The camera answered the set-time command.
 */
final class SetTimeCallback implements CommandCallback {
	private final TimeSyncActivity activity;

	SetTimeCallback(TimeSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public void completed(Message msg) throws Exception {
		// msg.obj must be a CommandResponse, or the cast throws.
		if (((CommandResponse) msg.obj).cameraMessage.getRval() == 0) {
			Toast.makeText(activity, R.string.time_sync_ok, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.time_sync_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
