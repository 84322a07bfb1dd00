package com.privaria.beauty.share.tencent;

/**
 * A bound Tencent Weibo account: token, secret, open id (the account id) and open key.
 */
public class AccountInfo {
	private String token, secret, openId, openKey = "";

	public AccountInfo(String token, String secret, String openId) {
		this.token = token;
		this.secret = secret;
		this.openId = openId;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public String getOpenId() {
		return openId;
	}

	public String getOpenKey() {
		return openKey;
	}
}
