// Stand-in for the AMap (高德) location SDK's geofence client (com.amap.api.fence; not served). The attendance
// screen only declares one (it measures the distance to the fence itself), so the stand-in holds nothing.
package com.amap.api.fence;

import android.content.Context;

public class GeoFenceClient {
	public GeoFenceClient(Context context) {
	}
}
