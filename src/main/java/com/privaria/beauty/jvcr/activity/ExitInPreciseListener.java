/*
 * Confirm handler for leaving the viewfinder during continuous capture. It marks back as pressed
 * and asks the camera to stop capturing. The reply sets the capture state off, arms message 4001
 * and requests the session stop.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.DialogInterface;

/**
 * Leave during a continuous capture: stop it, then the session.
 */
final class ExitInPreciseListener implements DialogInterface.OnClickListener {
	private final FinderViewActivity activity;

	ExitInPreciseListener(FinderViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			FinderViewActivity.setBackPressed(activity);
			FinderViewActivity.commandWrap.stopTakePhoto(new com.privaria.beauty.jvcr.command.CommandCallback() {
				@Override
				public void completed(android.os.Message msg) throws Exception {
					FinderViewActivity.continueState = ContinueState.OFF;
					// Message 4001 makes UiHandler finish the screen after 5 seconds unless
					// StopSessionInvoker removes it first.
					activity.uiHandler.sendEmptyMessageDelayed(4001, 5000);
					activity.stopSession();
				}
			});
		} catch (Exception e) {
			// If the stop command cannot be sent, the screen closes at once.
			activity.finish();
		}
	}
}
