/*
 * Holds one system message as a time added and a text body, with plain getters and setters and no
 * checks.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class SysMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private long addTime;
	private String content;

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
