// Stand-in for the AMap (高德) 3D map SDK's Marker (com.amap.api.maps.model; not served): a marker the map
// holds, with its place and picture.
package com.amap.api.maps.model;

public final class Marker {
	private final LatLng position;
	private final BitmapDescriptor icon;

	public Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
