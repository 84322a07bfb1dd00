/*
 * Holds one notice as a plain bean with no logic; it does not implement Serializable, so it cannot
 * be put into an Intent or Bundle as a Serializable.
 */
package com.privaria.beauty.bo;

/**
 * 公告 (table NOTICE); isRead 1 once the user read it.
 */
public class Notice {

	/**
	 * id is boxed and null until set, kept apart from notifyId, a primitive int that defaults to
	 * 0.
	 */
	private Integer id;
	private int notifyId;
	private String noticeTitle;
	private String detailNotice;
	private String createUser;
	private String createOrg;
	private String createTime;
	/**
	 * isRead defaults to 0, so a new notice counts as unread until setIsRead(1) is called.
	 */
	private int isRead;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getDetailNotice() {
		return detailNotice;
	}

	public void setDetailNotice(String detailNotice) {
		this.detailNotice = detailNotice;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateOrg() {
		return createOrg;
	}

	public void setCreateOrg(String createOrg) {
		this.createOrg = createOrg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
