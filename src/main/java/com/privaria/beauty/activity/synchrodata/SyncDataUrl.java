/*
 * Builds the endpoint URLs for data sync by appending fixed paths and query strings to a base URL
 * that is read once at construction. Each method only returns a new string; no request is made
 * here.
 */
package com.privaria.beauty.activity.synchrodata;

import android.content.Context;

import com.privaria.beauty.utility.UrlInfo;

public class SyncDataUrl {
	private String baseUrl = null;

	public SyncDataUrl(Context context) {
		baseUrl = UrlInfo.baseUrl(context);
	}

	/** 请求所有的信息 */
	public String allInfo() {
		return baseUrl + "allInfo.do";
	}

	/** 请求拜访信息 */
	public String visitInfo() {
		return baseUrl + "visitSync.do";
	}

	/** 请求所有的模块信息 */
	public String moduleInfo() {
		return baseUrl + "moduleSync.do";
	}

	/** 请求指定模块的参数信息 */
	public String moduleInfo(int menuId) {
		// For menuId 12 this yields baseUrl + "moduelParamInfo.do?ids=12", with the path sent
		// exactly as spelled.
		return baseUrl + "moduelParamInfo.do?ids=" + menuId;
	}

	/** 请求所有的订单信息 */
	public String orderInfo() {
		return baseUrl + "orderParamInfo.do";
	}

	/** 请求所有的机构信息 */
	public String orgInfo() {
		// The operation value selects the data set: 1 here, 2 for users, 3 for stores, matching
		// the SyncItem types set in SyncDataUtil.
		return baseUrl + "operationOrStoreInfo.do?operation=1";
	}

	/** 请求所有的用户信息 */
	public String orgUserInfo() {
		return baseUrl + "operationOrStoreInfo.do?operation=2";
	}

	/** 请求所有的店面信息 */
	public String orgStoreInfo() {
		return baseUrl + "operationOrStoreInfo.do?operation=3";
	}

	/** 请求所有字典表 */
	public String dictInfo(int dataId) {
		return baseUrl + "dictInfo.do?ids=" + dataId;
	}

	/** 请求机构，用户，门店信息 */
	public String allData() {
		// allData and allOperation return identical URLs that request operations 1, 2 and 3 in one
		// call.
		return baseUrl + "operationOrStoreInfo.do?operation=1,2,3";
	}

	/** 请求机构，用户，门店信息 */
	public String allOperation() {
		return baseUrl + "operationOrStoreInfo.do?operation=1,2,3";
	}

	/** 请求请假出差配置 */
	public String overWorkAttendConf() {
		return baseUrl + "overWorkAttendConf.do";
	}

	/** 请求消息 */
	public String notifyInfo() {
		return baseUrl + "notifyInfo.do";
	}

	/** 同步周边服务 */
	public String nearbySync() {
		return baseUrl + "nearbySync.do";
	}

}
