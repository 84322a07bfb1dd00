package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一个控件 (func) of a form: its id, the form (targetid) and menu it belongs to, its kind (type) and, for a choice, the dictionary it offers (dictTable "DICT_<name>_<id>").
 */
public class Func implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private int funcId;
	private int targetid;
	private Integer menuId;
	private String name;
	private int type;
	private Integer dataType;
	private Integer length;
	private Integer orgOption;
	private String dictTable;
	/** 校验类型: 6 a phone number */
	private Integer checkType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getFuncId() {
		return funcId;
	}

	public void setFuncId(int funcId) {
		this.funcId = funcId;
	}

	public int getTargetid() {
		return targetid;
	}

	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getDataType() {
		return dataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getOrgOption() {
		return orgOption;
	}

	public void setOrgOption(Integer orgOption) {
		this.orgOption = orgOption;
	}

	public String getDictTable() {
		return dictTable;
	}

	public void setDictTable(String dictTable) {
		this.dictTable = dictTable;
	}

	public Integer getCheckType() {
		return checkType;
	}

	public void setCheckType(Integer checkType) {
		this.checkType = checkType;
	}
}
