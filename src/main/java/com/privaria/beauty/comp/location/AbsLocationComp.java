/*
 * Base class for location components. It creates a LocationFactoy with itself as the result
 * listener, and starts locating in a mode chosen from bundleType. It shows the loading dialog
 * while a result is awaited and can check whether a result lies within a store's allowed distance.
 * Callers set loadDialog, bundle and bundleType through the setters before startLocation or
 * storeDistance need them. Subclasses handle the result in onReceiveResult and implement the
 * dialog callbacks.
 */
package com.privaria.beauty.comp.location;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.dialog.LocationDialogListener;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.location2.LocationFactoy;
import com.privaria.beauty.utility.MapDistance;

public abstract class AbsLocationComp implements ReceiveLocationListener, LocationDialogListener{
	
	public Context mContext;
	public Dialog loadDialog;
	public Bundle bundle;
	public LocationResult locationResult;
	public boolean isAreaSearchLocation;
	public Bundle bundleType;
	public LocationFactoy factory;
	public LocationControlListener locationControlListener;
	public Menu menu;
	
	public AbsLocationComp(Context context, LocationControlListener locationControlListener){
		this.mContext = context;
		this.locationControlListener = locationControlListener;
		// Passing this as the listener routes each fix from the factory back into onReceiveResult.
		factory = new LocationFactoy(context, this);
	}
	
	/**开始定位的方法*/
	public void startLocation(){
		Log.e("aaa", "------------------");
		// Defaulting to "" means a null bundleType or a missing "loc_lev" key falls through to
		// startLocationHH.
		String lev="";
		if(bundleType != null){
			lev = bundleType.getString("loc_lev", "");
		}
		if(lev.equalsIgnoreCase("1")){
			factory.startLocationG();
		}else if(lev.equalsIgnoreCase("2")){
			factory.startLocationWF();
		}else{
			factory.startLocationHH();
		}
		// The loading dialog appears only if loadDialog was set. Subclasses hide it again when the
		// result arrives.
		showLoadDialog(true);
	}


	/**
	 * Subclasses restore their UI here. LocationForCheckOut re-shows its pending result dialog.
	 */
	public abstract void onAcivityResume() ;
	
	@Override
	public void onReceiveResult(LocationResult locationResult) {
		
	}

	public Dialog getLoadDialog() {
		return loadDialog;
	}

	public void setLoadDialog(Dialog loadDialog) {
		this.loadDialog = loadDialog;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	public Bundle getBunType() {
		return bundleType;
	}

	public void setBunType(Bundle bunType) {
		this.bundleType = bunType;
	}

	public boolean isAreaSearchLocation() {
		return isAreaSearchLocation;
	}

	public void setAreaSearchLocation(boolean isAreaSearchLocation) {
		this.isAreaSearchLocation = isAreaSearchLocation;
	}
	
	/**
	 * 显示或关闭加载dialog的方法
	 */
	public void showLoadDialog(boolean isShow){
		if(isShow){
			if(loadDialog != null ){
				loadDialog.show();
			}
		}else{
			// Dismiss only when showing, so hiding twice or before any show does nothing.
			if(loadDialog != null && loadDialog.isShowing()){
				loadDialog.dismiss();
			}
		}
	}

	/**
	 * 判断距离是否小于多少
	 */
	public boolean storeDistance(LocationResult newLoc){
		
		// bundle must be non-null, since it is read before newLoc is checked.
		String storelon = bundle.getString("storelon");
		String storelat = bundle.getString("storelat");
		int storeDistance = bundle.getInt("storeDistance");
		
		// A missing or unsuccessful fix never passes the check.
		if( newLoc == null || !newLoc.isStatus()){
			return false;
		}
	
		// Without store coordinates, or with a limit of 0, there is nothing to compare, so any
		// valid fix passes.
		if(TextUtils.isEmpty(storelat) || TextUtils.isEmpty(storelon) || storeDistance == 0){
			return true;
		}
			
		double lon1 = Double.valueOf(storelon);
		double lat1 = Double.valueOf(storelat);
		double lon2 = newLoc.getLongitude();
		double lat2 = newLoc.getLatitude();
		
		double distance = MapDistance.getDistance(lat1, lon1, lat2, lon2);
		// The computed distance is compared directly with storeDistance, so both must use the same
		// unit. With a limit of 100, a distance of 120 returns false and exactly 100 returns true.
		if(distance > storeDistance){
			return false;
		}
		return true;
	}
	
}
