/*
 * Holds one Tencent Weibo account's id, name, nickname and the token with its secret as plain get
 * and set pairs; nothing is checked or derived, so each field stays null until its setter runs.
 */
package com.privaria.beauty.weibo.tencent;

/**
 * One bound Tencent Weibo account as kept by TencentDataHelper.
 */
public class UserInfo {
	private String userId;
	private String userName;
	private String userNick;
	/**
	 * Set apart from tokenSecret, so one of the two can be set while the other is still null.
	 */
	private String token;
	private String tokenSecret;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
}
