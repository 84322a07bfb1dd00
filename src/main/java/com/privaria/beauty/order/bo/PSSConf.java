/*
 * Holds, as plain strings, the hours during which three order screens may be used: creating
 * orders, sales and returns. Each group has a kind, a start time and an end time. The create-order
 * and returns groups also carry a week-day string. Nothing here parses or checks the values.
 */
package com.privaria.beauty.order.bo;

/**
 * The 进销存 hours (init's "pss"): per screen a kind (1 work days, 2 every day, 3 some week days), start and end ("HH:mm") and the week days ("1100000": Monday and Tuesday).
 */
public class PSSConf {

	/**
	 * The create-order group: kind, start, end and week days.
	 */
	private String createOrderTimeConf;
	private String createOrderStartTime;
	private String createOrderEndTime;
	private String createOrderTimeWeekly;
	/**
	 * The sales group has no week-day string, so no list of days is kept for it.
	 */
	private String salesTimeConf;
	private String salesStartTime;
	private String salesEndTime;
	/**
	 * The returns group mirrors the create-order group, including its week-day string.
	 */
	private String returnedTimeConf;
	private String returnedStartTime;
	private String returnedEndTime;
	private String returnedTimeWeekly;

	public String getCreateOrderTimeConf() {
		return createOrderTimeConf;
	}

	public void setCreateOrderTimeConf(String createOrderTimeConf) {
		this.createOrderTimeConf = createOrderTimeConf;
	}

	public String getCreateOrderStartTime() {
		return createOrderStartTime;
	}

	public void setCreateOrderStartTime(String createOrderStartTime) {
		this.createOrderStartTime = createOrderStartTime;
	}

	public String getCreateOrderEndTime() {
		return createOrderEndTime;
	}

	public void setCreateOrderEndTime(String createOrderEndTime) {
		this.createOrderEndTime = createOrderEndTime;
	}

	public String getCreateOrderTimeWeekly() {
		return createOrderTimeWeekly;
	}

	public void setCreateOrderTimeWeekly(String createOrderTimeWeekly) {
		this.createOrderTimeWeekly = createOrderTimeWeekly;
	}

	public String getSalesTimeConf() {
		return salesTimeConf;
	}

	public void setSalesTimeConf(String salesTimeConf) {
		this.salesTimeConf = salesTimeConf;
	}

	public String getSalesStartTime() {
		return salesStartTime;
	}

	public void setSalesStartTime(String salesStartTime) {
		this.salesStartTime = salesStartTime;
	}

	public String getSalesEndTime() {
		return salesEndTime;
	}

	public void setSalesEndTime(String salesEndTime) {
		this.salesEndTime = salesEndTime;
	}

	public String getReturnedTimeConf() {
		return returnedTimeConf;
	}

	public void setReturnedTimeConf(String returnedTimeConf) {
		this.returnedTimeConf = returnedTimeConf;
	}

	public String getReturnedStartTime() {
		return returnedStartTime;
	}

	public void setReturnedStartTime(String returnedStartTime) {
		this.returnedStartTime = returnedStartTime;
	}

	public String getReturnedEndTime() {
		return returnedEndTime;
	}

	public void setReturnedEndTime(String returnedEndTime) {
		this.returnedEndTime = returnedEndTime;
	}

	public String getReturnedTimeWeekly() {
		return returnedTimeWeekly;
	}

	public void setReturnedTimeWeekly(String returnedTimeWeekly) {
		this.returnedTimeWeekly = returnedTimeWeekly;
	}
}

