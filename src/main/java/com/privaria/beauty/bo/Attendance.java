/*
 * Carries one day's attendance record as a plain bean with no logic: a user name and createTime,
 * then two matching sets of seven strings, one for checking in and one for checking out. Each
 * value, coordinates included, is held as text exactly as set and stays null until its setter is
 * called.
 */
package com.privaria.beauty.bo;

/**
 * One day's attendance of a user (考勤记录): when, where and how he checked in (in*) and out (out*);
 * gisType "1" is a GPS fix, any other a mixed one.
 */
public class Attendance {

	private String userName;
	/**
	 * createTime is a field of its own, apart from inTime and outTime, and nothing here derives
	 * one from the others.
	 */
	private String createTime;
	private String inTime;
	private String inComment;
	private String inAddress;
	/**
	 * Longitude and latitude are strings; code that draws or measures with them must parse them to
	 * numbers first.
	 */
	private String inLon;
	private String inLat;
	private String inGisType;
	private String inImage;
	/**
	 * The out* fields mirror the in* fields name for name and in the same order; a side never set
	 * reads as all nulls.
	 */
	private String outTime;
	private String outComment;
	private String outAddress;
	private String outLon;
	private String outLat;
	private String outGisType;
	private String outImage;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getInComment() {
		return inComment;
	}

	public void setInComment(String inComment) {
		this.inComment = inComment;
	}

	public String getInAddress() {
		return inAddress;
	}

	public void setInAddress(String inAddress) {
		this.inAddress = inAddress;
	}

	public String getInLon() {
		return inLon;
	}

	public void setInLon(String inLon) {
		this.inLon = inLon;
	}

	public String getInLat() {
		return inLat;
	}

	public void setInLat(String inLat) {
		this.inLat = inLat;
	}

	public String getInGisType() {
		return inGisType;
	}

	public void setInGisType(String inGisType) {
		this.inGisType = inGisType;
	}

	public String getInImage() {
		return inImage;
	}

	public void setInImage(String inImage) {
		this.inImage = inImage;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getOutComment() {
		return outComment;
	}

	public void setOutComment(String outComment) {
		this.outComment = outComment;
	}

	public String getOutAddress() {
		return outAddress;
	}

	public void setOutAddress(String outAddress) {
		this.outAddress = outAddress;
	}

	public String getOutLon() {
		return outLon;
	}

	public void setOutLon(String outLon) {
		this.outLon = outLon;
	}

	public String getOutLat() {
		return outLat;
	}

	public void setOutLat(String outLat) {
		this.outLat = outLat;
	}

	public String getOutGisType() {
		return outGisType;
	}

	public void setOutGisType(String outGisType) {
		this.outGisType = outGisType;
	}

	public String getOutImage() {
		return outImage;
	}

	public void setOutImage(String outImage) {
		this.outImage = outImage;
	}
}
