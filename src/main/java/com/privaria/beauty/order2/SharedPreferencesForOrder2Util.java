/*
 * Persists order settings in a private SharedPreferences file named "order2" through a singleton
 * whose store and editor are static and created on demand. getInstance must first be called with a
 * non-null Context, because every setter and getter uses the static store or editor directly. Each
 * setter writes one key and commits at once, and each getter returns a fixed default when its key
 * is missing. The unit and quantity control getters turn the stored JSON back into ProductConf
 * objects through Order2Data.
 */
package com.privaria.beauty.order2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.privaria.beauty.order.bo.ProductConf;

import gcg.org.debug.JLog;

import java.util.List;

import org.json.JSONException;

/**
 * SharedPreferences
 * @ClassName: SharedPreferencesForOrder2Util
 */
public class SharedPreferencesForOrder2Util {

	/**
	 * Created eagerly, so getInstance returns this same object whether or not the store has been
	 * set up yet.
	 */
	private static SharedPreferencesForOrder2Util spUtil = new SharedPreferencesForOrder2Util();

	/**
	 * Shared by all callers and stays null until getInstance receives a non-null context.
	 */
	private static SharedPreferences saveInfo;
	/**用来修改持久化数据的Editor*/
	private static SharedPreferences.Editor saveEditor;
	/**
	 * Holds the application context rather than the caller's context, so a static field does not
	 * keep a short-lived Activity alive.
	 */
	private static Context mContext;


	/** 接单时间设置 */
	private final String ORDER_DETAIL = "order_detail";
	/** 订单规格 */
	private final String ORDER_SPEC = "order_spec";
	/** 可接单时间 */
	private final String ENABLE_TIME = "enable_time";
	/** 是否电话改价 */
	private final String IS_PHONE_PRICE = "is_phone_price";
	/** 是否电话打印 */
	private final String IS_PHONE_PRINT = "is_phone_print";
	/** 是否看到价格 */
	private final String IS_PRICE = "is_price";
	/** 是否过量卖货 */
	private final String IS_STOCKS = "is_stocks";
	/** 是否完成付款 */
	private final String IS_PAY = "is_pay";
	/** 是否填写下单人信息 */
	private final String IS_PLACE_USER = "is_place_user";
	/** 是否填写收货人信息 */
	private final String IS_RECEIVE_USER = "is_receive_user";
	/** 价格控制方式 */
	private final String PRICE_CTRL = "price_ctrl";
	/** 编码控制方式 */
	private final String CODE_CTRL = "code_ctrl";
	/** 单位控制方式 */
	private final String UNIT_CTRL = "unit_ctrl";
	/** 定量控制配置 */
	private final String PRODUCT_CTRL = "product_ctrl";
	/** order2信息 */
	private final String ORDER2 = "order_2";

	private SharedPreferencesForOrder2Util() {
	}

	/**
	 * static构造方法
	 * @param context
	 * @return SharedPreferencesForOrder2Util
	 */
	public static SharedPreferencesForOrder2Util getInstance(Context context) {
		// Only the first call with a non-null context sets up the store, and later contexts are
		// ignored. A null context before setup leaves the store null, so any later setter or
		// getter throws NullPointerException.
		if (saveInfo == null && context != null) {
			mContext = context.getApplicationContext();
			saveInfo = mContext.getSharedPreferences("order2", Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
		return spUtil;
	}


	public void clearAll(){
		// Clearing the editor removes every key in the "order2" file, not only the keys named in
		// this class.
		saveEditor.clear();
		saveEditor.commit();
	}

	/**
	 * 移除指定键的值
	 * @param key
	 */
	public void clear(String key){
		saveEditor.remove(key);
		saveEditor.commit();
	}

	/**
	 * 可接单时间
	 * @param enableTime
	 */
	public void setEnableTime(String enableTime){
		// commit writes synchronously and returns a success flag, which is discarded here. Every
		// setter below follows the same pattern.
		saveEditor.putString(ENABLE_TIME, enableTime);
		saveEditor.commit();
	}

	public String getEnableTime(){
		return saveInfo.getString(ENABLE_TIME, "");
	}

	/**
	 * 是否电话改价
	 * @param isPhonePrice
	 */
	public void setIsPhonePrice(int isPhonePrice){
		saveEditor.putInt(IS_PHONE_PRICE, isPhonePrice);
		saveEditor.commit();
	}

	public int getIsPhonePrice(){
		// Defaults differ by key: 2 here and for the place-user and receive-user flags, and 1 for
		// the other int flags. For example, on a fresh install getIsPhonePrice returns 2 while
		// getIsPrice returns 1.
		return saveInfo.getInt(IS_PHONE_PRICE, 2);
	}

	/**
	 * 是否电话打印
	 * @param isPhonePrint
	 */
	public void setIsPhonePrint(int isPhonePrint){
		saveEditor.putInt(IS_PHONE_PRINT, isPhonePrint);
		saveEditor.commit();
	}

	public int getIsPhonePrint(){
		return saveInfo.getInt(IS_PHONE_PRINT, 1);
	}

	/**
	 * 是否看到价格
	 * @param isPrice
	 */
	public void setIsPrice(int isPrice){
		saveEditor.putInt(IS_PRICE, isPrice);
		saveEditor.commit();
	}

	public int getIsPrice(){
		return saveInfo.getInt(IS_PRICE, 1);
	}

	/**
	 * 是否过量卖货
	 * @param isStocks
	 */
	public void setIsStocks(int isStocks){
		saveEditor.putInt(IS_STOCKS, isStocks);
		saveEditor.commit();
	}

	public int getIsStocks(){
		return saveInfo.getInt(IS_STOCKS, 1);
	}

	/**
	 * 是否完成付款
	 * @param isPay
	 */
	public void setIsPay(int isPay){
		saveEditor.putInt(IS_PAY, isPay);
		saveEditor.commit();
	}

	public int getIsPay(){
		return saveInfo.getInt(IS_PAY, 1);
	}

	/**
	 * 是否填写下单人信息
	 * @param isPlaceUser
	 */
	public void setIsPlaceUser(int isPlaceUser){
		saveEditor.putInt(IS_PLACE_USER, isPlaceUser);
		saveEditor.commit();
	}

	public int getIsPlaceUser(){
		return saveInfo.getInt(IS_PLACE_USER, 2);
	}

	/**
	 * 是否填写收货人信息
	 * @param isReceiveUser
	 */
	public void setIsReceiveUser(int isReceiveUser){
		saveEditor.putInt(IS_RECEIVE_USER, isReceiveUser);
		saveEditor.commit();
	}

	public int getIsReceiveUser(){
		return saveInfo.getInt(IS_RECEIVE_USER, 2);
	}

	/**
	 * 价格控制
	 * @param priceCtrl
	 */
	public void setPriceCtrl(String priceCtrl){
		saveEditor.putString(PRICE_CTRL, priceCtrl);
		saveEditor.commit();
	}

	public String getPriceCtrl(){
		return saveInfo.getString(PRICE_CTRL, "");
	}

	/**
	 * 编码控制
	 * @param codeCtrl
	 */
	public void setCodeCtrl(String codeCtrl){
		saveEditor.putString(CODE_CTRL, codeCtrl);
		saveEditor.commit();
	}

	public String getCodeCtrl(){
		return saveInfo.getString(CODE_CTRL, "");
	}

	/**
	 * 单位控制
	 * @param unitCtrl
	 */
	public void setUnitCtrl(String unitCtrl){
		saveEditor.putString(UNIT_CTRL, unitCtrl);
		saveEditor.commit();
	}

	/**
	 * Returns a parsed object rather than the string that setUnitCtrl stored.
	 */
	public ProductConf getUnitCtrl(){
		// Unlike getProductCtrl, there is no empty check here, so an unset key passes "" straight
		// to the parser.
		String json = saveInfo.getString(UNIT_CTRL, "");
		ProductConf productConfList = null;
		try {
			productConfList = Order2Data.unitCtrlJson2Obj(json);
		} catch (JSONException e) {
			// A parse failure is logged, and the method returns null.
			JLog.e(e);
		}
		return productConfList;
	}

	/**
	 * 定量控制
	 * @param productCtrl
	 */
	public void setProductCtrl(String productCtrl){
		saveEditor.putString(PRODUCT_CTRL, productCtrl);
		saveEditor.commit();
	}

	public List<ProductConf> getProductCtrl(){
		String json = saveInfo.getString(PRODUCT_CTRL, "");
		List<ProductConf> productConfList = null;
		// A missing or empty key returns null rather than an empty list, and so does a
		// JSONException, so callers must check for null.
		if (!TextUtils.isEmpty(json)) {
			try {
				productConfList = Order2Data.productCtrlJson2Obj(json);
			} catch (JSONException e) {
				JLog.e(e);
			}
		}
		return productConfList;
	}
}
