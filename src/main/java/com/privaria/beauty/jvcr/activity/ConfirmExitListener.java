/*
 * Confirm handler for leaving the remote album while it is busy. In one of four download or init
 * states, and with both the download helper and the current file name set, it asks the camera to
 * cancel that file's download. It then sets the album to idle and finishes the activity, whatever
 * the cancel did.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;
import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.fragment.RemoteAlbumFragment.State;

/**
 * Leave the camera album although it is busy: a running download is cancelled first.
 */
final class ConfirmExitListener implements DialogInterface.OnClickListener {
	private final RemoteAlbumActivity activity;

	ConfirmExitListener(RemoteAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only download_in, download_sd, init_in and init_sd count as busy. In any other state, or
		// with a null downloadInfo or file name, no cancel is sent.
		if ((activity.state == State.download_in || activity.state == State.download_sd || activity.state == State.init_in
				|| activity.state == State.init_sd) && activity.downloadInfo != null && activity.currentFileName != null) {
			try {
				// The cancel's reply is ignored, and finish does not wait for it.
				activity.downloadInfo.cancelDownload(activity.currentFileName, new CommandCallback() {
					@Override
					public void completed(Message msg) {
					}
				});
			} catch (Exception e) {
				// A failing cancel is only printed, so the screen still closes.
				e.printStackTrace();
			}
		}
		activity.state = State.idle;
		activity.finish();
	}
}
