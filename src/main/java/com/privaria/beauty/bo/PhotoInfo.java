/*
 * Pairs a photo's file name with its download address as a serializable value with no logic.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 图片信息：文件名及下载地址
 */
public class PhotoInfo implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable while the two fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String photoName;
	private String photoUrl;

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
