/*
 * Holds one forum topic as strings plus its photo, with no logic; the fixed serialVersionUID keeps
 * serialized copies readable while fields change compatibly.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 主题贴信息：编号、内容、地址、发布时间、评论数及图片
 */
public class BbsInformationDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String address;
	private String createTime;
	/**
	 * commentNum is text, so a count that is compared or added to must be parsed first.
	 */
	private String commentNum;
	/**
	 * Java serialization writes this field's object too, so PhotoInfo must be Serializable or
	 * writing a topic with a photo throws NotSerializableException.
	 */
	private PhotoInfo photoInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public PhotoInfo getPhotoInfo() {
		return photoInfo;
	}

	public void setPhotoInfo(PhotoInfo photoInfo) {
		this.photoInfo = photoInfo;
	}
}
