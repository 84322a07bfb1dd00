package com.privaria.beauty.doubletask;

import java.io.Serializable;

/**
 * A double task already handled (table DOUBLE_TASK_MANAGER): the form (menuId) and task id (dataId); a task listed here is not stored again when it comes back from the server.
 */
public class DoubleTaskManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private int menuId;
	private int dataId;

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

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}
}
