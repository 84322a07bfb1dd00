/*
 * Serializable holder of one row with id, img, name, rankNumber and authStatus, all read and
 * written through plain getters and setters.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserRank implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String img;
	/**
	 * Taken as given; the class checks neither the order nor the uniqueness of rankNumber across
	 * rows.
	 */
	private int rankNumber;
	private String name;
	private int authStatus;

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

	public int getRankNumber() {
		return rankNumber;
	}

	public void setRankNumber(int rankNumber) {
		this.rankNumber = rankNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

}
