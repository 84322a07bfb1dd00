/*
 * Dialog choice that starts the video player screen. It passes the file name given at construction
 * under the MediaPath extra.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Plays the video.
 */
final class PlayClickListener implements DialogInterface.OnClickListener {
	private final ImageDetailActivity activity;
	/**
	 * Path handed to the player unchanged.
	 */
	private final String filename;

	PlayClickListener(ImageDetailActivity activity, String filename) {
		this.activity = activity;
		this.filename = filename;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, ShowVideoActivity.class);
		intent.putExtra("MediaPath", filename);
		activity.startActivity(intent);
	}
}
