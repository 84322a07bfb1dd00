/*
 * Carries one image address as a Serializable bean.
 */
package com.solvovan.yhshxc.bo;

import java.io.Serializable;

/**
 * 首页新闻轮播的一条: the address of its image.
 */
public class Fristpage_bean implements Serializable {

	/**
	 * Declared fixed, so the JVM does not derive it from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
