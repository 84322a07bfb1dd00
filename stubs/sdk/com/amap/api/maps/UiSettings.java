// Stand-in for the AMap (高德) 3D map SDK's UiSettings (com.amap.api.maps; not served): keeps the map's
// control and gesture switches (nothing is drawn).
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean zoomGesturesEnabled = true;
	private boolean myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
