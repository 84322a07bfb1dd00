/*
 * Describes one photo frame: id, time added, name, image and three int settings, all through plain
 * getters and setters. Nothing is checked, so an unset int reads 0 and an unset string reads null.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class PhotoFrames implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private long addTime;
	private String frameName;
	private int frametype;
	/**
	 * level and topLevel are stored on their own; a level above topLevel, or a negative one, is
	 * kept as given.
	 */
	private int level;
	private int topLevel;
	/**
	 * Holds the frame's image reference as a string, separate from frameName, which is only the
	 * name.
	 */
	private String photoFrame;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getFrameName() {
		return frameName;
	}

	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}

	public int getFrametype() {
		return frametype;
	}

	public void setFrametype(int frametype) {
		this.frametype = frametype;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getTopLevel() {
		return topLevel;
	}

	public void setTopLevel(int topLevel) {
		this.topLevel = topLevel;
	}

	public String getPhotoFrame() {
		return photoFrame;
	}

	public void setPhotoFrame(String photoFrame) {
		this.photoFrame = photoFrame;
	}

}
