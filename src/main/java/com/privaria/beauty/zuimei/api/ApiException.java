package com.privaria.beauty.zuimei.api;

/**
 * The server answered, but refused the request or answered something that cannot be read.
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
