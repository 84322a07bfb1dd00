/*
 * Builds the server endpoint URLs used for data sync by appending fixed paths, and in some cases
 * query parameters, to a base URL. The base is read once from UrlInfo at construction. Each method
 * returns a new string and keeps no other state.
 */
package com.solvovan.yhshxc.activity.synchrodata;

import android.content.Context;

import com.privaria.beauty.utility.UrlInfo;

public class SyncDataUrl {
	
	private String baseUrl = null;
	
	public SyncDataUrl(Context context){
		baseUrl = UrlInfo.baseUrl(context);
	}
	
	public String allInfo(){
		 String url = baseUrl + "allInfo.do";
		return url;
	}
	
	public String visitInfo(){
		String url = baseUrl + "visitSync.do";
		return url;
	}
	
	public String moduleInfo(){
		String url = baseUrl + "moduleSync.do";
		return url;
	}
	
	public String moduleInfo(int menuId){
		// The menu id is appended as a decimal query value, and as an int it needs no encoding.
		String url = baseUrl + "moduelParamInfo.do?ids=" + menuId;
		return url;
	}
	
	public String orderInfo(){
		String url = baseUrl + "orderParamInfo.do";
		return url;
	}
	
	public String orgInfo(){
		// The operation parameter selects what this shared endpoint returns. Values 1, 2 and 3
		// each have their own getter, and allData and allOperation ask for all three in one
		// request.
		String url = baseUrl + "operationOrStoreInfo.do?operation=1";
		return url;
	}
	
/**
 * 区域人员店面
 * @return
 */
	public String orgUserInfo(){
		String url = baseUrl + "operationOrStoreInfo.do?operation=2";
		return url;
	}
	
	public String orgStoreInfo(){
		String url = baseUrl + "operationOrStoreInfo.do?operation=3";
		return url;
	}
	
	public String dictInfo(int dataId){
		String url = baseUrl + "dictInfo.do?ids=" + dataId;
		return url;
	}
	
	public String allData(){
		String url = baseUrl + "operationOrStoreInfo.do?operation=1,2,3";
		return url;
	}
	
	public String allOperation() {
		
		// Returns exactly the same URL as allData.
		String url = baseUrl + "operationOrStoreInfo.do?operation=1,2,3";
		return url;
	}
	
	public String overWorkAttendConf() {
		String url = baseUrl + "overWorkAttendConf.do";
		return url;
	}
	
	public String notifyInfo(){
		String url = baseUrl + "notifyInfo.do";
		return url;
	}
	
	/**
	 * 同步周边配置信息
	 * @return
	 */
	public String nearbySync()
	{
		String url = baseUrl+"nearbySync.do";
		
		return url;
	}
	
	
}
