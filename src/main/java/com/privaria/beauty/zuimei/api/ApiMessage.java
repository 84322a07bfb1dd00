package com.privaria.beauty.zuimei.api;

/**
 * One answer of the community server: flag tells whether the call reached the
 * server and got an answer, msg holds the answer's JSON text (or the error).
 */
public class ApiMessage {

	private boolean flag;
	private String msg;

	public ApiMessage(boolean flag, String msg) {
		this.flag = flag;
		this.msg = msg;
	}

	public boolean isFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}
}
