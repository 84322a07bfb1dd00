package com.privaria.beauty.zuimei.api;

/**
 * Answer of a login: status/code -1 means it failed; type 0 marks an account whose profile is not
 * filled in yet (first use); the token is what later calls send.
 */
public class ApiResult {

	private int status;
	private int code;
	private String token;
	private String message;
	private int type = 1;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The session is the token. */
	public String getSessionId() {
		return token;
	}
}
