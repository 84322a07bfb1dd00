package com.privaria.beauty.zuimei.coolcamera;

import android.content.Intent;
import android.os.Bundle;

/**
 * The page of a user found by AddFriendActivity, which names them in the "userdata" bundle: their
 * profile and shares, with the follow button, as OtherUserInfoActivity shows a user.
 */
public class UserDetailActivity extends OtherUserInfoActivity {

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		Bundle data = intent.getBundleExtra("userdata");
		if (data != null) {
			uid = String.valueOf(data.getInt("uid"));
		}
	}
}
