/*
 * Serializable holder of one item that links uid to touid, with a commentText, a commentWav and
 * its wavDuration, and an addTime. Getters and setters pass values through untouched.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserPrimsgOne implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private long addTime;
	private int touid;
	/**
	 * The text and voice fields sit side by side; nothing here requires either one, so each may be
	 * null.
	 */
	private String commentText;
	private String commentWav;
	private int wavDuration;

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

	public int getTouid() {
		return touid;
	}

	public void setTouid(int touid) {
		this.touid = touid;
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

	public int getWavDuration() {
		return wavDuration;
	}

	public void setWavDuration(int wavDuration) {
		this.wavDuration = wavDuration;
	}

}
