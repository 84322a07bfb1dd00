/*
 * Reuses the order sync info item unchanged for car sales, passing the context straight to it.
 */
package com.privaria.beauty.activity.carSales.manager;

import android.content.Context;

import com.privaria.beauty.order3.view.Order3SyncInfoItem;

public class CarSalesSyncInfoItem extends Order3SyncInfoItem {

	public CarSalesSyncInfoItem(Context context) {
		super(context);
	}

}
