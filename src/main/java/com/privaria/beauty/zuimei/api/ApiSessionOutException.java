package com.privaria.beauty.zuimei.api;

/** The server answered "session_out": the session id is no longer valid, log in again. */
public class ApiSessionOutException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiSessionOutException(String msg) {
		super(msg);
	}

	public ApiSessionOutException(boolean out) {
		super(out ? "session_out" : "");
	}
}
