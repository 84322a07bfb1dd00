package com.privaria.beauty.newversion.newact;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import entity.NearbyUser;

/** A row opens its user's page; the search header is row 0, so the user is the shown list's position - 1. */
public class GaodeItemClickListener implements AdapterView.OnItemClickListener {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeItemClickListener(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 1 || !(parent.getAdapter() instanceof HeaderViewListAdapter)) {
			return;
		}
		HeaderViewListAdapter shown = (HeaderViewListAdapter) parent.getAdapter();
		if (position - 1 < shown.getWrappedAdapter().getCount()) {
			activity.activityHelper.openUser((NearbyUser) shown.getWrappedAdapter().getItem(position - 1));
		}
	}
}
