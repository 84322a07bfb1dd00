/*
 * Carries one submission's header as plain get/set pairs: the keys saying where it was made (plan,
 * way, store, form, menu), the menu's type and name, and its timestamp and check-in position.
 * Object-typed fields read null until set, while state is a primitive int, so a newly built Submit
 * already reads 0, the being-filled-in state, until it is set to 1.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一次上报 (table SUBMIT): the form (targetid) filled in, for which plan, visit way and store, from which menu; state 0 while it is being filled in, 1 once it is queued for upload.
 */
public class Submit implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a row not yet stored has a null id; SubmitItem.submitId is a plain int, so setting
	 * it from a null id by unboxing throws NullPointerException, and items can only be linked once
	 * this id is set.
	 */
	private Integer id;
	private Integer planId;
	private Integer wayId;
	private String wayName;
	private Integer storeId;
	private String storeName;
	private Integer targetid;
	/**
	 * targetType and menuType are separate fields set on their own; nothing here ties one to the
	 * other.
	 */
	private Integer targetType;
	private Integer menuId;
	private Integer menuType;
	private String menuName;
	private Integer modType;
	private Integer doubleId;
	private Integer parentId;
	private int state;
	/**
	 * Both the timestamp and checkinGis are free-form Strings; nothing here checks or parses their
	 * format.
	 */
	private String timestamp;
	private String checkinGis;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPlanId() {
		return planId;
	}

	public void setPlanId(Integer planId) {
		this.planId = planId;
	}

	public Integer getWayId() {
		return wayId;
	}

	public void setWayId(Integer wayId) {
		this.wayId = wayId;
	}

	public String getWayName() {
		return wayName;
	}

	public void setWayName(String wayName) {
		this.wayName = wayName;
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

	public Integer getTargetid() {
		return targetid;
	}

	public void setTargetid(Integer targetid) {
		this.targetid = targetid;
	}

	public Integer getTargetType() {
		return targetType;
	}

	public void setTargetType(Integer targetType) {
		this.targetType = targetType;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public Integer getModType() {
		return modType;
	}

	public void setModType(Integer modType) {
		this.modType = modType;
	}

	public Integer getDoubleId() {
		return doubleId;
	}

	public void setDoubleId(Integer doubleId) {
		this.doubleId = doubleId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCheckinGis() {
		return checkinGis;
	}

	public void setCheckinGis(String checkinGis) {
		this.checkinGis = checkinGis;
	}
}
