/*
 * Fetches the points info with the stored login token off the main thread, then stores it and its
 * level in the app on the main thread. When there is no token, or on any API or network error, the
 * app's user data stays unchanged.
 */
package com.privaria.beauty.zuimei;

import android.os.AsyncTask;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.PointsInfo;

/** After BestGirlApp's background login: loads the user's account into the app. */
public class PostLoginTask extends AsyncTask<Void, Void, PointsInfo> {

	private final BestGirlApp app = BestGirlApp.getInstance();

	public PostLoginTask(BestGirlApp.LoginTask loginTask) {
	}

	@Override
	protected PointsInfo doInBackground(Void... params) {
		String token = app.getLoginToken();
		// A null or empty token means nobody is logged in, so the server is not called at all.
		if (token == null || token.length() == 0) {
			return null;
		}
		try {
			return ApiClient.getPointsInfo(token);
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(PointsInfo info) {
		if (info != null) {
			app.setUserInfo(info);
			app.userLevel = info.getLevel();
		}
	}
}
