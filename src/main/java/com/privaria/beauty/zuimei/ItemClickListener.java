/*
 * Opens OtherUserInfoActivity for a tapped row, passing the user's uid as the string extra "ID".
 */
package com.privaria.beauty.zuimei;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.privaria.beauty.zuimei.api.model.FanItem;
import com.privaria.beauty.zuimei.coolcamera.OtherUserInfoActivity;

/** A fan or followed user tapped in the list: opens that user's page. */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final FansListActivity activity;

	public ItemClickListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the parent, so a row whose item is not a FanItem, such as a header
		// or a null entry, opens nothing.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof FanItem) {
			activity.startActivity(new Intent(activity, OtherUserInfoActivity.class).putExtra("ID",
					String.valueOf(((FanItem) item).uid)));
		}
	}
}
