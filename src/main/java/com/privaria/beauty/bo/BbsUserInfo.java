/*
 * Holds a forum user's name, score and photo as a serializable bean; score is text, and
 * serializing the bean also writes the PhotoInfo, which must itself be Serializable.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 论坛用户信息：姓名、积分及头像
 */
public class BbsUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String score;
	private PhotoInfo photoInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public PhotoInfo getPhotoInfo() {
		return photoInfo;
	}

	public void setPhotoInfo(PhotoInfo photoInfo) {
		this.photoInfo = photoInfo;
	}
}
