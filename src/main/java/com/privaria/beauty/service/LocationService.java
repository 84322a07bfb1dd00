/*
 * Takes a single background location fix and stops itself once the result arrives. The fix is
 * started in onCreate with the service as its own listener, so further startService calls while it
 * is alive do not start another fix.
 */
package com.privaria.beauty.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.location2.LocationFactoy;
import com.privaria.beauty.utility.PublicUtils;

import gcg.org.debug.JLog;

public class LocationService extends Service implements ReceiveLocationListener{

	private final String TAG = "LocationService";
	private LocationFactoy factory;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		JLog.d(TAG, "LocationService==========>start");
		startLocation();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the restart mode is chosen here; the location request is issued once, in onCreate.
		return START_REDELIVER_INTENT;
	}
	
	private void startLocation(){
		factory = new LocationFactoy(this,this);
		factory.startLocationHH();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiveResult(LocationResult l) {
		// A null result or a false status counts as a failed fix; in both cases the values are
		// only logged, not stored or sent, and the service then stops.
		if(l != null && l.isStatus()){
			
			String longitude = "" + l.getLongitude();
			String latitude = "" + l.getLatitude();
			String address = l.getAddress();
			String locTime = l.getLcationTime();
			String locType = PublicUtils.receiveLocationTypeByType(l.getLocType());
			
			JLog.d(TAG, "经度：" + longitude);
			JLog.d(TAG, "纬度：" + latitude);
			JLog.d(TAG, "地址" + (address==null?"":address));
			JLog.d(TAG, "定位时间" + locTime);
			JLog.d(TAG, "定位类型：" + locType);
			JLog.d(TAG, "-------------后台定位结束-----------------");
		} else{
			JLog.d(TAG, "本次定位失败");
		}
		stopSelf();
	}
	
}
