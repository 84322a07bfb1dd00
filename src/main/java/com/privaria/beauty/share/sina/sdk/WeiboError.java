package com.privaria.beauty.share.sina.sdk;

import com.privaria.beauty.weibo.sina.oauth2.WeiboException;

/**
 * A failed Sina call: the HTTP or Weibo error code (-1 when the service was not reached) and
 * the reply or cause.
 */
public class WeiboError extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public WeiboError(WeiboException e) {
		super(e.getMessage(), e.getCause());
		code = e.getStatusCode();
	}

	public int getCode() {
		return code;
	}
}
