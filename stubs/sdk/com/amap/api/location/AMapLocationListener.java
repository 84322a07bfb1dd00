// Stand-in for the AMap (高德) location SDK's AMapLocationListener (com.amap.api.location; not served).
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
