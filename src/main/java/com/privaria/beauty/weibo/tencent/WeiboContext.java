package com.privaria.beauty.weibo.tencent;

/**
 * The one Tencent Weibo client, which keeps the request token between the authorization page
 * and the access-token exchange.
 */
public class WeiboContext {
	private static MyWeiboSync instance;

	public static synchronized MyWeiboSync getInstance() {
		if (instance == null) {
			instance = new MyWeiboSync();
		}
		return instance;
	}
}
