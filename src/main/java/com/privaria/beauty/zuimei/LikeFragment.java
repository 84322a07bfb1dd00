/*
 * Fills message box page 3 with one line per like, each formatted through a string resource with
 * the liker's name. API exceptions pass through to the caller.
 */
package com.privaria.beauty.zuimei;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserMyLikes;

import java.util.ArrayList;
import java.util.List;

/** The message box's page of the likes the user's photos got. */
public class LikeFragment extends MessageBoxFragment {

	@Override
	protected int page() {
		return 3;
	}

	@Override
	protected List<String> load(String sessionId) throws ApiNetException, ApiSessionOutException {
		List<String> lines = new ArrayList<String>();
		for (UserMyLikes like : ApiJsonParser.getMyLikes(sessionId, 0)) {
			lines.add(BestGirlApp.getContext().getString(R.string.bestgirl_message_box_liked, like.getUname()));
		}
		return lines;
	}
}
