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

	/**
	 * Where the QQ services are reached (a setting): when set, e.g. "http://127.0.0.1:8080", a QQ
	 * URL goes there with its path and query, whichever QQ host it names.
	 */
	public static String QQ_SERVER = null;

	public static String qqUrl(String url) {
		if (QQ_SERVER == null) {
			return url;
		}
		java.net.URI uri = java.net.URI.create(url);
		return QQ_SERVER + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
				+ (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment());
	}
}
