/*
 * Carries one member of a group, linked to it by groupId, as plain fields with getters and setters
 * and no checks.
 */
package com.privaria.beauty.wechat.bo;

/**
 * A member of a group (群组成员): kept in table GROUP_USER.
 */
public class GroupUser {

	/**
	 * Integer rather than int, so it stays null until a value is set.
	 */
	private Integer id;
	private int groupId;
	private int userId;
	private String userName;
	private String photo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
