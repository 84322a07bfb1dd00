package com.privaria.beauty.bo;

/**
 * 控件缓存 (table FUNC_CACHE): the value last submitted for a control that keeps its value for the
 * next form (isCacheFun 1): paramId the value, paramValue its text, per control (funcId) and form
 * (modleId).
 */
public class FuncCache {

	private String funcId;
	private String modleId;
	private String paramId;
	private String paramValue;

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getModleId() {
		return modleId;
	}

	public void setModleId(String modleId) {
		this.modleId = modleId;
	}

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
