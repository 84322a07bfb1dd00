/*
 * Wraps one LoctionService built from the given context and forwards each start call to it with
 * the stored listener, so every start method reports to the same ReceiveLocationListener.
 */
package com.privaria.beauty.location2;

import android.content.Context;

import com.privaria.beauty.location.ReceiveLocationListener;

public class LocationFactoy {

	private Context context;
	private ReceiveLocationListener lisener;
	private LoctionService loctionUtils;

	public LocationFactoy(Context context, ReceiveLocationListener lisener) {
		super();
		this.context = context;
		this.lisener = lisener;
		loctionUtils = new LoctionService(context);
	}

	public void startLoctionGPS() {
		loctionUtils.startLoctionByGPS(lisener, false);
	}

	public void sartLocationWiFi() {
		loctionUtils.startLocationByWifi(lisener);
	}

	public void startLocationHunHe() {
		loctionUtils.startLocatByHunH(lisener);
	}

	/**
	 * The three short-named variants pass true as the second argument, while startLoctionGPS
	 * passes false.
	 */
	public void startLocationG() {
		loctionUtils.startLocatG(lisener, true);
	}

	public void startLocationWF() {
		loctionUtils.startLocatWF(lisener, true);
	}

	public void startLocationHH() {
		loctionUtils.startLocatHH(lisener, true);
	}

}
