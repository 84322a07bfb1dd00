/*
 * Holds one field of a query result: the function's id, type, name and value, plus target,
 * warn-number, sort and show-column values kept as plain properties. The adapter reads funcType,
 * funcId, funcName and funcValue to draw a name/value line and choose a viewer. GROUP and CHILD
 * are the view-type codes matched against an item's group type. Being Serializable lets it travel
 * in an Intent or Bundle.
 */
package com.solvovan.yhshxc.activity.repertory;

import java.io.Serializable;

public class ResQueryBean implements Serializable{
	/**
	 * These must stay 0 and 1, because ListView expects view types from 0 to one less than the
	 * adapter's count of 2.
	 */
	public static final int GROUP = 0;
	public static final int CHILD = 1;
	private int targetId;
	private int warnNumber;
	private int sort;
	private int isShowColumn;
	private int funcType;
	private int funcId;
	private String funcName;
	private String funcValue;

	
	public int getWarnNumber() {
		return warnNumber;
	}


	public void setWarnNumber(int warnNumber) {
		this.warnNumber = warnNumber;
	}


	public int getTargetId() {
		return targetId;
	}


	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}


	public int getSort() {
		return sort;
	}


	public void setSort(int sort) {
		this.sort = sort;
	}


	public int getIsShowColumn() {
		return isShowColumn;
	}


	public void setIsShowColumn(int isShowColumn) {
		this.isShowColumn = isShowColumn;
	}


	public int getFuncType() {
		return funcType;
	}


	public void setFuncType(int funcType) {
		this.funcType = funcType;
	}


	public int getFuncId() {
		return funcId;
	}


	public void setFuncId(int funcId) {
		this.funcId = funcId;
	}


	public String getFuncName() {
		return funcName;
	}


	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}


	/**
	 * For viewer types this is the payload passed on to the viewer, for example table JSON or an
	 * image or audio URL, rather than display text.
	 */
	public String getFuncValue() {
		return funcValue;
	}


	public void setFuncValue(String funcValue) {
		this.funcValue = funcValue;
	}

	
	@Override
	public String toString() {
		return "ResQueryBean{" +
				"funcType=" + funcType +
				", funcId=" + funcId +
				", funcName='" + funcName + '\'' +
				", funcValue='" + funcValue + '\'' +
				", isShowColumn=" + isShowColumn +
				'}';
	}
}
