/*
 * Holds one leave request as a plain bean. Every field is an object that stays null until its
 * setter is called, no setter checks or converts its value, and dates, counts and states stay text
 * just as they were set. InitiateLeaveActivity reads leaveName, startTime, endTime, days and
 * statusName of each request to build a list row.
 */
package com.privaria.beauty.attendance.leave;

/**
 * A leave request (请假): its kind (type, leaveName), period, length and the state of its approval,
 * as the server lists it and AF_LEAVE_INFO caches it.
 */
public class AskForLeaveInfo {

	/**
	 * Boxed, so an id never set reads as null rather than 0, and unboxing it into an int would
	 * then throw.
	 */
	private Integer id;
	private String userId;
	private String name;
	/**
	 * status keeps the state in the form it was set and statusName keeps the text shown for it;
	 * only statusName reaches the list row.
	 */
	private String status;
	private String statusName;
	private String marks;
	private String userName;
	private String startTime;
	private String endTime;
	private String imageUrl;
	/**
	 * days and hours are text, so any arithmetic needs them parsed first; the list row appends 天
	 * to days as it stands.
	 */
	private String days;
	private String hours;
	private String leaveName;
	private String type;
	private String imageName;
	private String msgKey;
	private String auditComment;
	/**
	 * leaveDay is a field separate from days, and nothing in this class keeps the two in step.
	 */
	private String leaveDay;
	private String orgName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getLeaveName() {
		return leaveName;
	}

	public void setLeaveName(String leaveName) {
		this.leaveName = leaveName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public String getAuditComment() {
		return auditComment;
	}

	public void setAuditComment(String auditComment) {
		this.auditComment = auditComment;
	}

	public String getLeaveDay() {
		return leaveDay;
	}

	public void setLeaveDay(String leaveDay) {
		this.leaveDay = leaveDay;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
