// Stand-in for the UnionPay payment plug-in's starter (com.unionpay.UPPayAssist), which no
// registry serves: startPayByJAR opens the plug-in's pay screen (PayActivity) for a result with the
// order (spId, sysprovider, the order XML); the stand-in's screen answers "cancel": unpaid.
package com.unionpay.UPPayAssist;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssist {

	public static final int REQUEST_PAY = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, boolean isUseTestMode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("SpId", spId);
		intent.putExtra("SysProvide", sysProvider);
		intent.putExtra("paydata", orderInfo);
		intent.putExtra("UseTestMode", isUseTestMode);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
