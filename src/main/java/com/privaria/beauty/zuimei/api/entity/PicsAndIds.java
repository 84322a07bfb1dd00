/*
 * Pairs one picture's id, image URL and like count with an optional full ImageDetail, so a list of
 * these can show thumbnails before details are loaded.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class PicsAndIds implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String imgUrl;
	private int likes;
	/**
	 * Null until set. Serializing this object also writes the nested detail, which works because
	 * ImageDetail is Serializable.
	 */
	private ImageDetail imgDetail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public ImageDetail getImgDetail() {
		return imgDetail;
	}

	public void setImgDetail(ImageDetail imgDetail) {
		this.imgDetail = imgDetail;
	}

}
