/*
 * Handler that the MM purchase listener and the pay flow post their results to. An init result
 * dismisses the progress dialog and places the order for the selected pay code, passing this
 * handler to a new listener so its billing callback returns here. A billing result closes the pay
 * selection activity and starts a thread that reports the price to the server. If that report
 * fails, the price is saved in the MMIAP_SP preferences so BestgirlMMIAPConfig.checkException can
 * resend it later.
 */
package com.privaria.beauty.zuimei.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestgirlExceptionHandler;
import com.privaria.beauty.zuimei.LoginActivity;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

/**
*接受请求返回MMIAPListener的回调信息(code)，之后的的操作..
 */
public class BestgirlIAPHandler extends Handler {
	public final static String PAY_CODE_KEY = "pay_code";
	private static final String TAG = "BestgirlIAPHandler";
	/**
	 * what-codes for the two messages; BestgirlMMIAPListener posts IAP_INIT_FINISH from
	 * onInitFinish and IAP_BILL_FINISH after a completed bill.
	 */
	public final static int IAP_INIT_FINISH = 1;
	public final static int IAP_BILL_FINISH = 2;
	private Context mContext = null;
	private String mTradeId = "";
	private Dialog mProgressDialog = null;
	private BestGirlApp mBestGirlApp = null;
	private BestgirlExceptionHandler mExceptionHandler = null;

	public BestgirlIAPHandler(Context context, Dialog progressDialog) {
		mContext = context;
		mProgressDialog = progressDialog;
		mBestGirlApp = BestGirlApp.getInstance();
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
	}

	@Override
	public void handleMessage(Message msg) {	
		switch (msg.what) {
		case IAP_BILL_FINISH:
			mBestGirlApp.getBestgirlSelectPayActivity().finish();
			BestgirlMMIAPConfig config = new BestgirlMMIAPConfig();
			// The price comes from the pay code in the message Bundle; an unknown code gives a
			// price of 0, which is still sent.
			new MMIAPNotifyThread(config.getPrice(msg.getData().getString(PAY_CODE_KEY))).start();//和服务器联系充值
			break;
		case IAP_INIT_FINISH://通知MMIAPListener，支付
			mProgressDialog.dismiss();
			// With no pay code chosen the dialog is closed and nothing is ordered.
			if (BestgirlSelectPayActivity.mMMPayCode == null
					|| BestgirlSelectPayActivity.mMMPayCode == "") {
				return;
			}
			BestgirlMMIAPListener MMIAPListener = new BestgirlMMIAPListener(mContext, this);
			BestgirlSelectPayActivity.mPurchase.order(mContext, BestgirlSelectPayActivity.mMMPayCode, MMIAPListener);
			break;
		}
	}
	
	/**
     * 和服务器联系充值失败时将充值信息保存在sharePrefs中，以便之后重新发送
     */
	private void saveBillInfo(int price) {
		SharedPreferences sp = mContext.getSharedPreferences(
				BestgirlMMIAPConfig.MMIAP_SP, Context.MODE_PRIVATE);		
		// A single int key is used, so a later failure overwrites any earlier unsent price.
		sp.edit().putInt(BestgirlMMIAPConfig.MMIAP_PRICE_KEY, price).commit();
	}
	
	/**
	 * 和服务器联系充值
	 */
	class MMIAPNotifyThread extends Thread {
		private int price = 0;

		/**
		 * @param price
		 * 		充值的价格
		 */
		public MMIAPNotifyThread(int price) {
			this.price = price;
		}

		@Override
		public void run() {
			try {		
				Log.e(TAG, "price:" + price);
				// This runs on the thread rather than the handler's looper, so the network call
				// does not block it; failures save the price from this thread.
				ApiJsonParser.cmcc(mBestGirlApp.getSessionId(), price);
			} catch (ApiNetException e) {
				e.printStackTrace();
				saveBillInfo(price);
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, 2);
				BestGirlApp.eMsg.sendToTarget();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				saveBillInfo(price);
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, 1);
				BestGirlApp.eMsg.sendToTarget();
				/* Session过期，重登录... */
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			} 
		}
	}
}
