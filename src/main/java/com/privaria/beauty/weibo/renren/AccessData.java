/*
 * Holds Renren OAuth settings plus the session's code, tokens, expiry, user ID and REST endpoint
 * in mutable static fields, so all classes in the process read and overwrite the same values.
 */
package com.privaria.beauty.weibo.renren;

public class AccessData {
	public static String code = "";
	public static String access_token = "";
	public static String expires_in = "";
	public static String SESSION_KEY = "";
	public static String API_Server_URL = "http://api.renren.com/restserver.do";
	/**
	 * 获取授权码code 回调地址
	 */
	public static final String CALLBACK_URL = "http://graph.renren.com/oauth/login_success.html";
	/**
	 * API KEY
	 */
	public static final String RENREN_API_KEY = "YOUR_RENREN_API_KEY";
	/**
	 * SECRET KEY
	 */
	public static final String RENREN_SECRET = "YOUR_RENREN_SECRET";
	
	public static String refresh_token = "";
	
	public static int userid = 0;
}
