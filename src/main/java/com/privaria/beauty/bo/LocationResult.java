package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一次定位结果: where the device is (latitude, longitude, radius in metres, address), how it was found (locType, posType), when (lcationTime), and whether it succeeded (status).
 */
public class LocationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private float radius;
	private String address;
	private String locType;
	private String posType;
	private String lcationTime;
	private boolean status;
	private boolean inAcc;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public String getPosType() {
		return posType;
	}

	public void setPosType(String posType) {
		this.posType = posType;
	}

	public String getLcationTime() {
		return lcationTime;
	}

	public void setLcationTime(String lcationTime) {
		this.lcationTime = lcationTime;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/** false when the fix is too coarse to be accepted (LoctionService.MAX_RADIUS) */
	public boolean isInAcc() {
		return inAcc;
	}

	public void setInAcc(boolean inAcc) {
		this.inAcc = inAcc;
	}
}
