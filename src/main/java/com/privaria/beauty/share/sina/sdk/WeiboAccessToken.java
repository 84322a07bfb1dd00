package com.privaria.beauty.share.sina.sdk;

import com.privaria.beauty.weibo.sina.oauth2.AccessToken;

/**
 * The Sina access token with its secret.
 */
public class WeiboAccessToken extends AccessToken {

	public WeiboAccessToken(String token, String secret) {
		super(token, secret);
	}
}
