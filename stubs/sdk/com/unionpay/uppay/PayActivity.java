// Stand-in for the UnionPay payment plug-in's pay screen (com.unionpay.uppay.PayActivity), which
// no registry serves. It takes no payment: it closes at once with "pay_result" "cancel" (unpaid).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
