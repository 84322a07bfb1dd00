/*
 * Base of the viewfinder's command callbacks. completed unwraps the camera message from the
 * response, drops it when the screen is finishing unless it is a session stop, cancels the 4000
 * capture timeout and passes the message to the subclass. Helpers resume the preview and close the
 * shared loading dialog.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * A viewfinder command's callback: runs only while the viewfinder is alive.
 */
abstract class FinderInvoker implements CommandCallback {
	final FinderViewActivity activity;

	/** owner: the viewfinder, or its button listener */
	FinderInvoker(Object owner) {
		// An owner that is not the viewfinder must be its ButtonClickListener, or the cast throws
		// ClassCastException.
		this.activity = owner instanceof FinderViewActivity ? (FinderViewActivity) owner
				: ((FinderViewActivity.ButtonClickListener) owner).owner();
	}

	@Override
	public final void completed(Message msg) throws Exception {
		// The session stop still runs on a finishing screen because its subclass releases the
		// channel and finishes.
		if (activity.isFinishing() && !(this instanceof StopSessionInvoker)) {
			return;
		}
		// Any reply clears a pending 4000 timeout, even one that does not answer a capture.
		activity.uiHandler.removeMessages(4000);
		completed(((CommandResponse) msg.obj).cameraMessage);
	}

	abstract void completed(CameraMessage reply) throws Exception;

	final void resumePreview() {
		if (activity.screenHelperEnabled && activity.screenHelper != null) {
			activity.screenHelper.resume();
		}
	}

	static void dismissLoading() {
		if (FinderViewActivity.loadingDialog != null) {
			FinderViewActivity.loadingDialog.dismiss();
		}
	}
}
