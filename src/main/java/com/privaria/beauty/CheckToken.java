package com.privaria.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.ApiResult;

/**
 * At the launcher's start: when an account is stored (user_login_info) and the app holds no
 * login token, signs in with it in the background, so the community screens open signed in.
 */
public class CheckToken extends Thread {

	private final Context mContext;

	public CheckToken(Context context) {
		mContext = context.getApplicationContext();
	}

	@Override
	public void run() {
		BestGirlApp app = BestGirlApp.getInstance();
		if (app == null) {
			return;
		}
		String token = app.getLoginToken();
		SharedPreferences sp = mContext.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		String account = sp.getString("account", "");
		if ((token != null && token.length() > 0) || account.length() == 0) {
			return;
		}
		try {
			ApiResult result = ApiClient.login(account, sp.getString("pwd", ""));
			if (result != null && result.getStatus() != -1) {
				app.isOnline = true;
				app.setLoginToken(result.getToken());
				app.setLoggedIn(true);
			}
		} catch (ApiException e) {
			Log.w("CheckToken", "login failed: " + e.getMessage());
		}
	}
}
