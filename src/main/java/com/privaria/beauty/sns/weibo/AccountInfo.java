package com.privaria.beauty.sns.weibo;

/**
 * A Tencent Weibo account: the bound one (token, secret, open id) or a friend of it (name,
 * nick, head icon, last message).
 */
public class AccountInfo {
	private String name, nick, iconUrl, content, openId, token, authExtra, openKey = "";

	public AccountInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUserIconUrl() {
		return iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** The token secret. */
	public String getAuthExtra() {
		return authExtra;
	}

	public void setAuthExtra(String authExtra) {
		this.authExtra = authExtra;
	}

	public String getOpenKey() {
		return openKey;
	}
}
