package com.privaria.beauty.zuimei;

import android.view.View;

/**
 * The list footer loads the next page of friends.
 */
final class FooterClickListener implements View.OnClickListener {
	private final InviteTencent activity;

	FooterClickListener(InviteTencent activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadFriends();
	}
}
