package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.privaria.beauty.R;
import com.privaria.beauty.sns.weibo.AccountInfo;

/**
 * Invites a Tencent Weibo friend: the Tencent share screen, for result 0, with "@name" and the
 * invitation and the screen's invite picture ("image_path").
 */
final class InviteClickListener implements View.OnClickListener {
	private final AccountInfo friend;

	InviteClickListener(BaseAdapter adapter, AccountInfo friend) {
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		Activity activity = (Activity) v.getContext();
		Intent intent = new Intent(activity, ShareToTencentWeibo.class);
		intent.putExtra("thisMessage",
				"@" + friend.getName() + activity.getString(R.string.bestgirl_share_to_contact_manong));
		String picture = activity.getIntent().getStringExtra("image_path");
		intent.putExtra("thisLarge", picture == null ? "" : picture);
		activity.startActivityForResult(intent, 0);
	}
}
