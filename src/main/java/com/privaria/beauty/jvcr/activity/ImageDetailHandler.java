package com.privaria.beauty.jvcr.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 1000 shows the loading dialog (a big album), 1001 closes it once the pager is built.
 */
final class ImageDetailHandler extends Handler {
	private final ImageDetailActivity activity;

	ImageDetailHandler(ImageDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			ImageDetailActivity.showLoadingDialog(activity);
		} else if (msg.what == 1001 && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
