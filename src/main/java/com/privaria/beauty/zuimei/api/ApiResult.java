package com.privaria.beauty.zuimei.api;

/**
 * The answer to a login: status and code 1 (or 0) for success, -1 for a refused login; type 0 for
 * an account whose profile is not yet filled in (first use); the token that later calls send.
 */
public class ApiResult {
	private int status;
	private int code;
	private int type;
	private String token;
	private String sessionId;
	private String message;

	public ApiResult(int status, int code, int type, String token, String sessionId, String message) {
		this.status = status;
		this.code = code;
		this.type = type;
		this.token = token;
		this.sessionId = sessionId;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public String getToken() {
		return token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getMessage() {
		return message;
	}
}
