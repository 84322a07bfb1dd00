package com.privaria.beauty.zuimei;

import android.view.View;
import android.widget.PopupWindow;

/** The birthday wheels closed: the dimmed background goes, the next tap builds new wheels. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

	private final UserEditActivity activity;

	public PopupDismissListener(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.menuBackground.setVisibility(View.GONE);
		UserEditActivity.clearMenuWindow(activity);
	}
}
