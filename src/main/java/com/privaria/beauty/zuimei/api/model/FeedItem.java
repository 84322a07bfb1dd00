/*
 * Holds one feed entry fixed at construction: ten values go in through the constructor and come
 * out through getters, with no setters to change them later.
 */
package com.privaria.beauty.zuimei.api.model;

/**
 * One entry of a share list: a user's post (text and picture) or a comment on an event.
 */
public class FeedItem {
	private String id;
	private String uid;
	private String userName;
	private String userIcon;
	private String sex;
	private String content;
	private String imageUrl;
	private long time;
	private int likes;
	private int commentCount;

	/**
	 * Seven of the ten parameters, id through imageUrl, are consecutive Strings, so a mixed order
	 * compiles silently; time, likes and commentCount follow as numbers.
	 */
	public FeedItem(String id, String uid, String userName, String userIcon, String sex, String content,
			String imageUrl, long time, int likes, int commentCount) {
		this.id = id;
		this.uid = uid;
		this.userName = userName;
		this.userIcon = userIcon;
		this.sex = sex;
		this.content = content;
		this.imageUrl = imageUrl;
		this.time = time;
		this.likes = likes;
		this.commentCount = commentCount;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getSex() {
		return sex;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getTime() {
		return time;
	}

	public int getLikes() {
		return likes;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
