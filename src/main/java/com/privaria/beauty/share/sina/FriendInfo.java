package com.privaria.beauty.share.sina;

/**
 * A Sina user the bound account follows: screen name, head icon and description.
 */
public class FriendInfo {
	private String id, name, iconUrl, content;

	public FriendInfo(String id, String name, String iconUrl, String content) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getContent() {
		return content;
	}
}
