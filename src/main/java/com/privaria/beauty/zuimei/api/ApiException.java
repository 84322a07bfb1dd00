package com.privaria.beauty.zuimei.api;

/** The server refused a call (an answer with an error status). */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException(String msg) {
		super(msg);
	}
}
