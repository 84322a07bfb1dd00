/*
 * Serializable holder of one summary row: uid with uimg, touid with touimg, name, sex and
 * birthday, a counts number and an addTime. It is a plain bean, so getters return exactly what the
 * setters stored, with 0 and null before any set.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserPrimsgAll implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sex;
	private String name;
	private String birthday;
	private int uid;
	/**
	 * Stored as given; the class does no counting itself and does not reject negative values.
	 */
	private int counts;
	private long addTime;
	private String touimg;
	private String uimg;
	private int touid;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getTouimg() {
		return touimg;
	}

	public void setTouimg(String touimg) {
		this.touimg = touimg;
	}

	public String getUimg() {
		return uimg;
	}

	public void setUimg(String uimg) {
		this.uimg = uimg;
	}

	public int getTouid() {
		return touid;
	}

	public void setTouid(int touid) {
		this.touid = touid;
	}

}
