/*
 * Carries one notice: time added, its own id, the text, a message id and a user id. There are
 * plain getters and setters and nothing is checked.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private long addTime;
	/**
	 * Three separate int ids are kept here (id, msgId, uid); nothing in this class links them or
	 * checks that they match.
	 */
	private int id;
	private String msg;
	private int msgId;
	private int uid;

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
