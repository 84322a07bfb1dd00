/*
 * Adapts the store detail screen for nearby visits. The intent's "bundle" extra carries an int
 * storeInfo, where 1 or 2 picks the store type and title, and an optional storeName; any other
 * value falls back to the parent's defaults. Both fields are saved with the instance state and
 * restored through restoreConstants.
 */
package com.privaria.beauty.nearbyVisit;

import android.os.Bundle;
import android.text.TextUtils;

import com.privaria.beauty.visit.InfoDetailActivity;

public class NearbyVisitStoreInfoActivity extends InfoDetailActivity{

	private String storeInfo;
	private String storeName;

	@Override
	public int setStoreType() {
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		// Bundle.getInt returns 0 for a missing key, which gives "0" and the parent's type.
		// titleName reads the field set here, so it uses the parent's title until this method has
		// run.
		storeInfo = String.valueOf(bundle.getInt("storeInfo"));
		
		if("1".equals(storeInfo)){
			return 1;
		}else if("2".equals(storeInfo)){
			return 2;
		}
		
		return super.setStoreType();
	}

	@Override
	public String titleName() {
		if("1".equals(storeInfo)){
			return "店面信息查看";
		}else if("2".equals(storeInfo)){
			return "店面信息修改";
		}
		
		return super.titleName();
	}

	@Override
	public String storeName(){
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		storeName = bundle.getString("storeName");
		
		if(!TextUtils.isEmpty(storeName)){
			return storeName;
		}
		return super.storeName();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("storeInfo", storeInfo);
		outState.putString("storeName", storeName);
	}

	@Override
	protected void restoreConstants(Bundle savedInstanceState) {
		super.restoreConstants(savedInstanceState);
		
		storeInfo = savedInstanceState.getString("storeInfo");
		storeName = savedInstanceState.getString("storeName");
	}
}
