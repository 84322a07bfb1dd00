// Stand-in for the iapppay payment SDK's SDKApi (com.iapppay.mpay.ifmgr; no registry serves it). Billing
// service: it keeps what init was given and answers every payment as not paid.
package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SDKApi {

	/** Result codes of onPayResult: 1001 paid, 1002 failed, 1003 cancelled. */
	public static final int PAY_SUCCESS = 1001;
	public static final int PAY_FAIL = 1002;
	public static final int PAY_CANCEL = 1003;

	private static int screenType;
	private static String appId;

	public static void init(Activity activity, int screen, String id) {
		screenType = screen;
		appId = id;
	}

	public static void preGettingData(Activity activity, String id) {
		if (appId == null) {
			appId = id;
		}
	}

	public static String getAppId() {
		return appId;
	}

	/** No payment can be made here: the callback always hears "failed", with no signature. */
	public static void startPay(Activity activity, String signedParams, final IPayResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onPayResult(PAY_FAIL, null, "payment service unavailable");
			}
		});
	}
}
