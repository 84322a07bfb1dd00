package com.privaria.beauty.bo;

/**
 * 查询条件: a value entered on a module's query screen (QueryFuncActivity) for one control
 * (funcId, or a word such as "-8968" for the double task's user); kept per module (mid) and sent
 * with the module's list requests. Several values are joined with "~@@".
 */
public class Query {

	private Integer id;
	private int mid;
	private String funcId;
	private String value;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
