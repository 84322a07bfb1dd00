// Stand-in for the AMap (高德) map SDK's LatLng (com.amap.api.maps.model; the served 2D SDK is maps2d): a
// latitude/longitude pair.
package com.amap.api.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
