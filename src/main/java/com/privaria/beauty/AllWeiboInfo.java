package com.privaria.beauty;

/**
 * Keys and current values of the bound share accounts. The QQ zone token, open id and nick are
 * kept in the preferences TENCENT_QQZONE_TOKEN_SP and mirrored in the mutable fields.
 */
public class AllWeiboInfo {
	public static final String TENCENT_APPID = "YOUR_QQ_APP_ID";

	public static final String TENCENT_QQZONE_TOKEN_SP = "tencent_qqzone";
	public static final String TENCENT_QQZONE_TOKEN_KEY = "qqzone_token";
	public static final String TENCENT_QQZONE_OPEN_ID_KEY = "qqzone_open_id";
	public static final String TENCENT_QQZONE_NICK_KEY = "qqzone_nick";

	public static String TENCENT_QQZONE_TOKEN = "";
	public static String TENCENT_QQZONE_OPEN_ID = "";
	public static String TENCENT_QQZONE_NICK = "";

	public static String SINA_WEIBO_KEY = null;
	public static String TENCENT_TOKEN_KEY = null;
	public static String RENREN_KEY = null;
}
