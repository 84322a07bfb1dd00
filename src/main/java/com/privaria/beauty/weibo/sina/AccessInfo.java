/*
 * Holds the four fields of a bound Sina account as kept in the accessinfo table: user id, access
 * token, access secret and nickname. The getters and setters do no checks and no defaults, so each
 * field stays null until set.
 */
package com.privaria.beauty.weibo.sina;

/**
 * One bound Sina account as kept in the accessinfo table.
 */
public class AccessInfo {
	private String userID;
	private String accessToken;
	private String accessSecret;
	private String nickName;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
