/*
 * Serializable holder of one record with uid, uname, uimg, sex and birthday, an addTime, and pid
 * with pimg. It has no behaviour beyond getters and setters and keeps whatever the caller sets;
 * fields never set read as 0 or null.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserMyLikes implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private long addTime;
	private String uname;
	private String uimg;
	private int pid;
	private String pimg;
	/**
	 * Kept as text; this class neither parses nor checks its format.
	 */
	private String birthday;
	private String sex;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUimg() {
		return uimg;
	}

	public void setUimg(String uimg) {
		this.uimg = uimg;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
