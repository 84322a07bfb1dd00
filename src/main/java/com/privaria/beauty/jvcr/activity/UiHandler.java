/*
 * Main-thread handler for the viewfinder's delayed and timeout messages. Each case works on the
 * viewfinder's static widgets and dialogs, so the screen must have created them before any message
 * arrives. Timeouts either finish the screen or re-enable the capture buttons. Case 6001 takes the
 * self-timer photo itself and arms 4000 as its guard, which any FinderInvoker reply cancels.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.widget.LoadingDialog;

/**
 * The viewfinder's timed steps: 1002 restart the viewfinder after a video, 1003 burst done, 1004
 * resumed burst done, 1006 hide the brightness label, 2000 no session in time, 4000 no capture
 * reply in time, 4001 no session stop in time, 6001 the self-timer ran out.
 */
final class UiHandler extends Handler {
	private final FinderViewActivity activity;

	UiHandler(FinderViewActivity activity) {
		// Bound to the main looper, so every case runs on the UI thread whichever thread posts the
		// message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
			// loadingDialog is used without a null check, so it must already exist; only case 6001
			// builds a new one.
			FinderViewActivity.loadingDialog.show();
			try {
				FinderViewActivity.commandWrap.restartViewFinder(new RestartViewFinderInvoker(activity));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1003:
			FinderInvoker.dismissLoading();
			activity.captureOkToast.show();
			break;
		case 1004:
			if (FinderViewActivity.precisePhotoDialog != null) {
				FinderViewActivity.precisePhotoDialog.dismiss();
			}
			break;
		case 1006:
			FinderViewActivity.brightnessText.setVisibility(View.GONE);
			break;
		// Reached only when no successful session reply removed 2000 first.
		case 2000:
			FinderInvoker.dismissLoading();
			Toast.makeText(activity, R.string.tcp_ready_error, Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 4000:
			FinderInvoker.dismissLoading();
			// Back to sensor orientation, undoing a lock from a start that never answered.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			FinderViewActivity.actionButton.setEnabled(true);
			FinderViewActivity.continueButton.setEnabled(true);
			FinderViewActivity.actionInVideoButton.setEnabled(true);
			if (activity.screenHelperEnabled && activity.screenHelper != null) {
				activity.screenHelper.resume();
			}
			Toast.makeText(activity, R.string.capture_fail, Toast.LENGTH_SHORT).show();
			break;
		case 4001:
			activity.finish();
			break;
		case 6001:
			FinderInvoker.dismissLoading();
			if (activity.screenHelperEnabled && activity.screenHelper != null) {
				activity.screenHelper.pause();
			}
			// Armed before the command is sent, so a lost reply still re-enables the buttons after
			// 15 seconds.
			sendEmptyMessageDelayed(4000, 15000);
			// A fresh dialog with the stream text replaces the shared one before it is shown.
			FinderViewActivity.loadingDialog = LoadingDialog.create(activity, activity.getString(R.string.stream));
			FinderViewActivity.loadingDialog.show();
			try {
				FinderViewActivity.commandWrap.takePhoto(new TakePhotoInvoker(activity));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
