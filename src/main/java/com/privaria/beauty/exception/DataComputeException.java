package com.privaria.beauty.exception;

/** A control's value could not be computed from its formula; the message tells why. */
public class DataComputeException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataComputeException(String message) {
		super(message);
	}
}
