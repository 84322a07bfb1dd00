/*
 * Carries one store row of an organisation as plain get/set pairs with no checks; every field is
 * an object type and reads null until set.
 */
package com.privaria.beauty.bo;

/**
 * 机构下的店面 (table ORG_STORE).
 */
public class OrgStore {

	private Integer id;
	private Integer storeId;
	private String storeName;
	private Integer orgId;
	/**
	 * Boxed Double: when unset it is null, and unboxing it into a double for distance maths throws
	 * NullPointerException, so check both coordinates first.
	 */
	private Double storeLon;
	private Double storeLat;
	/**
	 * Kept beside orgId; the setters update each on its own, so nothing here keeps the two
	 * pointing at the same organisation.
	 */
	private String orgCode;
	private Integer level;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Double getStoreLon() {
		return storeLon;
	}

	public void setStoreLon(Double storeLon) {
		this.storeLon = storeLon;
	}

	public Double getStoreLat() {
		return storeLat;
	}

	public void setStoreLat(Double storeLat) {
		this.storeLat = storeLat;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
