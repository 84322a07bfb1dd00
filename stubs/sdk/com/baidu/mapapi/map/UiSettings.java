// Stand-in for the Baidu map SDK's UiSettings (no registry serves the SDK): keeps the gesture switches.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean zoomGesturesEnabled = true;
	private boolean compassEnabled = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
