/*
 * Inflates one name and value row once in the constructor. setData fills its two text views, and
 * getView returns that same view, so each object backs one shown row.
 */
package com.privaria.beauty.nearbyVisit.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * One row of a store's detail: a name and its value.
 */
public class NearbyVisitStoreDetailItem {

	private final View view;

	public NearbyVisitStoreDetailItem(Context context) {
		view = View.inflate(context, R.layout.nearby_visit_store_detail_item, null);
	}

	public void setData(String name, String value) {
		((TextView) view.findViewById(R.id.tv_nearby_detail_item_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_nearby_detail_item_value)).setText(value);
	}

	public View getView() {
		return view;
	}
}
