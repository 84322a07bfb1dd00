/*
 * Wraps a token response string, passing it unchanged to the Token constructor.
 */
package com.privaria.beauty.weibo.sina.oauth2;

public class RequestToken extends Token {

	public RequestToken(String responseStr) {
		super(responseStr);
	}
}
