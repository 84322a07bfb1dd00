// Stand-in for the AMap (高德) map SDK's LocationSource (com.amap.api.maps; not served): the map's source of
// the user's position.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
