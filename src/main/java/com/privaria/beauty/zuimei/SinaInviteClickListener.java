package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.privaria.beauty.R;
import com.privaria.beauty.share.sina.FriendInfo;

/**
 * Invites a Sina friend: the Sina share screen, for result 0, with "@name" and the invitation
 * and the screen's invite picture ("image_path").
 */
final class SinaInviteClickListener implements View.OnClickListener {
	private final FriendInfo friend;

	SinaInviteClickListener(BaseAdapter adapter, FriendInfo friend) {
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		Activity activity = (Activity) v.getContext();
		Intent intent = new Intent(activity, ShareToXinlangWeibo.class);
		intent.putExtra("thisMessage",
				"@" + friend.getName() + activity.getString(R.string.bestgirl_share_to_contact_manong));
		intent.putExtra("thisLarge", activity.getIntent().getStringExtra("image_path"));
		activity.startActivityForResult(intent, 0);
	}
}
