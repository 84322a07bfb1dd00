/*
 * Carries one store of a visit way as plain get/set pairs with no logic. id and the String fields
 * read null until set, while every int field defaults to 0. An unset storeId, wayId, planId or
 * targetid therefore cannot be told apart from a real 0, and submitNum starts at 0.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一个拜访店面 (table VISIT_STORE): a store on a visit way of a plan, the form (targetid) filled in there, its location and check-in rules, and how often it was visited (submitNum, last submitDate) or deleted (deleteDate) in the current cycle.
 */
public class VisitStore implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private int storeId;
	private String name;
	private int wayId;
	private int planId;
	private int targetid;
	/**
	 * The check-in and check-out flags and isCheck are ints, while isAddress, isNewLoc and locType
	 * below are Strings, so the two groups are compared differently (== versus equals).
	 */
	private int isCheckin;
	private int isCheckout;
	/**
	 * The coordinates are kept as Strings, so they must be parsed before any distance is worked
	 * out. Double.parseDouble fails on an empty one with NumberFormatException and on a null one
	 * with NullPointerException.
	 */
	private String lon;
	private String lat;
	private int isCheck;
	private int storeDistance;
	private String isAddress;
	private String isNewLoc;
	private String locType;
	private int isNoWait;
	private int submitNum;
	/**
	 * Both dates are plain Strings with no format enforced; comparing them as text orders them
	 * correctly only if every writer uses one fixed-width format.
	 */
	private String submitDate;
	private String deleteDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWayId() {
		return wayId;
	}

	public void setWayId(int wayId) {
		this.wayId = wayId;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getTargetid() {
		return targetid;
	}

	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}

	public int getIsCheckin() {
		return isCheckin;
	}

	public void setIsCheckin(int isCheckin) {
		this.isCheckin = isCheckin;
	}

	public int getIsCheckout() {
		return isCheckout;
	}

	public void setIsCheckout(int isCheckout) {
		this.isCheckout = isCheckout;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public int getStoreDistance() {
		return storeDistance;
	}

	public void setStoreDistance(int storeDistance) {
		this.storeDistance = storeDistance;
	}

	public String getIsAddress() {
		return isAddress;
	}

	public void setIsAddress(String isAddress) {
		this.isAddress = isAddress;
	}

	public String getIsNewLoc() {
		return isNewLoc;
	}

	public void setIsNewLoc(String isNewLoc) {
		this.isNewLoc = isNewLoc;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public int getIsNoWait() {
		return isNoWait;
	}

	public void setIsNoWait(int isNoWait) {
		this.isNoWait = isNoWait;
	}

	public int getSubmitNum() {
		return submitNum;
	}

	public void setSubmitNum(int submitNum) {
		this.submitNum = submitNum;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(String deleteDate) {
		this.deleteDate = deleteDate;
	}
}
