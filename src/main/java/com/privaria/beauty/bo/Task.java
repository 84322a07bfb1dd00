/*
 * Carries one task message row as plain get/set pairs with no checks; every field is an object
 * type, so each reads null until set.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一条任务 (table TASK): a task sent to a module (moduleid), its title, text, creator, time and read state.
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String taskTitle;
	private String detailTask;
	private String createUser;
	private String createTime;
	/**
	 * An Integer, so an unset read state is null rather than 0; unboxing it for a comparison such
	 * as isread == 0 throws NullPointerException, so test for null first.
	 */
	private Integer isread;
	private Integer moduleid;
	/**
	 * Kept apart from id; the two are set on their own and nothing here relates them.
	 */
	private Integer taskId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getDetailTask() {
		return detailTask;
	}

	public void setDetailTask(String detailTask) {
		this.detailTask = detailTask;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getIsread() {
		return isread;
	}

	public void setIsread(Integer isread) {
		this.isread = isread;
	}

	public Integer getModuleid() {
		return moduleid;
	}

	public void setModuleid(Integer moduleid) {
		this.moduleid = moduleid;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
}
