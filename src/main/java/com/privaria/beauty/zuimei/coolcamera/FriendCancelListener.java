package com.privaria.beauty.zuimei.coolcamera;

import android.view.View;

/**
 * "Cancel" in the friend dialog: nobody is reminded.
 */
final class FriendCancelListener implements View.OnClickListener {
	private final ShareActivity activity;

	FriendCancelListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommentPostTask.dismiss(activity.dialog);
	}
}
