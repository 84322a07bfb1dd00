package com.privaria.beauty.wechat.bo;

/**
 * The choices of a survey (调查) or approval (审批) topic: options is a JSON array of the choice
 * texts; type 1 allows one choice, 2 several.
 */
public class Survey {

	private String options;
	private int type = 1;

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
