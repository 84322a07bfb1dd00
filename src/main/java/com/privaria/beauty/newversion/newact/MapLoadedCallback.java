/*
 * Marks the map as ready by copying the activity's map into mapReady.
 */
package com.privaria.beauty.newversion.newact;

import com.baidu.mapapi.map.BaiduMap;

/** Marks the map as ready. */
public class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {

	final NewYuePaoBaiDuActivity activity;

	public MapLoadedCallback(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		// mapReady becomes the same object as baiduMap and is null until this callback runs.
		activity.mapReady = activity.baiduMap;
	}
}
