package com.privaria.beauty.zuimei;

/**
 * An exception wrapping a camera hardware failure.
 */
public class CameraHardwareException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the camera failure as the cause, readable through getCause().
	 */
	public CameraHardwareException(Throwable t) {
		super(t);
	}
}
