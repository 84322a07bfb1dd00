package com.privaria.beauty.zuimei.api.model;

/**
 * The logged-in user's own account: profile, points, gold, level and follower counts, as
 * ApiClient.getPointsInfo and getUserInfo(token) read them.
 */
public class PointsInfo {
	private int uid;
	private String nickname = "";
	private String sex = "";
	private String birthday = "";
	private String phone = "";
	private String avatarUrl = "";
	private int points;
	private int golds;
	private int level;
	private int fanCount;
	private int followCount;
	private int newFansCount;
	private volatile boolean cancelled;

	public PointsInfo() {
	}

	public PointsInfo(int uid, String nickname, String sex, String birthday, String phone, String avatarUrl,
			int points, int golds, int level, int fanCount, int followCount, int newFansCount) {
		this.uid = uid;
		this.nickname = nickname;
		this.sex = sex;
		this.birthday = birthday;
		this.phone = phone;
		this.avatarUrl = avatarUrl;
		this.points = points;
		this.golds = golds;
		this.level = level;
		this.fanCount = fanCount;
		this.followCount = followCount;
		this.newFansCount = newFansCount;
	}

	public int getUserId() {
		return uid;
	}

	public int getUid() {
		return uid;
	}

	/** The account this information is about. */
	public PointsInfo getUser() {
		return this;
	}

	public String getNickname() {
		return nickname;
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

	public String getBirthday() {
		return birthday;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getHeadPhotoUrl() {
		return avatarUrl;
	}

	public int getPoints() {
		return points;
	}

	public int getGolds() {
		return golds;
	}

	public int getLevel() {
		return level;
	}

	public int getFanCount() {
		return fanCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getNewFansCount() {
		return newFansCount;
	}

	public void setNewFansCount(int newFansCount) {
		this.newFansCount = newFansCount;
	}

	/** Marks a request for this information as no longer wanted. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
