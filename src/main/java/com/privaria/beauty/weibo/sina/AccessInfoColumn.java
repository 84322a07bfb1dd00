package com.privaria.beauty.weibo.sina;

/**
 * Columns of the accessinfo table, in the order AccessInfoHelper reads them.
 */
public class AccessInfoColumn {
	public static final String _ID = "_id";
	public static final String USERID = "USERID";
	public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	public static final String ACCESS_SECRET = "ACCESS_SECRET";
	public static final String NICK_NAME = "NICK_NAME";

	public static final String[] PROJECTION = { _ID, USERID, ACCESS_TOKEN, ACCESS_SECRET, NICK_NAME };
}
