package com.privaria.beauty.location.backstage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.location2.LocationFactoy;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;

import gcg.org.debug.JLog;

/**
 * 后台定位: within the working hours of today's rule (BackstageLocationManager) each start takes
 * one fix and reports it to the server (backstageLocation.do), then comes again after the rule's
 * interval (AlarmManager); WatchLocationService2 guards it meanwhile. Outside the hours it sends
 * the close action ("close.background.location") that ends the guards, and stops.
 */
public class BackstageLocationService extends Service implements ReceiveLocationListener {

	private static final String TAG = "BackstageLocationService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BackstageLocationManager manager = new BackstageLocationManager(this);
		manager.updateLocationRuleForInit(false);
		if (!manager.isInWorkTime()) {
			sendBroadcast(new Intent("close.background.location").setPackage(getPackageName()));
			WatchLocationService2.isStartLocation = false;
			stopSelf();
			return START_NOT_STICKY;
		}
		if (!WatchLocationService2.isStartLocation) {
			WatchLocationService2.isStartLocation = true;
			startService(new Intent(this, WatchLocationService2.class));
		}
		new LocationFactoy(this, this).startLocationHH();
		return START_NOT_STICKY;
	}

	@Override
	public void onReceiveResult(LocationResult result) {
		if (result != null && result.isStatus()) {
			RequestParams params = new RequestParams();
			params.put("phoneno", PublicUtils.receivePhoneNO(this));
			params.put("lon", String.valueOf(result.getLongitude()));
			params.put("lat", String.valueOf(result.getLatitude()));
			params.put("address", result.getAddress() == null ? "" : result.getAddress());
			params.put("loctime", result.getLcationTime());
			params.put("loctype", PublicUtils.receiveLocationTypeByType(result.getLocType()));
			GcgHttpClient.getInstance(this).post(UrlInfo.baseUrl(this) + "backstageLocation.do", params,
					new HttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							JLog.d(TAG, "上传位置: " + content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							JLog.d(TAG, "上传位置失败");
						}
					});
		} else {
			JLog.d(TAG, "本次定位失败");
		}
		scheduleNext();
		stopSelf();
	}

	/** The next start, the rule's interval (minutes) from now. */
	private void scheduleNext() {
		SharedPrefsBackstageLocation sp = SharedPrefsBackstageLocation.getInstance(this);
		long next = System.currentTimeMillis() + sp.getLocationEachInterval() * 60 * 1000L;
		sp.setLocationNextTime(DateUtil.dateToDateString(new java.util.Date(next), "yyyy-MM-dd HH:mm:ss"));
		PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, BackstageLocationService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, next, pi);
	}
}
