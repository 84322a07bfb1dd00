/*
 * Dialog choice that opens the trim video screen. It passes the file name given at construction
 * under the same MediaPath extra the player screen receives.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the video in the trim screen.
 */
final class TrimClickListener implements DialogInterface.OnClickListener {
	private final ImageDetailActivity activity;
	private final String filename;

	TrimClickListener(ImageDetailActivity activity, String filename) {
		this.activity = activity;
		this.filename = filename;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, com.privaria.beauty.jvcr.videoeditor.TrimVideo.class);
		intent.putExtra("MediaPath", filename);
		activity.startActivity(intent);
	}
}
