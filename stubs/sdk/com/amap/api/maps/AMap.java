// Stand-in for the AMap (高德) 3D map SDK's AMap (com.amap.api.maps; not served): the map of a SupportMapFragment,
// drawn by nothing. It keeps the markers added to it and the camera's place; its loaded listener runs on the main
// looper once the fragment's view is there; clickMarker is a tap on a marker (the click listener is told).
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMapLoadedListener loadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private boolean viewReady;
	private boolean loaded;
	private LatLng target;
	private float zoom;

	/** The fragment's view exists: the map counts as loaded. */
	void onViewReady() {
		viewReady = true;
		postLoaded();
	}

	private void postLoaded() {
		if (!viewReady || loaded || loadedListener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!loaded && loadedListener != null) {
					loaded = true;
					loadedListener.onMapLoaded();
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
		postLoaded();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options.getPosition(), options.getIcon());
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** A tap on the marker: the click listener's answer, false without one. */
	public boolean clickMarker(Marker marker) {
		return markers.contains(marker) && markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** A tap on the map beside the markers. */
	public void clickMap(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		target = update.target;
		zoom = update.zoom;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void clear() {
		markers.clear();
	}
}
