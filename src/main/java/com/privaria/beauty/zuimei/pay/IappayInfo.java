/*
 * Intent extra keys shared by the selection screen and PayActivity.
 */
package com.privaria.beauty.zuimei.pay;

public class IappayInfo {
	public static final String EXORDER_NO_KEY = "exorderno";
	public static final String PRICE_KEY = "price";
	public static final String WARES_ID_KEY = "waresid";
}
