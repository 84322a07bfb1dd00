// Stand-in for the AMap (高德) map SDK's AMapUtils (com.amap.api.maps; not served): the distance in metres
// between two points, as android.location.Location measures it.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
	public static float calculateLineDistance(LatLng a, LatLng b) {
		float[] result = new float[1];
		Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
		return result[0];
	}
}
