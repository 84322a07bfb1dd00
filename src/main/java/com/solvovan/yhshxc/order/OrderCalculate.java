/*
 * Makes order numbers from the current millisecond date string plus one random digit from 0 to 9,
 * and does addition, subtraction and multiplication on decimal strings. Each result is rounded to
 * two places and formatted without trailing zeros.
 */
package com.solvovan.yhshxc.order;

import com.privaria.beauty.utility.DateUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

public class OrderCalculate {

	public static String getOrderNumber() {
		String curMsecDate = DateUtil.getCurMsecDate();
		Random rm = new Random();
		int j = rm.nextInt(10);
		return curMsecDate + j;
	}

	/**
	 * 高精度计算
	 * 乘法
	 */
	public static String computeMultiply(String v1, String v2) {
		// Scale 2 with rounding mode 4 (ROUND_HALF_UP) makes "1.005" times "1" give 1.01; the
		// "#.##" format then drops trailing zeros, so 2.50 prints as "2.5" and 3.00 as "3".
		Double v=new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(2,4).doubleValue();
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(v);
	}

	/**
	 * 高精度计算
	 * 加法
	 */
	public static String computeAdd(String v1, String v2) {
		Double v=new BigDecimal(v1).add(new BigDecimal(v2)).setScale(2,4).doubleValue();
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(v);
	}

	/**
	 * 高精度计算
	 * 减法
	 */
	public static String computeSubduct(String v1, String v2) {
		Double v=new BigDecimal(v1).subtract(new BigDecimal(v2)).setScale(2,4).doubleValue();
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(v);
	}
}
