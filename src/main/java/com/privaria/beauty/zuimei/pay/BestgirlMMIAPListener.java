/*
 * Receives the MM purchase SDK callbacks and forwards the init and billing results to a
 * BestgirlIAPHandler as messages; the apply, download, query and unsubscribe callbacks do nothing.
 */
package com.privaria.beauty.zuimei.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.R;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * MMIAP中需要的接口。
 */
public class BestgirlMMIAPListener implements OnPurchaseListener {
	private static final String TAG = "BestgirlMMIAPListener";
	private Context mContext = null;
	private BestgirlIAPHandler mHandler = null;
	
	public BestgirlMMIAPListener(Context context, BestgirlIAPHandler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 在calback中返回计费的代码。 
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		// Codes 102 and 104 are treated as a completed bill; every other code is reported to the
		// user as a failure with the SDK's reason text.
		if(code == 102 || code == 104) {      
			String tradeID = (String)arg1.get("TradeID");              
			String payCode = (String)arg1.get("Paycode");               
			// This check only guards the logging; the pay code is forwarded below even when it is
			// null or the trade id is empty.
			if(tradeID != null && tradeID.trim().length() != 0 && payCode != null) {       
				Log.e(TAG, "tradeID = " + tradeID);                              
				Log.e(TAG, "payCode = " + payCode);
			}
			//与服务器的联系
			Message msg = Message.obtain(mHandler, BestgirlIAPHandler.IAP_BILL_FINISH);
			Bundle data = new Bundle();
			// The handler reads the pay code back under PAY_CODE_KEY to look up the price it
			// reports to the server.
			data.putString(BestgirlIAPHandler.PAY_CODE_KEY, payCode);
			msg.setData(data);
			msg.sendToTarget();								
		} else {
			String reason = Purchase.getReason(code);
			Toast.makeText(mContext, mContext.getString(R.string.bestgirl_mmiap_fail) + reason, 1).show();
		}
					
	}
			
	@Override
	public void onBeforeApply() {}

 
	@Override
	public void onAfterApply() {}


	@Override
	public void onAfterDownload() {}


	@Override
	public void onBeforeDownload() {}


	@Override
	public void onInitFinish(int code) {
		// The init code is ignored, so every init result makes the handler go on to place the
		// order.
		Message.obtain(mHandler, BestgirlIAPHandler.IAP_INIT_FINISH).sendToTarget();
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void onQueryFinish(int code, HashMap arg1) {}

	@Override
	public void onUnsubscribeFinish(int code) {}
}
