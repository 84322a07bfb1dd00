package com.privaria.beauty.wechat.bo;

/**
 * An attachment of a message: its shown name and its address (a URL, or a path on the device).
 */
public class WechatAttachment {

	private String name;
	private String url;

	public WechatAttachment(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
