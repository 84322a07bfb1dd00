package com.privaria.beauty;

/**
 * Keys of the stored sign-ins to the share targets, and the sign-ins read from them
 * (null or "" when there is none).
 */
public class AllWeiboInfo {

	public static final String TENCENT_QQZONE_TOKEN_SP = "tencent_qqzone_token";
	public static final String TENCENT_QQZONE_OPEN_ID_KEY = "qqzone_open_id";
	public static final String TENCENT_QQZONE_TOKEN_KEY = "qqzone_token";
	public static final String TENCENT_QQZONE_NICK_KEY = "qqzone_nick";

	/** The app's id at the QQ open platform. */
	public static final String TENCENT_APPID = "YOUR_TENCENT_APPID";

	public static String TENCENT_QQZONE_OPEN_ID;
	public static String TENCENT_QQZONE_TOKEN;
	public static String TENCENT_QQZONE_NICK;

	public static String SINA_WEIBO_KEY;
	public static String TENCENT_TOKEN_KEY;
	public static String RENREN_KEY;
}
