/*
 * Carries one notice as plain fields with getters and setters. WechatUtil's notice-detail parser
 * fills it and always sets noticeId, but writes the other fields only when their keys are present,
 * so a passed-in notice keeps its earlier values for the rest.
 */
package com.privaria.beauty.wechat.bo;

/**
 * 公告 (a notice of 汇聊): kept in table NOTIFICATION. isRead and isNoticed (收藏) are "1" or "0".
 */
public class Notification {

	/**
	 * Integer rather than int, so it stays null until set.
	 */
	private Integer id;
	private int noticeId;
	private String title;
	private String content;
	private String createOrg;
	private String creater;
	private String createDate;
	/**
	 * The notice-detail parser stores the attachment object here as raw JSON text, mapping each
	 * name to its URL.
	 */
	private String attachment;
	/**
	 * Derived from attachment by the parser: "1" when the JSON object has at least one key, and
	 * "0" when it is {}.
	 */
	private String isAttach;
	private String isRead;
	/**
	 * Filled from the answer's isFollow value.
	 */
	private String isNoticed;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateOrg() {
		return createOrg;
	}

	public void setCreateOrg(String createOrg) {
		this.createOrg = createOrg;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getIsAttach() {
		return isAttach;
	}

	public void setIsAttach(String isAttach) {
		this.isAttach = isAttach;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsNoticed() {
		return isNoticed;
	}

	public void setIsNoticed(String isNoticed) {
		this.isNoticed = isNoticed;
	}
}
