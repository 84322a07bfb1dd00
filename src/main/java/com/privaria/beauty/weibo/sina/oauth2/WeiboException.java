package com.privaria.beauty.weibo.sina.oauth2;

/**
 * A refused or failed Weibo request; the status code is the HTTP or Weibo error code.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;
	private int statusCode = -1;

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(Exception cause) {
		super(cause);
	}

	public WeiboException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
