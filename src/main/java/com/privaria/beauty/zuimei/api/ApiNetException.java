package com.privaria.beauty.zuimei.api;

/** The community server could not be reached or gave no usable answer. */
public class ApiNetException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiNetException(String msg) {
		super(msg);
	}
}
