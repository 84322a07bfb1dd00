// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The SDK's texts, by key.
package com.lanmevia.sdk.activity.res2jar;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ResString {
    private static final Map<String, String> TEXTS = new HashMap<String, String>();

    static {
        TEXTS.put("fastpay_pay_fail", "支付失败");
        TEXTS.put("fastpay_pay_params", "支付参数错误");
        TEXTS.put("fastpay_pay_init", "正在初始化支付…");
        TEXTS.put("fastpay_not_network", "网络不可用，请检查网络设置");
        TEXTS.put("fastpay_is_exit", "确定要退出支付吗？");
    }

    public static void init(Context context) {
    }

    public static String getString(String key, Object... args) {
        String text = TEXTS.get(key);
        if (text == null) {
            return key;
        }
        return args.length == 0 ? text : String.format(text, args);
    }
}
