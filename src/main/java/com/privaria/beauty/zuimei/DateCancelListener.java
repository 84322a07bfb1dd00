package com.privaria.beauty.zuimei;

import android.view.View;

/** The birthday wheels are closed without a change. */
public class DateCancelListener implements View.OnClickListener {

	private final UserEditActivity activity;

	public DateCancelListener(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.menuWindow != null) {
			activity.menuWindow.dismiss();
		}
	}
}
