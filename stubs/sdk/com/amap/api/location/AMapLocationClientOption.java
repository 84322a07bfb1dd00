// Stand-in for the AMap (高德) location SDK's AMapLocationClientOption (com.amap.api.location; not served):
// keeps the options; AMapLocationClient reads onceLocation, interval and needAddress.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		HTTP, HTTPS
	}

	private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean gpsFirst;
	private long httpTimeOut = 30000;
	private long interval = 2000;
	private boolean needAddress = true;
	private boolean onceLocation;
	private boolean onceLocationLatest;
	private boolean sensorEnable;
	private boolean wifiScan = true;
	private boolean locationCacheEnable = true;

	public static void setLocationProtocol(AMapLocationProtocol p) {
		protocol = p;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean b) {
		gpsFirst = b;
		return this;
	}

	public AMapLocationClientOption setHttpTimeOut(long t) {
		httpTimeOut = t;
		return this;
	}

	public AMapLocationClientOption setInterval(long t) {
		interval = t;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public AMapLocationClientOption setNeedAddress(boolean b) {
		needAddress = b;
		return this;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public AMapLocationClientOption setOnceLocation(boolean b) {
		onceLocation = b;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public AMapLocationClientOption setOnceLocationLatest(boolean b) {
		onceLocationLatest = b;
		return this;
	}

	public AMapLocationClientOption setSensorEnable(boolean b) {
		sensorEnable = b;
		return this;
	}

	public AMapLocationClientOption setWifiScan(boolean b) {
		wifiScan = b;
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean b) {
		locationCacheEnable = b;
		return this;
	}
}
