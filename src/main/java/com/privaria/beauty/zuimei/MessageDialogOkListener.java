package com.privaria.beauty.zuimei;

import android.content.Context;
import android.view.View;

/** Logging out, confirmed: forgets the session and the saved account, and closes the settings. */
public class MessageDialogOkListener implements View.OnClickListener {

	private final SettingActivity activity;

	public MessageDialogOkListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.messageDialog.dismiss();
		BestGirlApp app = (BestGirlApp) activity.getApplication();
		app.clearBestgirlUser();
		app.setLoginToken("");
		app.setLoggedIn(false);
		activity.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().clear().commit();
		activity.finish();
	}
}
