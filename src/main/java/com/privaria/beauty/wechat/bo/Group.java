/*
 * Carries one group's values as plain fields. The first five have getters and setters, while the
 * creator and organization values at the end have setters only, so they cannot be read back
 * through this class.
 */
package com.privaria.beauty.wechat.bo;

/**
 * A group (群组) topics belong to: kept in table GROUP_TABLE.
 */
public class Group {

	/**
	 * Integer rather than int, so it stays null until set; groupId holds the group's own number.
	 */
	private Integer id;
	private int groupId;
	private String groupName;
	private String logo;
	private int type;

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int createUserId;
	private String orgId;
	private String orgCode;

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
