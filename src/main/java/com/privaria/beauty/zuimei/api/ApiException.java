package com.privaria.beauty.zuimei.api;

/** The community server answered, but with an error. */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
