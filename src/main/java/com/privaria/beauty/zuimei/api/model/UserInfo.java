/*
 * Read-only user page built in one constructor call and exposed through getters, several of which
 * alias one field: getName, getNickName and getUserName all return name, and getIcon and
 * getAvatarUrl both return icon. fansCount and followCount are ints, while postsCount,
 * collectCount, attentionCount and praiseCount are Strings, so callers must parse the latter
 * before computing with them.
 */
package com.privaria.beauty.zuimei.api.model;

/**
 * A user's page as ApiClient.getUserInfo(token, uid) gives it: profile, background, counts and
 * whether the asking user follows this one ("1") or not ("0").
 */
public class UserInfo {
	private String uid;
	private String name;
	private String sex;
	private String icon;
	private String bgImg;
	private int fansCount;
	private int followCount;
	private String postsCount;
	private String collectCount;
	private String attentionCount;
	private String praiseCount;
	/**
	 * A String, unlike the int followStatus of UserNearby and UserSearch.
	 */
	private String followStatus;
	private int sportType;
	private String monitorDevice;

	/**
	 * Fourteen positional arguments, eleven of them Strings mixed with three ints; swapping two
	 * Strings compiles and shows the wrong data without any error.
	 */
	public UserInfo(String uid, String name, String sex, String icon, String bgImg, int fansCount, int followCount,
			String postsCount, String collectCount, String attentionCount, String praiseCount, String followStatus,
			int sportType, String monitorDevice) {
		this.uid = uid;
		this.name = name;
		this.sex = sex;
		this.icon = icon;
		this.bgImg = bgImg;
		this.fansCount = fansCount;
		this.followCount = followCount;
		this.postsCount = postsCount;
		this.collectCount = collectCount;
		this.attentionCount = attentionCount;
		this.praiseCount = praiseCount;
		this.followStatus = followStatus;
		this.sportType = sportType;
		this.monitorDevice = monitorDevice;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return name;
	}

	public String getUserName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getIcon() {
		return icon;
	}

	public String getAvatarUrl() {
		return icon;
	}

	public String getBgImg() {
		return bgImg;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public String getPostsCount() {
		return postsCount;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public int getSportType() {
		return sportType;
	}

	public String getMonitorDevice() {
		return monitorDevice;
	}
}
