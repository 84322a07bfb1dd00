/*
 * Carries one user row of an organisation, with its role and its search and org settings, as plain
 * get/set pairs; every field is an object type, so each reads null until set, and no setter checks
 * or converts a value.
 */
package com.privaria.beauty.bo;

/**
 * 机构下的用户 (table ORG_USER).
 */
public class OrgUser {

	private Integer id;
	private Integer userId;
	private String userName;
	private Integer orgId;
	private Integer pid;
	private String orgCode;
	/**
	 * roleId and roleName are set separately, so nothing here keeps the name matching the id.
	 */
	private Integer roleId;
	private String roleName;
	private Integer authSearch;
	/**
	 * Stored as a String while orgId is an Integer, so comparing the two needs a conversion first.
	 */
	private String authOrgId;
	private String purview;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Integer getAuthSearch() {
		return authSearch;
	}

	public void setAuthSearch(Integer authSearch) {
		this.authSearch = authSearch;
	}

	public String getAuthOrgId() {
		return authOrgId;
	}

	public void setAuthOrgId(String authOrgId) {
		this.authOrgId = authOrgId;
	}

	public String getPurview() {
		return purview;
	}

	public void setPurview(String purview) {
		this.purview = purview;
	}
}
