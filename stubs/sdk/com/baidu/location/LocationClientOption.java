// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location; no registry serves the SDK).
package com.baidu.location;

/**
 * Mode and scan span go unused here; the SDK re-locates periodically by the scan span.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	private boolean needAddress;
	private int scanSpan;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public LocationMode getLocationMode() {
		return locationMode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
