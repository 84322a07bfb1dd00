package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一个上报值 (tables SUBMIT_ITEM and SUBMITITEM_TEMP): the value (paramValue) entered for one control, named by its func id (paramName), of one submit.
 */
public class SubmitItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private int submitId;
	private String paramName;
	private String paramValue;
	private int type;
	private Integer orderId;
	private Integer isCacheFun;
	private String note;
	private int isSave;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getSubmitId() {
		return submitId;
	}

	public void setSubmitId(int submitId) {
		this.submitId = submitId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public Integer getIsCacheFun() {
		return isCacheFun;
	}

	public void setIsCacheFun(Integer isCacheFun) {
		this.isCacheFun = isCacheFun;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getIsSave() {
		return isSave;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}

	/** the form (targetid) of the control the item is the value of; not stored */
	private String targetId;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	/** the text shown for the value (a dictionary row's name, ...); the value itself if none; not stored */
	private String paramStr;

	public String getParamStr() {
		return paramStr != null ? paramStr : note != null ? note : paramValue;
	}

	public void setParamStr(String paramStr) {
		this.paramStr = paramStr;
	}
}
