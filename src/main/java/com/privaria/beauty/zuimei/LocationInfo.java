/*
 * Static holder for the parsed coordinates as strings and for preference file and key names.
 */
package com.privaria.beauty.zuimei;

public class LocationInfo {

	public static String latitude = ""; 
	public static String longitude = "";
	
	public static String spName = "auto_locate";
	public static String spAuto = "auto";
	public static String spNotice = "notice";
	
}
