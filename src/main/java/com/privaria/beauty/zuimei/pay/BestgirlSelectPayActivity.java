/*
 * Lets the user pick a payment channel and an amount, then starts a purchase. The radio buttons
 * choose the channel and swap RechargeMoneyAdapter's amount table. Grid taps choose an amount and
 * update mPrice together with either mWaresid or the static mMMPayCode. The buy button either
 * initialises or reuses the MM Purchase SDK for the mobile channel, or runs GetTradNoTask to fetch
 * an order number and hands it, with price and ware id, to PayActivity. The radio fields are only
 * assigned in onStart, after onCreate has installed the grid listener that reads them.
 */
package com.privaria.beauty.zuimei.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iapppay.mpay.ifmgr.SDKApi;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.BestgirlExceptionHandler;
import com.privaria.beauty.zuimei.LoginActivity;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

import java.util.ArrayList;

import mm.purchasesdk.Purchase;

public class BestgirlSelectPayActivity extends Activity {

	private static final String TAG = "BestgirlSelectPayActivity";
	/**
	 * Pay code for the chosen mobile-channel amount, picked from mMMPayCodeArray by grid position;
	 * it is static, so it is shared across instances.
	 */
	static String mMMPayCode = "";
	static Purchase mPurchase = null;
	/**
	 * Static, so the Purchase SDK is initialised at most once per process; later mobile-channel
	 * purchases skip straight to the handler.
	 */
	public static boolean mHasMMIAPInit = false;
	private BestGirlApp mBestGirlApp = null;
	private Context mContext = null;
	private GridView mGridView = null;
	private TextView mBuyAmountTxt = null;
	private Dialog mProgressDialog = null;
	private RechargeMoneyAdapter mAdapter = null;
	private int mPrice = 10;//充值金额（元）
	/**
	 * The default 5 matches the Other channel's default cell: position 1 plus the offset 4.
	 */
	private int mWaresid = 5;//商品ID
	private BestgirlExceptionHandler mExceptionHandler = null;
	private ArrayList<RadioButton> mRadioBtnList = null;
	private RadioButton mTeleChargeMobile = null;
	private RadioButton mTeleChargeUnicom = null;
	private RadioButton mTeleChargeTelecom = null;
	private RadioButton mOtherWays = null;
	private Button mBugBtn = null;
	
	/**
	 * One pay code per cell of the adapter's mobile table, in the same order and with the same
	 * count (7) as mTeleChargeMobile.
	 */
	private final static String[] mMMPayCodeArray = new String[]{
		"YOUR_MM_PAY_CODE_01","YOUR_MM_PAY_CODE_02",
		"YOUR_MM_PAY_CODE_03","YOUR_MM_PAY_CODE_04",
		"YOUR_MM_PAY_CODE_05","YOUR_MM_PAY_CODE_06",
		"YOUR_MM_PAY_CODE_07"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_select_pay_layout);
		init();
	}

	/**
	 * Also registers this instance with the app object and prepares the grid, progress dialog and
	 * back button; the channel radio buttons are wired later, in onStart.
	 */
	private void init() {
		SDKApi.preGettingData(this,IAppPaySDKConfig.APP_ID);
		mBestGirlApp = BestGirlApp.getInstance();
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		mBestGirlApp.setBestgirlSelectPayActivity(this);
		mContext = this;
		TextView title = (TextView) this.findViewById(R.id.title);
		SpannableString spanString = new SpannableString(
				String.format(getResources()
						.getString(R.string.bestgirl_buy_points)
						+ "("
						+ getResources()
						.getString(R.string.gold_coins_left,BestGirlApp.getInstance()
								.getBestgirlUser().getGolds() + "")+")"));
		// The 18px size (dip flag false) applies from character 4 to the end, so the first four
		// characters keep the layout's size.
		spanString.setSpan(new AbsoluteSizeSpan(18, false), 4, spanString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setText(spanString);
		mBuyAmountTxt = (TextView) findViewById(R.id.can_buy_amount);
		mBuyAmountTxt.setText(getResources().getString(R.string.can_buy_amount_default));
		mGridView = (GridView) findViewById(R.id.pay_money_grid);
		mAdapter = new RechargeMoneyAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setSelected(position);
				// Reads the amount back from the active channel's table. For example, Other at
				// position 3 gives 30, shown as 3000 gold.
				mPrice = mAdapter.getMoney();
				mBuyAmountTxt.setText(getResources()
						.getString(R.string.can_buy_amount) 
						+ (mPrice * 100) + getResources().getString(R.string.gold_label)
						);
				// Each channel maps the position differently. Other adds 4 to get the ware id
				// (position 3 gives 7), mobile picks a pay code, and the remaining Unicom/Telecom
				// case adds 12 (position 2 gives 14).
				if(mOtherWays.isChecked()){
					mWaresid = position + 4;
				}else if(mTeleChargeMobile.isChecked()){
					mMMPayCode = mMMPayCodeArray[position];
					Log.e(TAG, "mMMPayCode:" + mMMPayCode);
				}else{//tele
					mWaresid = position+12;
				}
			}
		});
		
		mBugBtn = (Button) findViewById(R.id.confirm);
		mBugBtn.setOnClickListener(mBuyBtnClick);
		
		// One dialog serves both purchase paths; it is dismissed in onStop.
		mProgressDialog = new Dialog(mContext,R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		((TextView)v.findViewById(R.id.message)).setText(R.string.bestgirl_order_creating);
		v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		mProgressDialog.setContentView(v);
		mProgressDialog.setCancelable(true);
		
		findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BestgirlSelectPayActivity.this.finish();
			}
		});
		
	}
	
	private OnClickListener mBuyBtnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Detaching the listener keeps a second tap from starting another order while this one
			// runs.
			mBugBtn.setOnClickListener(null);
			if(mTeleChargeMobile.isChecked()){
				readyMMIAP();
			}else{
				GetTradNoTask task= new GetTradNoTask();
				task.execute();
			}
		}
	};
	

	/**
	 * Shows the progress dialog and builds a fresh handler/listener pair for this attempt. The
	 * listener reaches the SDK only on the first call in the process; afterwards only the new
	 * handler is notified.
	 */
	private void readyMMIAP() {
		if(mProgressDialog != null){
			mProgressDialog.show();
		}
		BestgirlIAPHandler handler = new BestgirlIAPHandler(mContext, mProgressDialog);
		BestgirlMMIAPListener MMIAPListener = new BestgirlMMIAPListener(mContext, handler);
		if(!mHasMMIAPInit){
			mHasMMIAPInit = true;
			mPurchase = Purchase.getInstance();
			try {
				mPurchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
				mPurchase.init(mContext, MMIAPListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// SDK already initialised: tell the handler directly
			Message msg = Message.obtain(handler, 1);
			msg.sendToTarget();
		}
	}
	
	/**
	 * Requests a trade number for mPrice off the UI thread, then opens PayActivity with it.
	 */
	class GetTradNoTask extends AsyncTask<Integer, Integer, ApiBack>{

		@Override
		protected ApiBack doInBackground(Integer... params) {
			ApiBack result = null;
				try {
					// Either caught exception leaves result null, and onPostExecute then does
					// nothing with it.
					result = ApiJsonParser.getTradeNo(mBestGirlApp.getSessionId(), mPrice);
				} catch (ApiNetException e) {
					e.printStackTrace();
					// 2: network error
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler, 2);
					BestGirlApp.eMsg.sendToTarget();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					// 1: session expired
					BestGirlApp.eMsg = Message.obtain(mExceptionHandler, 1);
					BestGirlApp.eMsg.sendToTarget();
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			if(mProgressDialog != null && !mProgressDialog.isShowing()){
				mProgressDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(ApiBack result) {
			Log.e(TAG, "trade number get success");
			if(result != null){
				// Flag 0 means the order was created and getMsg holds its number; this screen
				// finishes once PayActivity is started.
				if(result.getFlag() == 0){
					Intent i = new Intent(mContext,
							PayActivity.class);
					i.putExtra(IappayInfo.EXORDER_NO_KEY, result.getMsg());
					i.putExtra(IappayInfo.PRICE_KEY, mPrice);
					i.putExtra(IappayInfo.WARES_ID_KEY, mWaresid);
					startActivity(i);
					finish();
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.bestgirl_trade_create_fail), Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}
		}
		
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

	@Override
	protected void onStart() {
		super.onStart();
		initRadioBtns();
	}

	/**
	 * Runs on every onStart and rebuilds the list and listeners. The four buttons act as one group
	 * because each click unchecks all of them first.
	 */
	private void initRadioBtns() {
		mRadioBtnList = new ArrayList<RadioButton>();
		mTeleChargeMobile = (RadioButton) findViewById(R.id.tele_charge_mobile);
		mTeleChargeUnicom = (RadioButton) findViewById(R.id.tele_charge_unicom);
		mTeleChargeTelecom = (RadioButton) findViewById(R.id.tele_charge_telecom);
		mOtherWays = (RadioButton) findViewById(R.id.charge_other_way);
		mRadioBtnList.add(mTeleChargeMobile);
		mTeleChargeMobile.setTag(RechargeMoneyAdapter.TELE_MOBILE);
		mRadioBtnList.add(mTeleChargeUnicom);
		mTeleChargeUnicom.setTag(RechargeMoneyAdapter.TELE_UNICOM);
		mRadioBtnList.add(mTeleChargeTelecom);
		mTeleChargeTelecom.setTag(RechargeMoneyAdapter.TELE_TELECOM);
		mRadioBtnList.add(mOtherWays);
		mOtherWays.setTag(RechargeMoneyAdapter.OTHER);
		for (final RadioButton rb : mRadioBtnList) {
			rb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for (RadioButton rb : mRadioBtnList) {
						rb.setChecked(false);
					}
					((RadioButton) v).setChecked(true);
					// Every amount table has at least two entries, so resetting the selection to
					// index 1 after a channel switch stays in range.
					mAdapter.setType((Integer) v.getTag());
					mAdapter.notifyDataSetChanged();
					// The defaults match index 1 of each table: Other gives 10 with ware id 5,
					// mobile gives 2 with pay code index 1, and Unicom/Telecom give 2 with ware id
					// 13 (1 + 12).
					if(mOtherWays.isChecked()){
						mAdapter.setSelected(1);
						mPrice = 10;
						mWaresid = 5;
						mBuyAmountTxt.setText(getResources()
								.getString(R.string.can_buy_amount_other_default));
					}else if(mTeleChargeMobile.isChecked()){
						mAdapter.setSelected(1);
						mPrice = 2;
						mBuyAmountTxt.setText(getResources()
								.getString(R.string.can_buy_amount_tele_default));
						mMMPayCode = mMMPayCodeArray[1];
						Log.e(TAG, "mMMPayCode:" + mMMPayCode);
					}else{//tele
						mAdapter.setSelected(1);
						mPrice = 2;
						mWaresid = 13;
						mBuyAmountTxt.setText(getResources()
								.getString(R.string.can_buy_amount_tele_default));
					}
				}
			});
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}

}
