// Stand-in for the AMap (高德) 3D map SDK's CameraUpdate (com.amap.api.maps; not served): where the camera is
// to go (centre and zoom level).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
