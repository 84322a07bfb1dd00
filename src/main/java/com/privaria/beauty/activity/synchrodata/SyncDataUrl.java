package com.privaria.beauty.activity.synchrodata;

import android.content.Context;

import com.privaria.beauty.utility.UrlInfo;

/**
 * Each method appends an endpoint path to the base URL, which is read once in the constructor. A
 * new base URL needs a new instance.
 */
public class SyncDataUrl {
	private String baseUrl = null;

	public SyncDataUrl(Context context) {
		baseUrl = UrlInfo.baseUrl(context);
	}

	/** 请求所有的信息 */
	public String allInfo() {
		String url = baseUrl + "allInfo.do";
		return url;
	}

	/** 请求拜访信息 */
	public String visitInfo() {
		String url = baseUrl + "visitSync.do";
		return url;
	}

	/** 请求所有的模块信息 */
	public String moduleInfo() {
		String url = baseUrl + "moduleSync.do";
		return url;
	}

	/** 请求指定模块的参数信息 */
	public String moduleInfo(int menuId) {
		// menuId is appended as the ids query value without encoding.
		String url = baseUrl + "moduelParamInfo.do?ids=" + menuId;
		return url;
	}

	/** 请求所有的订单信息 */
	public String orderInfo() {
		String url = baseUrl + "orderParamInfo.do";
		return url;
	}

	/** 请求所有的机构信息 */
	public String orgInfo() {
		// The operation value picks the record kind: 1 organisations, 2 users, 3 stores.
		String url = baseUrl + "operationOrStoreInfo.do?operation=1";
		return url;
	}

	/** 请求所有的用户信息 */
	public String orgUserInfo() {
		String url = baseUrl + "operationOrStoreInfo.do?operation=2";
		return url;
	}

	/** 请求所有的店面信息 */
	public String orgStoreInfo() {
		String url = baseUrl + "operationOrStoreInfo.do?operation=3";
		return url;
	}

	/** 请求所有字典表 */
	public String dictInfo(int dataId) {
		String url = baseUrl + "dictInfo.do?ids=" + dataId;
		return url;
	}

	/** 请求机构，用户，门店信息 */
	public String allData() {
		// Same URL as allOperation: all three kinds in one request.
		String url = baseUrl + "operationOrStoreInfo.do?operation=1,2,3";
		return url;
	}

	/** 请求机构，用户，门店信息 */
	public String allOperation() {
		String url = baseUrl + "operationOrStoreInfo.do?operation=1,2,3";
		return url;
	}

	/** 请求请假出差配置 */
	public String overWorkAttendConf() {
		String url = baseUrl + "overWorkAttendConf.do";
		return url;
	}

	/** 请求消息 */
	public String notifyInfo() {
		String url = baseUrl + "notifyInfo.do";
		return url;
	}

	/** 同步周边服务 */
	public String nearbySync() {
		String url = baseUrl + "nearbySync.do";
		return url;
	}

}
