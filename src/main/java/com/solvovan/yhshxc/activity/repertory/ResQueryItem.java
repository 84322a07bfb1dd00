package com.solvovan.yhshxc.activity.repertory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One row of a query result (a record of the replenish query), passed to the detail screens as
 * the "data" extra. groupType 0 is a month header row (groupName the month), 1 a record row
 * (groupName its day); items are the shown columns, itemsDetails every field for the detail
 * screen, dataList the record as the server sent it.
 */
public class ResQueryItem implements Serializable {
	private int groupType;
	private String groupName;
	private String status;
	private String statusName;
	private String taskid;
	private String authuser;
	private String patchid;
	private String patchidStr;
	private Map<String, String> dataList;
	private List<ResQueryBean> items = new ArrayList<ResQueryBean>();
	private List<ResQueryBean> itemsDetails = new ArrayList<ResQueryBean>();

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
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

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public void setAuthuser(String authuser) {
		this.authuser = authuser;
	}

	public String getPatchid() {
		return patchid;
	}

	public void setPatchid(String patchid) {
		this.patchid = patchid;
	}

	public String getPatchidStr() {
		return patchidStr;
	}

	public void setPatchidStr(String patchidStr) {
		this.patchidStr = patchidStr;
	}

	public Map<String, String> getDataList() {
		return dataList;
	}

	public void setDataList(Map<String, String> dataList) {
		this.dataList = dataList;
	}

	public List<ResQueryBean> getItems() {
		return items;
	}

	public void setItems(List<ResQueryBean> items) {
		this.items = items;
	}

	public List<ResQueryBean> getItemsDetails() {
		return itemsDetails;
	}

	public void setItemsDetails(List<ResQueryBean> itemsDetails) {
		this.itemsDetails = itemsDetails;
	}
}
