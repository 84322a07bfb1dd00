/*
 * Carries one ad's id, title, image URL, link URL, status and uid between the server answer and
 * the screens that show it. Each field has a plain getter and setter with no checks, so a field
 * never set reads 0 or null.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class Ads implements Serializable {

	/**
	 * Fixed at 1, so a serialized copy still reads back after compatible changes; removing a field
	 * or changing its type needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String imgUrl;
	private String url;
	private int status;
	private int uid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
