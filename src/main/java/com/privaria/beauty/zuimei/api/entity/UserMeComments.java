/*
 * Serializable holder of one comment record: uid, uname, uimg, sex and birthday, the comment id, a
 * text and a voice reference with its wavDuration, an addTime, and pid with pimg. Getters and
 * setters pass values straight through with no checks, so unset strings read as null and numbers
 * as 0.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserMeComments implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	/**
	 * commentText and commentWav are independent fields; nothing here forces one, both or neither
	 * to be set, so readers should test each for null.
	 */
	private String commentText;
	private String commentWav;
	private long addTime;
	private String uname;
	private String uimg;
	private int pid;
	private int id;
	/**
	 * An int kept apart from commentWav; the class never derives it from the voice file or checks
	 * it against that file.
	 */
	private int wavDuration;
	private String pimg;
	private String birthday;
	private String sex;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public String getCommentWav() {
		return commentWav;
	}

	public void setCommentWav(String commentWav) {
		this.commentWav = commentWav;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWavDuration() {
		return wavDuration;
	}

	public void setWavDuration(int wavDuration) {
		this.wavDuration = wavDuration;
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
