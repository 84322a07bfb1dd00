/*
 * Carries a work summary as plain get and set pairs: ids, submit time and summary date, the
 * summary text, four audit fields, and string lists for pictures and recordings. Nothing is
 * checked; every field starts null except the two lists, which start empty.
 */
package com.privaria.beauty.workSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作总结: one day's summary of a user as the server answers it (sumData), with its picture URLs and
 * its recordings as "name:url".
 */
public class WorkSummaryModle {
	private String planId;
	private String subTime;
	private String sumDate;
	private String sumMarks;
	private String userCode;
	private String userId;
	private String auditUserName;
	private String auditType;
	private String auditStatus;
	private String auditMarks;
	/**
	 * Starts empty, so it can be iterated without a null check as long as no setter puts null in.
	 */
	private List<String> picUrl = new ArrayList<String>();
	private List<String> recordUrl = new ArrayList<String>();

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getSubTime() {
		return subTime;
	}

	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}

	public String getSumDate() {
		return sumDate;
	}

	public void setSumDate(String sumDate) {
		this.sumDate = sumDate;
	}

	public String getSumMarks() {
		return sumMarks;
	}

	public void setSumMarks(String sumMarks) {
		this.sumMarks = sumMarks;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuditUserName() {
		return auditUserName;
	}

	public void setAuditUserName(String auditUserName) {
		this.auditUserName = auditUserName;
	}

	public String getAuditType() {
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditMarks() {
		return auditMarks;
	}

	public void setAuditMarks(String auditMarks) {
		this.auditMarks = auditMarks;
	}

	public List<String> getPicUrl() {
		// Returns the list itself, so a caller's changes change this model.
		return picUrl;
	}

	public void setPicUrl(List<String> picUrl) {
		// Keeps the caller's list rather than a copy; null makes getPicUrl return null.
		this.picUrl = picUrl;
	}

	public List<String> getRecordUrl() {
		// Returns the list itself, as getPicUrl does.
		return recordUrl;
	}

	public void setRecordUrl(List<String> recordUrl) {
		// Keeps the caller's list as given, null included.
		this.recordUrl = recordUrl;
	}
}
