/*
 * Holds one report filter condition as four String fields: a control type, a column name, its
 * column number and the next column number. They are read and written only through getters and
 * setters.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

public class ReportWhere implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = -3126759016432229274L;

	private String ctrlType;
	private String nextColumnNumber;
	private String columnName;
	private String columnNumber;

	public String getCtrlType() {
		return ctrlType;
	}

	public void setCtrlType(String ctrlType) {
		this.ctrlType = ctrlType;
	}

	public String getNextColumnNumber() {
		return nextColumnNumber;
	}

	public void setNextColumnNumber(String nextColumnNumber) {
		this.nextColumnNumber = nextColumnNumber;
	}

	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getColumnNumber() {
		return columnNumber;
	}
	public void setColumnNumber(String columnNumber) {
		this.columnNumber = columnNumber;
	}
}
