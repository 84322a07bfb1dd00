package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * The channel was broken on return: leave the viewfinder.
 */
final class ResumeTcpErrorDialogListener implements DialogInterface.OnClickListener {
	private final FinderViewActivity activity;

	ResumeTcpErrorDialogListener(FinderViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
