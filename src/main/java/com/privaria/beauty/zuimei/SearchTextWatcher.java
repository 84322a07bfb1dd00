/*
 * Filters the InviteTencent friend list after each edit. Text that is blank after trimming
 * restores the whole friendList. Otherwise searchResults is rebuilt from the friends whose name or
 * nick contains the text, and the adapter shows that list.
 */
package com.privaria.beauty.zuimei;

import android.text.Editable;
import android.text.TextWatcher;

import com.privaria.beauty.sns.weibo.AccountInfo;

/**
 * Shows the loaded friends whose name or nick contains the typed text; all of them when it is
 * empty.
 */
final class SearchTextWatcher implements TextWatcher {
	private final InviteTencent activity;

	SearchTextWatcher(InviteTencent activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		if (text.length() == 0) {
			activity.adapter.setFriends(activity.friendList);
			return;
		}
		// searchResults is reused, so it is cleared first or earlier matches would remain. Names
		// and nicks that are null are skipped, and contains is case-sensitive.
		activity.searchResults.clear();
		for (Object o : activity.friendList) {
			AccountInfo f = (AccountInfo) o;
			if ((f.getName() != null && f.getName().contains(text)) || (f.getNick() != null && f.getNick().contains(text))) {
				activity.searchResults.add(f);
			}
		}
		activity.adapter.setFriends(activity.searchResults);
	}
}
