package com.privaria.beauty.zuimei.api;

/** The community server could not be reached. */
public class NetworkException extends Exception {

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
