// Stand-in for the Baidu map SDK's BaiduMap (newer API; no registry serves the SDK): keeps the overlays added
// to it and its listeners, draws nothing. The map counts as loaded once the main looper runs after it was
// made; then the loaded callback set last runs. performMarkerClick stands in for a tap on a marker.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMapLoadedCallback loadedCallback;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MapStatusUpdate status;

	BaiduMap() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (loadedCallback != null) {
					loadedCallback.onMapLoaded();
				}
			}
		});
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Overlay addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		overlays.add(marker);
		return marker;
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		status = update;
	}

	public void clear() {
		overlays.clear();
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public boolean performMarkerClick(Marker marker) {
		return overlays.contains(marker) && markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
