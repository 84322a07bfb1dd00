/*
 * Confirm handler for leaving the viewfinder while recording. After marking back as pressed it
 * stops the recording. The reply sets the record state off, arms the 5-second 4001 fallback and
 * asks for the session stop.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * Leave while recording: stop the recording, then the session.
 */
final class ExitInVideoListener implements DialogInterface.OnClickListener {
	private final FinderViewActivity activity;

	ExitInVideoListener(FinderViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			FinderViewActivity.setBackPressed(activity);
			FinderViewActivity.commandWrap.stopRecord(new com.privaria.beauty.jvcr.command.CommandCallback() {
				@Override
				public void completed(android.os.Message msg) throws Exception {
					FinderViewActivity.recordState = RecordState.RECORD_OFF;
					// StopSessionInvoker removes 4001 when the stop answers; if it never does,
					// UiHandler finishes the screen.
					activity.uiHandler.sendEmptyMessageDelayed(4001, 5000);
					activity.stopSession();
				}
			});
		} catch (Exception e) {
			activity.finish();
		}
	}
}
