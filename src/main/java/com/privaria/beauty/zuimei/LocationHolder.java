package com.privaria.beauty.zuimei;

/**
 * The last position the location client reported, as text; empty while none has come.
 */
public class LocationHolder {
	public static String latitude = "";
	public static String longitude = "";
}
