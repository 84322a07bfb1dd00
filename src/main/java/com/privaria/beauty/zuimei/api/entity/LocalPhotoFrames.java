/*
 * Pairs a PhotoFrames object with a status string; both fields have package access, so
 * same-package code can bypass the accessors.
 */
package com.privaria.beauty.zuimei.api.entity;

public class LocalPhotoFrames {
	
    PhotoFrames photoFrames;
    String status;
	public PhotoFrames getPhotoFrames() {
		return photoFrames;
	}
	public void setPhotoFrames(PhotoFrames photoFrames) {
		this.photoFrames = photoFrames;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
