// Stand-in for the AMap (高德) 3D map SDK's Marker (com.amap.api.maps.model; not served): a marker the map
// holds, with its place and picture; remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private final LatLng position;
	private final BitmapDescriptor icon;

	/** map: the markers of the map that holds this one. */
	public Marker(List<Marker> map, LatLng position, BitmapDescriptor icon) {
		this.map = map;
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void remove() {
		map.remove(this);
	}
}
