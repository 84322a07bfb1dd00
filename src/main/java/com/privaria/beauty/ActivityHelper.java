package com.privaria.beauty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlUserBrowse;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;

import entity.NearbyUser;
import entity.SportUser;

/**
 * What the nearby screens ask of the community: the signed-in user and a user's page.
 */
public class ActivityHelper {

	private final Context context;

	public ActivityHelper(Context context) {
		this.context = context;
	}

	/**
	 * The signed-in user; without a session it signs in with the stored account (user_login_info)
	 * first. Blocking: call it off the main thread. null when that fails.
	 */
	public SportUser login() {
		BestGirlApp app = (BestGirlApp) context.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		if (app.getSportUser() == null && sp.getString("account", "").length() > 0) {
			try {
				ApiBack back = ApiJsonParser.login(sp.getString("account", ""), sp.getString("pwd", ""));
				// the message is "sessid=" and the session, as the login screen reads it
				if ((back.getFlag() == 0 || back.getFlag() == 1) && back.getMsg() != null) {
					app.setSessionId(back.getMsg().substring(7));
					app.setLogin(true);
				}
			} catch (ApiNetException e) {
				Log.w("ActivityHelper", "login failed: " + e.getMessage());
			}
		}
		return app.getSportUser();
	}

	public void openUser(NearbyUser user) {
		Intent intent = new Intent(context, BestGirlUserBrowse.class);
		intent.putExtra("ID", user.getId());
		context.startActivity(intent);
	}
}
