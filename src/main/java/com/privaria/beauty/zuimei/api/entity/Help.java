/*
 * Carries one help entry (id, title, text and time added) through plain getters and setters, with
 * nothing checked or derived.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class Help implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String msg;
	/**
	 * Kept as a raw long, not a Date; this class fixes no unit, so callers must agree on one.
	 */
	private long addTime;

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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

}
