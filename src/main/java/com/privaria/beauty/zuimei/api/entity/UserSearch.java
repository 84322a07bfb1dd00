/*
 * Serializable holder of one user result: id, img, name, sex, birthday, totalRank, followStatus
 * and addTime. It only stores values, so each getter returns what its setter last received, or 0
 * or null.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String img;
	private String birthday;
	private int totalRank;
	private String name;
	private String sex;
	/**
	 * An int, like the one in UserNearby, while FanItem and UserInfo store followStatus as a
	 * String, so values moved between these types need converting.
	 */
	private int followStatus;
	private long addTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getTotalRank() {
		return totalRank;
	}

	public void setTotalRank(int totalRank) {
		this.totalRank = totalRank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

}
