package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

/** A conversation of the private message list with its read state, as kept in the local database. */
public class PrivateMsgStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserPrimsgAll userPrimsgAll;
	private String msgStatus;

	public UserPrimsgAll getUserPrimsgAll() {
		return userPrimsgAll;
	}

	public void setUserPrimsgAll(UserPrimsgAll userPrimsgAll) {
		this.userPrimsgAll = userPrimsgAll;
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}
}
