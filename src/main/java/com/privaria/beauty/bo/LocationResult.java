package com.privaria.beauty.bo;

/**
 * One location fix as the location service hands it to a ReceiveLocationListener. status is false
 * when no fix could be had; locType is the way it was asked for ("1" GPS, "2" Wi-Fi, "3" mixed).
 */
public class LocationResult {

	private boolean status;
	private Double longitude;
	private Double latitude;
	private String address;
	private String lcationTime;
	private String locType;
	private String posType;
	private float radius;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLcationTime() {
		return lcationTime;
	}

	public void setLcationTime(String lcationTime) {
		this.lcationTime = lcationTime;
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

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
