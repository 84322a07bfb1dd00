package com.solvovan.yhshxc.style;

import java.io.Serializable;

/**
 * 首页轮播的一张图: its address on the server, or a drawable resource of the app.
 */
public class SlidePicture implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private int imageRes;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
}
