/*
 * Plain mutable holder for OAuth consumer and token credentials, the verifier and the callback
 * URL, with every field starting as null.
 */
package com.privaria.beauty.weibo.tencent;

public class OauthKey {
	public String customKey = null;

	public String customSecrect = null;

	public String tokenKey = null;
	public String tokenSecrect = null;
	public String verify = null;

	public String callbackUrl = null;
}
