/*
 * Carries one organisation row as plain get/set pairs with no checks or conversions; every field
 * is an object type, so each getter returns null until its setter runs.
 */
package com.privaria.beauty.bo;

/**
 * 机构 (table ORG).
 */
public class Org {

	private Integer id;
	private Integer orgId;
	private String orgName;
	private String orgLevel;
	/**
	 * Held as a String although orgId is an Integer, so matching a parent against another row's
	 * orgId needs a conversion first.
	 */
	private String parentId;
	private String code;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgLevel() {
		return orgLevel;
	}

	public void setOrgLevel(String orgLevel) {
		this.orgLevel = orgLevel;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
