/*
 * Static order helpers: one builds an order number from a timestamp plus a random digit, and the
 * others do add, subtract or multiply on numeric strings, rounding to two places half-up before
 * formatting.
 */
package com.privaria.beauty.order;

import com.privaria.beauty.utility.DateUtil;

import java.math.BigDecimal;
import java.util.Random;

public class OrderCalculate {


    // Order number: current millisecond timestamp followed by one random digit
    public static String getOrderNumber(){
        String orderNumber = DateUtil.getCurMsecDate();
        Random random = new Random();
        // The digit is 0 to 9, so calls within the same millisecond share a prefix and differ only
        // by this digit.
        int one = random.nextInt(10);
        orderNumber = orderNumber + one;

        return  orderNumber;
    }
    public static String computeMultiply(String num1,String num2){
        BigDecimal bin1 = new BigDecimal(num1);
        BigDecimal bin2 = new BigDecimal(num2);
        // Trace: "1.5" times "2" gives 3.0 and prints "3". Non-numeric input throws
        // NumberFormatException here.
        Double dou = bin1.multiply(bin2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The "#.##" pattern drops trailing zeros, and its decimal separator follows the default
        // locale.
        return new java.text.DecimalFormat("#.##").format(dou);
    }

    public static String computeAdd(String num1,String num2){
        BigDecimal bin1 = new BigDecimal(num1);
        BigDecimal bin2 = new BigDecimal(num2);
        Double dou = bin1.add(bin2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return new java.text.DecimalFormat("#.##").format(dou);
    }

    public static String computeSubduct(String num1,String num2){
        BigDecimal bin1 = new BigDecimal(num1);
        BigDecimal bin2 = new BigDecimal(num2);
        // Trace: "5" minus "1.25" gives 3.75 and prints "3.75".
        Double dou = bin1.subtract(bin2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return new java.text.DecimalFormat("#.##").format(dou);
    }

}
