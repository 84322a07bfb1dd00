package com.solvovan.yhshxc.attendance.attendCalendar;

/**
 * One day of the user's attendance record (queryAttendListInfo.do): the day ("yyyy-MM-dd"), the
 * check-in and check-out times and places, the school-bus boarding and leaving times (J), and the
 * marks: isExp 0 normal, 1 late/early, 2 rest, 3 leave, 9 other; isExp_zt late and isExp_cd early
 * ("1" yes). A day without a record is an empty AttendanceInfo.
 */
public class AttendanceInfo {
	private String time;
	private String inTime;
	private String inAddress;
	private String outTime;
	private String outAddress;
	private String inTimeJ;
	private String outTimeJ;
	private String isExp = "";
	private String isExp_cd = "0";
	private String isExp_zt = "0";

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getInAddress() {
		return inAddress;
	}

	public void setInAddress(String inAddress) {
		this.inAddress = inAddress;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getOutAddress() {
		return outAddress;
	}

	public void setOutAddress(String outAddress) {
		this.outAddress = outAddress;
	}

	public String getInTimeJ() {
		return inTimeJ;
	}

	public void setInTimeJ(String inTimeJ) {
		this.inTimeJ = inTimeJ;
	}

	public String getOutTimeJ() {
		return outTimeJ;
	}

	public void setOutTimeJ(String outTimeJ) {
		this.outTimeJ = outTimeJ;
	}

	public String getIsExp() {
		return isExp;
	}

	public void setIsExp(String isExp) {
		this.isExp = isExp;
	}

	public String getIsExp_cd() {
		return isExp_cd;
	}

	public void setIsExp_cd(String isExp_cd) {
		this.isExp_cd = isExp_cd;
	}

	public String getIsExp_zt() {
		return isExp_zt;
	}

	public void setIsExp_zt(String isExp_zt) {
		this.isExp_zt = isExp_zt;
	}
}
