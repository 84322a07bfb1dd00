package com.privaria.beauty.zuimei.coolcamera;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;

/**
 * Hears how publishing went: 1 closes the share screen (the share list reloads on return), 0 keeps
 * it open to try again.
 */
final class PublishHandler extends Handler {
	private final ShareActivity activity;

	PublishHandler(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CommentPostTask.dismiss(ShareActivity.publishDialog);
		activity.isPublishing = false;
		if (msg.what == 1) {
			Toast.makeText(activity, R.string.coolcamera_publish_success, Toast.LENGTH_SHORT).show();
			activity.app.isStarted = true;
			activity.setResult(ShareActivity.RESULT_OK);
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.coolcamera_publish_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
