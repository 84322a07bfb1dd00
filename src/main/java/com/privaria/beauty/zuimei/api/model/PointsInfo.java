/*
 * Mutable account record that hands its fields out under several names: getNickName, getGender and
 * getHeadPhotoUrl read the same fields as getNickname, getSex and getAvatarUrl, and getUser
 * returns the object itself. Every String field except userId starts as an empty string, so those
 * getters give "" rather than null until set. It also carries a one-way cancel flag and five
 * message-box counters that are set and read independently.
 */
package com.privaria.beauty.zuimei.api.model;

/**
 * The signed-in user's account: id, name, points, golds and level, and the profile and follower
 * counts the coolcamera screens show.
 */
public class PointsInfo {

	/**
	 * Left null by default; getUid turns that, or any non-numeric text, into 0.
	 */
	private String userId;
	private String nickname = "";
	private int points;
	private int golds;
	private int level;
	private String sex = "";
	private String birthday = "";
	private String phone = "";
	private String avatarUrl = "";
	private int fanCount;
	private int followCount;
	private int newFansCount;
	/**
	 * volatile so that a cancel() on one thread is seen by isCancelled() on another without
	 * locking; nothing in the class ever clears it.
	 */
	private volatile boolean cancelled;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getGolds() {
		return golds;
	}

	public void setGolds(int golds) {
		this.golds = golds;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getFanCount() {
		return fanCount;
	}

	public void setFanCount(int fanCount) {
		this.fanCount = fanCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getNewFansCount() {
		return newFansCount;
	}

	public void setNewFansCount(int newFansCount) {
		this.newFansCount = newFansCount;
	}

	public String getNickName() {
		return nickname;
	}

	/** "man" or "woman". */
	public String getSex() {
		return sex;
	}

	public String getGender() {
		return sex;
	}

	public String getHeadPhotoUrl() {
		return avatarUrl;
	}

	/** The user id as a number (0 when unknown). */
	public int getUid() {
		// Example: "123" gives 123, while null, "abc" and "99999999999" (past int range) throw
		// NumberFormatException and give 0, so the result cannot tell a failure from a real id of
		// 0.
		try {
			return Integer.parseInt(userId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The account this information is about. */
	public PointsInfo getUser() {
		// Returns this object, not a copy, so setters called on the result change this instance.
		return this;
	}

	/** Marks a request for this information as no longer wanted. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// the news counts of the message box's pages
	private int sysMessageCount;
	private int commentCount;
	private int mentionCount;
	private int likeCount;
	private int privateMessageCount;

	public int getSysMessageCount() {
		return sysMessageCount;
	}

	public void setSysMessageCount(int count) {
		sysMessageCount = count;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int count) {
		commentCount = count;
	}

	public int getMentionCount() {
		return mentionCount;
	}

	public void setMentionCount(int count) {
		mentionCount = count;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int count) {
		likeCount = count;
	}

	public int getPrivateMessageCount() {
		return privateMessageCount;
	}

	public void setPrivateMessageCount(int count) {
		privateMessageCount = count;
	}
}
