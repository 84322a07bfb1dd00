/*
 * Confirm handler for leaving the remote album while a full-view download runs. The name of the
 * file being downloaded is read from the default shared preferences, and a fresh command wrap
 * sends a cancel for it if one is recorded. Then both download preference keys are cleared, the
 * album's full-view flag is reset and the activity finishes.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.command.CommandCallback;

/**
 * Leave the camera album while a full-view download runs: that download is cancelled first.
 */
final class ConfirmFullViewDownloadExitListener implements DialogInterface.OnClickListener {
	private final RemoteAlbumActivity activity;

	ConfirmFullViewDownloadExitListener(RemoteAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// An empty string means no download is recorded, so no cancel is sent.
		String file = prefs.getString("currDowningFileName", "");
		if (file.length() > 0) {
			try {
				// A new command wrap and handler are built on the album activity just for this one
				// cancel.
				new AmbaCommandWrap(activity, new AmbaCommandHandler(activity, activity))
						.cancelDownload(file, new CommandCallback() {
							@Override
							public void completed(Message msg) {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// commit writes synchronously, so the cleared keys are stored before finish. They are
		// cleared even when the cancel threw.
		prefs.edit().putBoolean("remotefullview_in_download", false).putString("currDowningFileName", "").commit();
		activity.setFullViewDowning(false);
		activity.finish();
	}
}
