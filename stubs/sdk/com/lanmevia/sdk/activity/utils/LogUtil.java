// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. Debug log.
package com.lanmevia.sdk.activity.utils;

import android.util.Log;

public class LogUtil {
    public static void log(String message) {
        Log.d("FastPay", message);
    }
}
