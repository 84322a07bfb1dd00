package com.privaria.beauty.share.tencent.api;

import com.privaria.beauty.weibo.tencent.WeiboContext;

/**
 * Posting to Tencent Weibo as the account whose credentials were set.
 */
public class TencentApi {
	private static TencentApi instance;
	private String token, tokenSecret, openId, openKey;

	public static synchronized TencentApi getInstance() {
		if (instance == null) {
			instance = new TencentApi();
		}
		return instance;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	/**
	 * Posts the message, with the picture when picPath names one; gives the JSON reply ("msg" is
	 * "ok" on success), null when no account is set or the service was not reached.
	 */
	public String sendMessage(String content, String picPath) {
		if (token == null) {
			return null;
		}
		return WeiboContext.getInstance().publishMsg(token, tokenSecret, content, picPath);
	}
}
