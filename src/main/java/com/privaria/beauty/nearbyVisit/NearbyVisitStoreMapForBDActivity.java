/*
 * Shows a Baidu map with a marker at the user's position from the intent extras. A second marker
 * marks the store when both store coordinates are positive. The map centres on the store if there
 * is one, otherwise on the user, at zoom 16. Coordinates are turned into the integer micro-degrees
 * GeoPoint takes.
 */
package com.privaria.beauty.nearbyVisit;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;

/**
 * 门店地图 (Baidu map): where the user is (lat, lon, adress) and, when located, the store
 * (storeName, storeLat, storeLon); the map centres on the store, or on the user.
 */
public class NearbyVisitStoreMapForBDActivity extends AbsBaseActivity {

	private MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_visit_store_map);
		initBase();
		String storeName = getIntent().getStringExtra("storeName");
		((TextView) findViewById(R.id.tv_titleName)).setText(storeName);
		mapView = (MapView) findViewById(R.id.mv_nearby_store_map);
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.nearby_map_marker), mapView);
		GeoPoint me = point(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lon", 0));
		overlay.addItem(new OverlayItem(me, "我的位置", getIntent().getStringExtra("adress")));
		GeoPoint center = me;
		double storeLat = getIntent().getDoubleExtra("storeLat", 0);
		double storeLon = getIntent().getDoubleExtra("storeLon", 0);
		// Missing store extras default to 0, and any coordinate at or below 0 counts as not
		// located. In that case only the user's marker is added, and the centre stays on the user.
		if (storeLat > 0 && storeLon > 0) {
			center = point(storeLat, storeLon);
			overlay.addItem(new OverlayItem(center, storeName, null));
		}
		mapView.getOverlays().add(overlay);
		mapView.getController().setZoom(16);
		mapView.getController().setCenter(center);
		mapView.refresh();
	}

	private static GeoPoint point(double lat, double lon) {
		// For example, 31.2304 degrees becomes 31230400; the cast truncates any digit beyond the
		// sixth decimal.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}
