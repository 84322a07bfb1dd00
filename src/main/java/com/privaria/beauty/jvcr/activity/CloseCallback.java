/*
 * Command callback for the answer to closing the session, run as the firmware screen goes away.
 * When the download helper reports that a release is needed, it releases the data channel with the
 * application context and then closes it. Otherwise it does nothing.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Message;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The session closed as the screen went away: release the data channel.
 */
final class CloseCallback implements CommandCallback {
	/**
	 * The firmware upgrade screen; only its application context is used here.
	 */
	private final FwUpgradeActivity activity;

	CloseCallback(FwUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void completed(Message msg) throws Exception {
		CameraMessage reply = ((CommandResponse) msg.obj).cameraMessage;
		if (com.privaria.beauty.jvcr.download.DownloadHelper.isReleaseNeeded()) {
			// Release comes before close. Both steps run only when isReleaseNeeded returns true.
			com.privaria.beauty.jvcr.download.DownloadHelper.releaseChannel(activity.getApplicationContext());
			com.privaria.beauty.jvcr.download.DownloadHelper.closeChannel();
		}
	}
}
