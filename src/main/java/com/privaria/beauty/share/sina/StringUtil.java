/*
 * Returns true when the string is null or has length zero.
 */
package com.privaria.beauty.share.sina;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
