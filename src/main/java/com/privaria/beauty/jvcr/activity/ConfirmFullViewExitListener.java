/*
 * Confirm handler for leaving the full view during its download. If the screen holds a download
 * helper and a file name, it cancels that file's download and ignores the reply. It then clears
 * the download flag in shared preferences, sets the screen idle and finishes it.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.preference.PreferenceManager;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.fragment.RemoteFullViewFragment.State;

/**
 * Leave the full view during its download: the download is cancelled first.
 */
final class ConfirmFullViewExitListener implements DialogInterface.OnClickListener {
	private final RemoteFullViewActivity activity;

	ConfirmFullViewExitListener(RemoteFullViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With either field null no cancel is sent, but the flag is still cleared below.
		if (activity.downloadInfo != null && activity.fileName != null) {
			try {
				activity.downloadInfo.cancelDownload(activity.fileName, new CommandCallback() {
					@Override
					public void completed(Message msg) {
					}
				});
			} catch (Exception e) {
				// A failing cancel is printed and does not stop the exit.
				e.printStackTrace();
			}
		}
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean("remotefullview_in_download", false).commit();
		activity.setState(State.idle);
		activity.finish();
	}
}
