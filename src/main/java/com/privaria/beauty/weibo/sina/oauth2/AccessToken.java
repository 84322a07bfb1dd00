package com.privaria.beauty.weibo.sina.oauth2;

/**
 * The access token of a bound account, with the app secret (or token secret) beside it.
 */
public class AccessToken extends Token {

	public AccessToken(String responseStr) {
		super(responseStr);
	}

	public AccessToken(String token, String secret) {
		super(token, secret);
	}
}
