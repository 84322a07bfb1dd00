package com.privaria.beauty.share.sina.sdk;

import com.privaria.beauty.weibo.sina.oauth2.Weibo;

/**
 * The Sina client of the share screens, on the one Weibo client. baseUrl is where the Sina API
 * is (a setting; it starts as Weibo.SERVER).
 */
public class WeiboSdk {
	public static String baseUrl = Weibo.SERVER;
	private static WeiboSdk instance;

	public static synchronized WeiboSdk getInstance() {
		if (instance == null) {
			instance = new WeiboSdk();
		}
		return instance;
	}

	public static String getAppKey() {
		return Weibo.getAppKey();
	}

	public void setAccessToken(WeiboAccessToken token) {
		Weibo.getInstance().setAccessToken(token);
	}

	Weibo weibo() {
		return Weibo.getInstance();
	}
}
