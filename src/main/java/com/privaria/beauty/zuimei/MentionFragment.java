package com.privaria.beauty.zuimei;

import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

import java.util.List;

/** The message box's page of replies to the user on other users' photos. */
public class MentionFragment extends MessageBoxFragment {

	@Override
	protected int page() {
		return 2;
	}

	@Override
	protected List<String> load(String sessionId) throws ApiNetException, ApiSessionOutException {
		return CommentFragment.lines(sessionId, false);
	}
}
