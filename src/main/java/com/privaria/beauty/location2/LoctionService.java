package com.privaria.beauty.location2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.utility.DateUtil;

/**
 * Asks the Baidu location client for one fix in the given way (GPS, Wi-Fi or mixed) and hands it
 * to the listener as a LocationResult; when no fix comes within LOCATION_TIMEOUT the listener gets
 * a failed result.
 */
public class LoctionService {

	public static final String TYPE_GPS = "1";
	public static final String TYPE_WIFI = "2";
	public static final String TYPE_HUNHE = "3";
	private static final long LOCATION_TIMEOUT = 15000;
	/** a fix whose accuracy radius is larger than this (metres) is not accepted */
	public static final float MAX_RADIUS = 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoctionService(Context context) {
		this.context = context;
	}

	public void startLoctionByGPS(ReceiveLocationListener listener, boolean needAddress) {
		locate(listener, TYPE_GPS, LocationClientOption.LocationMode.Device_Sensors, needAddress);
	}

	public void startLocationByWifi(ReceiveLocationListener listener) {
		locate(listener, TYPE_WIFI, LocationClientOption.LocationMode.Battery_Saving, true);
	}

	public void startLocatByHunH(ReceiveLocationListener listener) {
		locate(listener, TYPE_HUNHE, LocationClientOption.LocationMode.Hight_Accuracy, true);
	}

	public void startLocatG(ReceiveLocationListener listener, boolean needAddress) {
		locate(listener, TYPE_GPS, LocationClientOption.LocationMode.Device_Sensors, needAddress);
	}

	public void startLocatWF(ReceiveLocationListener listener, boolean needAddress) {
		locate(listener, TYPE_WIFI, LocationClientOption.LocationMode.Battery_Saving, needAddress);
	}

	public void startLocatHH(ReceiveLocationListener listener, boolean needAddress) {
		locate(listener, TYPE_HUNHE, LocationClientOption.LocationMode.Hight_Accuracy, needAddress);
	}

	private void locate(final ReceiveLocationListener listener, final String type,
			LocationClientOption.LocationMode mode, boolean needAddress) {
		final LocationClient client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mode);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(needAddress);
		client.setLocOption(option);
		final boolean[] done = new boolean[1];
		final Runnable timeout = new Runnable() {
			public void run() {
				if (done[0]) {
					return;
				}
				done[0] = true;
				client.stop();
				LocationResult result = new LocationResult();
				result.setStatus(false);
				result.setLocType(type);
				listener.onReceiveResult(result);
			}
		};
		client.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (done[0]) {
					return;
				}
				done[0] = true;
				handler.removeCallbacks(timeout);
				client.stop();
				LocationResult result = new LocationResult();
				int locType = location.getLocType();
				if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
						&& locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
					result.setStatus(false);
					result.setLocType(type);
					listener.onReceiveResult(result);
					return;
				}
				result.setStatus(true);
				result.setLongitude(location.getLongitude());
				result.setLatitude(location.getLatitude());
				result.setAddress(location.getCity());
				result.setRadius(location.getRadius());
				result.setInAcc(location.getRadius() <= MAX_RADIUS);
				result.setPosType(location.getCoorType());
				result.setLocType(type);
				result.setLcationTime(DateUtil.getCurDateTime());
				listener.onReceiveResult(result);
			}
		});
		client.start();
		handler.postDelayed(timeout, LOCATION_TIMEOUT);
		client.requestLocation();
	}
}
