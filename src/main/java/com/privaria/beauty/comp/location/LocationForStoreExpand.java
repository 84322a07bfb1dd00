package com.privaria.beauty.comp.location;

import android.content.Context;

/**
 * 扩展终端的定位 (StoreExpandUtil): located as for a forum post (LocationForBBS): no dialog; a fix
 * is handed straight to the listener, a failed one is told in a toast.
 */
public class LocationForStoreExpand extends LocationForBBS {

	public LocationForStoreExpand(Context context, LocationControlListener locationControlListener) {
		super(context, locationControlListener);
	}
}
