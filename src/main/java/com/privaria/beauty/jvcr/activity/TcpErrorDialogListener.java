package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * The channel to the camera broke: leave the viewfinder.
 */
final class TcpErrorDialogListener implements DialogInterface.OnClickListener {
	private final FinderViewActivity activity;

	TcpErrorDialogListener(FinderViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
