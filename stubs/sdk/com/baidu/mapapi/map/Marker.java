// Stand-in for the Baidu map SDK's Marker (no registry serves the SDK): an overlay at a point with an icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final BitmapDescriptor icon;
	private final LatLng position;

	Marker(MarkerOptions options) {
		icon = options.icon;
		position = options.position;
	}
}
