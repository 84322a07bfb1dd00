package com.privaria.beauty.share.sina.sdk;

import com.privaria.beauty.weibo.sina.oauth2.Utility;

public class WeiboUtil {

	/** The header every later Sina call carries. */
	public static void setAuthorization(AuthorizationHeader header) {
		Utility.setAuthorization(header);
	}
}
