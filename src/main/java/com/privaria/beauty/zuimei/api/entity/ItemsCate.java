/*
 * Names one category with an id and an image URL through plain getters and setters; nothing is
 * checked, so unset values read 0 or null.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class ItemsCate implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String imgUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
