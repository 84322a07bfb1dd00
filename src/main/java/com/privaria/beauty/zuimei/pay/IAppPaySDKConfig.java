/*
 * Holds the app id, key and name for the payment SDK; APP_ID identifies each pay request, and
 * APP_KEY signs it and verifies the result.
 */
package com.privaria.beauty.zuimei.pay;

public class IAppPaySDKConfig {
	//appid
	public static final String APP_ID = "YOUR_IAPPPAY_APP_ID";
	//key
	public static final String APP_KEY = "YOUR_IAPPPAY_APP_KEY";
	public static final int WARES_ID_1 = 1;
	public static final int WARES_ID_2 = 2;
	public static final int WARES_ID_3 = 3;
	//APP_NAME
	public static final String APP_NAME = "最美女孩";

}
