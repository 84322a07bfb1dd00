/*
 * Runs one payment through the iapppay SDK for an order handed over by the selection screen.
 * onCreate stores the ware id, price and order number from the intent, and onStart calls startPay.
 * The result callback shows a message and finishes the activity on every outcome.
 */
package com.privaria.beauty.zuimei.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;

public class PayActivity extends Activity {
	private int waresid = 0;
	private int price = 0;
	private String exorderno = "";
	private BestGirlApp mBestGirlApp = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_test_activity);
		
		Intent intent = getIntent();
		// Missing int extras default to 0, and a missing order number leaves exorderno null.
		waresid = intent.getIntExtra(IappayInfo.WARES_ID_KEY, 0);
		price = intent.getIntExtra(IappayInfo.PRICE_KEY, 0);
		exorderno  = intent.getStringExtra(IappayInfo.EXORDER_NO_KEY);
		mBestGirlApp = BestGirlApp.getInstance();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs on each onStart, the pay flow starts again whenever the activity
		// becomes visible.
		startPay();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void startPay(){
		// Refuses to pay without a user whose uid is nonzero, since the uid is sent along as
		// cpprivateinfo.
		if(null == mBestGirlApp.getBestgirlUser() || mBestGirlApp.getBestgirlUser().getUid()  == 0){
			Toast.makeText(this, R.string.pay_wrong_params, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("appid", IAppPaySDKConfig.APP_ID);
		payRequest.addParam("waresid", waresid);
		payRequest.addParam("quantity", 1);
		payRequest.addParam("exorderno", exorderno);
		payRequest.addParam("price", 0);
		payRequest.addParam("cpprivateinfo", mBestGirlApp.getBestgirlUser().getUid());
		// The parameters are signed with APP_KEY into the URL string that the SDK receives.
		String paramUrl = payRequest.genSignedUrlParamString(IAppPaySDKConfig.APP_KEY);

		SDKApi.startPay(this,paramUrl,new IPayResultCallback(){
			
			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				
				// 1001: success, 1003: cancelled
				if(1001 == resultCode) {
					Log.e("xx","signValue = "+signValue);
					if (signValue == null) {
					Log.e("xx","signValue is null ");
					Toast.makeText(PayActivity.this, "没有签名值", Toast.LENGTH_SHORT).show();
					finish();
					return;
					}
					// Success is reported only after the returned sign value verifies against
					// APP_KEY; the analytics event then carries the price.
					boolean flag = PayRequest.isLegalSign(signValue, IAppPaySDKConfig.APP_KEY);
					if (flag) {
						Log.e("payexample","islegalsign: true");
						Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(PayActivity.this, "buygolds", price);
						finish();
						} else {	
						Toast.makeText(PayActivity.this, "支付成功，但是验证签名失败", Toast.LENGTH_SHORT).show();
					finish();
					}
				}else if(1003 == resultCode) {
					Toast.makeText(PayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
					finish();
					Log.e("fang", "return cancel");
				}else {
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					finish();
					Log.e("fang", "return Error");
				}
			}

		});
	}


}
