package com.privaria.beauty.weibo.sina.oauth2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The Sina Weibo client: app key and secret, the redirect URL, the authorization page and the
 * access token of the bound account. SERVER and URL_OAUTH2_ACCESS_AUTHORIZE are settings (where
 * the Weibo service is reached).
 */
public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";
	public static String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";

	private static String APP_KEY = "";
	private static String APP_SECRET = "";

	private static Weibo mWeiboInstance = null;
	private Token mAccessToken = null;
	private String mRedirectUrl;

	private Weibo() {
		Utility.setAuthorization(new Oauth2AccessTokenHeader());
	}

	public synchronized static Weibo getInstance() {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppSecret() {
		return APP_SECRET;
	}

	public void setupConsumerConfig(String consumerKey, String consumerSecret) {
		APP_KEY = consumerKey;
		APP_SECRET = consumerSecret;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public Token getAccessToken() {
		return mAccessToken;
	}

	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	public void setRedirectUrl(String url) {
		mRedirectUrl = url;
	}

	/**
	 * Synchronous request with the given token.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			Token token) throws WeiboException {
		return Utility.openUrl(context, url, httpMethod, params, token);
	}

	/**
	 * Shows the authorization page; the redirect's values (access_token, expires_in, uid, ...) go
	 * to the listener's onComplete.
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("client_id", APP_KEY);
		params.add("response_type", "token");
		params.add("redirect_uri", mRedirectUrl);
		params.add("display", "mobile");
		String url = URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(params);
		new WeiboDialog(this, activity, url, new WeiboDialogListener() {
			@Override
			public void onComplete(Bundle values) {
				String token = values.getString("access_token");
				if (token != null) {
					AccessToken accessToken = new AccessToken(token, APP_SECRET);
					accessToken.setExpiresIn(values.getString("expires_in"));
					setAccessToken(accessToken);
				}
				listener.onComplete(values);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				listener.onWeiboException(e);
			}

			@Override
			public void onError(DialogError e) {
				listener.onError(e);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		}).show();
	}
}
