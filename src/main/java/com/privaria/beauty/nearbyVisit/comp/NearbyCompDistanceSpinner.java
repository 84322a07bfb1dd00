package com.privaria.beauty.nearbyVisit.comp;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * 周边的距离: how far from here the stores may be (metres; the first, "不限", any distance), and
 * where here is ("lon,lat", set once located). A distance picked tells the listener, which
 * locates.
 */
public class NearbyCompDistanceSpinner {

	private static final String[] NAMES = { "不限", "500米", "1公里", "3公里", "5公里", "10公里" };
	private static final String[] METRES = { "", "500", "1000", "3000", "5000", "10000" };

	private final Spinner spinner;
	private String lonLat;

	public NearbyCompDistanceSpinner(Context context, final OnLocation onLocation) {
		spinner = new Spinner(context);
		spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, NAMES));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					onLocation.startToLocation();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public View getView() {
		return spinner;
	}

	/** The distance picked in metres, or empty for any distance. */
	public String getValue() {
		return METRES[spinner.getSelectedItemPosition()];
	}

	/** Picks the distance of metres (one of the choices). */
	public void setValue(String metres) {
		for (int i = 0; i < METRES.length; i++) {
			if (METRES[i].equals(metres)) {
				spinner.setSelection(i);
			}
		}
	}

	public String getLonLat() {
		return lonLat;
	}

	public void setLonLat(String lonLat) {
		this.lonLat = lonLat;
	}

	/** 选择距离后的回调 */
	public interface OnLocation {
		void startToLocation();
	}
}
