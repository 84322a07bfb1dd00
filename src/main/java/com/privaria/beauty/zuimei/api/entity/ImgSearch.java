/*
 * Holds one search hit: a picture's id, image URL, time added, like count, poster's name and
 * title, through plain getters and setters with no checks.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class ImgSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String img;
	/**
	 * A raw long; its unit is not fixed here, and it reads 0 when never set.
	 */
	private long addTime;
	private int likes;
	private String uname;
	private String title;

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

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
