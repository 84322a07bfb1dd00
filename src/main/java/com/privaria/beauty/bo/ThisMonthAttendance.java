/*
 * Holds a month's attendance summary: average working hours as a String and int counts for normal
 * attendance, late or missed clock-ins, leave, outings, rest days and overtime. Counts stay 0
 * until set, and there are only getters and setters, with no derivation between fields.
 */
package com.privaria.beauty.bo;

public class ThisMonthAttendance {
	// 平均工时
	private String average;
	// 正常出勤次数
	private int normal;
	// 迟到/未打卡
	private int late;

	public String getAverage() {
		return average;
	}
	// 请假
	private int leaveof;
	//外出
	private int other;
	//休息
	private int rest;
	//加班
	private int overtime;

	public void setAverage(String average) {
		this.average = average;
	}
	public int getNormal() {
		return normal;
	}
	public void setNormal(int normal) {
		this.normal = normal;
	}
	public int getLate() {
		return late;
	}
	public void setLate(int late) {
		this.late = late;
	}
	public int getLeaveof() {
		return leaveof;
	}
	public void setLeaveof(int leaveof) {
		this.leaveof = leaveof;
	}
	public int getOther() {
		return other;
	}
	public void setOther(int other) {
		this.other = other;
	}
	public int getRest() {
		return rest;
	}
	public void setRest(int rest) {
		this.rest = rest;
	}
	public int getOvertime() {
		return overtime;
	}
	public void setOvertime(int overtime) {
		this.overtime = overtime;
	}
}
