/*
 * Carries one private message as plain fields with getters and setters. Nothing is checked or
 * derived, so callers must keep photo and attachment in the formats the class comment gives.
 */
package com.privaria.beauty.wechat.bo;

/**
 * 私聊 message from user sUser to user dUser: kept in table PERSONAL_WECHAT. photo holds photo file
 * names joined by commas, attachment a JSON object of file name to path.
 */
public class PersonalWechat {

	/**
	 * Integer rather than int, so it stays null until set.
	 */
	private Integer id;
	private int sUserId;
	private String sUserName;
	private int dUserId;
	private String dUserName;
	private String content;
	private String photo;
	private String attachment;
	private String date;
	/**
	 * Kept as the string it is given; no format is enforced here.
	 */
	private String msgKey;
	private String groupKey;
	/**
	 * Held as an int, unlike the "1"/"0" string flags of Notification.
	 */
	private int isRead;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getsUserId() {
		return sUserId;
	}

	public void setsUserId(int sUserId) {
		this.sUserId = sUserId;
	}

	public String getsUserName() {
		return sUserName;
	}

	public void setsUserName(String sUserName) {
		this.sUserName = sUserName;
	}

	public int getdUserId() {
		return dUserId;
	}

	public void setdUserId(int dUserId) {
		this.dUserId = dUserId;
	}

	public String getdUserName() {
		return dUserName;
	}

	public void setdUserName(String dUserName) {
		this.dUserName = dUserName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * Has a setter and no getter, so a value can be given but not read back through this class.
	 */
	private int dataId;

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}
}
