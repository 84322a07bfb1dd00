/*
 * Turns a tap on an event row into an ActivityListViewDetail screen. The event's id, title,
 * picture address and text travel as intent extras.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.privaria.beauty.zuimei.api.model.ActionInfo;

/**
 * Opens the tapped event's page; a deleted event comes back as a result (request code 1).
 */
final class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	private final ActivityFragment fragment;

	ActivityItemClickListener(ActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Positions whose item is not an ActionInfo open nothing.
		if (!(item instanceof ActionInfo)) {
			return;
		}
		ActionInfo action = (ActionInfo) item;
		Intent intent = new Intent(fragment.getActivity(), ActivityListViewDetail.class);
		intent.putExtra("actionId", action.getActionId());
		intent.putExtra("actionTitle", action.getTitle());
		intent.putExtra("actionPic", action.getPicUrl());
		intent.putExtra("actionContent", action.getContent());
		// Started from the fragment, not its activity, so the result comes back to the fragment's
		// onActivityResult.
		fragment.startActivityForResult(intent, 1);
	}
}
