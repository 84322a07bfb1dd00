/*
 * Holds one module row as a serializable bean; nothing here maps type to a screen, that choice is
 * made by the code reading it.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一个菜单(menuId)下的模块 (table MODULE): its type picks the screen that opens it.
 */
public class Module implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is boxed and reads null until set, while menuId and type are primitives that default to
	 * 0.
	 */
	private Integer id;
	private int menuId;
	private int type;
	private String name;
	private String dynamicStatus;
	private String isReportTask;
	private String phoneTaskFuns;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	/**
	 * getType boxes the int field; compare results with equals or unbox them, since == on two
	 * Integer objects outside the small cached range compares identity.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDynamicStatus() {
		return dynamicStatus;
	}

	public void setDynamicStatus(String dynamicStatus) {
		this.dynamicStatus = dynamicStatus;
	}

	public String getIsReportTask() {
		return isReportTask;
	}

	public void setIsReportTask(String isReportTask) {
		this.isReportTask = isReportTask;
	}

	public String getPhoneTaskFuns() {
		return phoneTaskFuns;
	}

	public void setPhoneTaskFuns(String phoneTaskFuns) {
		this.phoneTaskFuns = phoneTaskFuns;
	}
}
