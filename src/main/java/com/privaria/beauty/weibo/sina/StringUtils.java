/*
 * Null-tolerant string tests: isEmpty treats null and "" as empty, while isBlank also counts text
 * that trims to nothing.
 */
package com.privaria.beauty.weibo.sina;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Empty or only white space.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
