/*
 * Carries one way of a visit plan as plain get/set pairs with no logic. The Integer and String
 * fields read null until set, while cycleCount and visitCount are ints that default to 0.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一条拜访线路 (table VISIT_WAY): a way of a visit plan, whether its stores are visited in order, its reminder, interval type (1 day, 2 week, 3 month, 4 module), weekdays, dates and the visits per cycle.
 */
public class VisitWay implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * An Integer here but an int in VisitStore, so copying a null wayId into a VisitStore by
	 * unboxing throws NullPointerException.
	 */
	private Integer wayId;
	private String name;
	private Integer isOrder;
	private Integer planId;
	private Integer awokeType;
	/**
	 * Boxed: when unset it is null, which matches none of the interval types 1 to 4, and switching
	 * on it then throws NullPointerException.
	 */
	private Integer intervalType;
	/**
	 * weekly and the three dates below are Strings; nothing here checks or parses their contents.
	 */
	private String weekly;
	private String fromDate;
	private String toDate;
	private String startdate;
	/**
	 * Both counts are primitive, so a way built without setting them reads 0 for each instead of
	 * null.
	 */
	private int cycleCount;
	private int visitCount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getWayId() {
		return wayId;
	}

	public void setWayId(Integer wayId) {
		this.wayId = wayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(Integer isOrder) {
		this.isOrder = isOrder;
	}

	public Integer getPlanId() {
		return planId;
	}

	public void setPlanId(Integer planId) {
		this.planId = planId;
	}

	public Integer getAwokeType() {
		return awokeType;
	}

	public void setAwokeType(Integer awokeType) {
		this.awokeType = awokeType;
	}

	public Integer getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(Integer intervalType) {
		this.intervalType = intervalType;
	}

	public String getWeekly() {
		return weekly;
	}

	public void setWeekly(String weekly) {
		this.weekly = weekly;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public int getCycleCount() {
		return cycleCount;
	}

	public void setCycleCount(int cycleCount) {
		this.cycleCount = cycleCount;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
}
