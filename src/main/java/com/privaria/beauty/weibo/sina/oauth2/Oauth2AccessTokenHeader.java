package com.privaria.beauty.weibo.sina.oauth2;

/**
 * Authorization header of OAuth 2 requests: "OAuth2 " and the access token.
 */
public class Oauth2AccessTokenHeader {

	public String getWeiboAuthHeader(Token token) {
		if (token == null || token.getToken() == null || token.getToken().length() == 0) {
			return null;
		}
		return "OAuth2 " + token.getToken();
	}
}
