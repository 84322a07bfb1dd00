/*
 * Holds one row of a double task as a serializable bean with no logic; every field but taskId is a
 * string held exactly as set.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一条双向任务 (table DOUBLE_<targetId>): its id, the value of the form's first column, who made it and when, its number, state and done/total counts.
 */
public class DoubleTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String firstColumn;
	/**
	 * taskId is a primitive int, so a task never given an id reads as 0 rather than null, unlike
	 * the string fields.
	 */
	private int taskId;
	private String createTime;
	private String createUser;
	private String taskNo;
	private String dataStatus;
	/**
	 * tatol and cut are text; any comparison or ratio of the two needs both parsed first, and
	 * either may be null.
	 */
	private String tatol;
	private String cut;

	public String getFirstColumn() {
		return firstColumn;
	}

	public void setFirstColumn(String firstColumn) {
		this.firstColumn = firstColumn;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(String taskNo) {
		this.taskNo = taskNo;
	}

	public String getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}

	public String getTatol() {
		return tatol;
	}

	public void setTatol(String tatol) {
		this.tatol = tatol;
	}

	public String getCut() {
		return cut;
	}

	public void setCut(String cut) {
		this.cut = cut;
	}
}
