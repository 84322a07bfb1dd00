/*
 * String keys for the Tencent code: a token secret, callback and OAuth URLs, status and comment
 * ids, comment type and website type.
 */
package com.privaria.beauty.weibo.tencent;

public class SnsConstant {

	/**
	 * Unlike the camelCase keys below, this value matches the OAuth parameter name
	 * oauth_token_secret.
	 */
	public static final String REQUEST_TOKEN_SECRET = "oauth_token_secret";
	public static final String CALL_BACK_URL = "callBackUrl";
	public static final String OAUTH_URL = "oAuthUrl";
	public static final String STATUS_ID = "statusId";
	public static final String COMMENT_ID = "commentId";
	public static final String COMMENT_TYPE = "commentType";
	public static final String WEBSITE_TYPE = "websiteType";
}
