/*
 * Carries one reply as plain fields with getters and setters, plus a public bottom flag.
 * WechatUtil's reply-list parser fills it, setting isSend to 1 and delStatus to "0" when the
 * answer lacks that key. submitRepliesJson reads it back when a reply is sent, splitting photo on
 * commas into photo1 to photo9.
 */
package com.privaria.beauty.wechat.bo;

/**
 * 回帖 of a topic: kept in table REPLY. photo holds photo file names joined by commas, attachment a JSON object of file name to path.
 */
public class Reply {

	/**
	 * Integer rather than int, so it stays null until set.
	 */
	private Integer id;
	private int replyId;
	private int topicId;
	private int userId;
	private String replyName;
	private String content;
	/**
	 * Comma-separated. When sent, names after the ninth are dropped and missing slots become empty
	 * strings; for example "a.jpg,b.jpg" fills photo1 and photo2 and leaves photo3 to photo9 as
	 * "".
	 */
	private String photo;
	private String attachment;
	private String date;
	private int isSend;
	private int isRead;
	private String msgKey;
	private String pathCode;
	private int authUserId;
	private String authUserName;
	private String delStatus;
	/**
	 * Filled from pathLevel, and sent as the pathLevel of any comment made on this reply.
	 */
	private String level;
	/**
	 * Named privateMsg because private is a Java keyword; its accessors are isPrivate and
	 * setPrivate.
	 */
	private boolean privateMsg;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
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

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public String getPathCode() {
		return pathCode;
	}

	public void setPathCode(String pathCode) {
		this.pathCode = pathCode;
	}

	public int getAuthUserId() {
		return authUserId;
	}

	public void setAuthUserId(int authUserId) {
		this.authUserId = authUserId;
	}

	public String getAuthUserName() {
		return authUserName;
	}

	public void setAuthUserName(String authUserName) {
		this.authUserName = authUserName;
	}

	public String getDelStatus() {
		return delStatus;
	}

	public void setDelStatus(String delStatus) {
		this.delStatus = delStatus;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isPrivate() {
		return privateMsg;
	}

	public void setPrivate(boolean privateMsg) {
		this.privateMsg = privateMsg;
	}

	/** true for the last row of a list */
	public boolean bottom;
}
