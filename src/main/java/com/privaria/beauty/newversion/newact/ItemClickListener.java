package com.privaria.beauty.newversion.newact;

import android.view.View;
import android.widget.AdapterView;

import entity.NearbyUser;

/** Opens the page of the user of a row; the search header is row 0. */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final NewYuePaoBaiDuActivity activity;

	public ItemClickListener(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.adapter != null && position >= 1 && position - 1 < activity.adapter.getCount()) {
			activity.activityHelper.openUser((NearbyUser) activity.adapter.getItem(position - 1));
		}
	}
}
