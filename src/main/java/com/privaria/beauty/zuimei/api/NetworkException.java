package com.privaria.beauty.zuimei.api;

/** A call could not reach the server. */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(String msg) {
		super(msg);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}
}
