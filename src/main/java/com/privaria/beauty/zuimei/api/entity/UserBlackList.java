/*
 * Describes one blocked user as shown in a list: id, picture, name, sex, time added and birthday,
 * through plain getters and setters.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserBlackList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String img;
	private String name;
	/**
	 * Sex and birthday stay strings, not enums or dates, so any text the server sends is kept
	 * unparsed.
	 */
	private String sex;
	/**
	 * Raw long with no unit fixed here; it reads 0 when never set.
	 */
	private long addTime;
	private String birthday;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
