/*
 * Serializable holder of one user entry: id, img, name, sex, birthday, a distance, a followStatus
 * and a time. Values go in and come out through getters and setters unchanged.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserNearby implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String img;
	private String name;
	/**
	 * A whole number; the class fixes no unit and accepts any int, negatives included.
	 */
	private int distance;
	/**
	 * An int here, whereas FanItem and UserInfo keep their followStatus as a String.
	 */
	private int followStatus;
	private String sex;
	private long time;
	private String birthday;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
