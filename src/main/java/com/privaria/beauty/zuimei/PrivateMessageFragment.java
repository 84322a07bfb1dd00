/*
 * Page 4 of the message box. Each private conversation returned by ApiJsonParser.getPrimsgAll
 * becomes one line, formatted by the bestgirl_message_box_private string.
 */
package com.privaria.beauty.zuimei;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgAll;

import java.util.ArrayList;
import java.util.List;

/** The message box's page of private conversations, with their unread counts. */
public class PrivateMessageFragment extends MessageBoxFragment {

	@Override
	protected int page() {
		return 4;
	}

	@Override
	protected List<String> load(String sessionId) throws ApiNetException, ApiSessionOutException {
		List<String> lines = new ArrayList<String>();
		for (UserPrimsgAll msg : ApiJsonParser.getPrimsgAll(sessionId, 0)) {
			// The arguments go name first and count second, so the string resource's placeholders
			// must follow that order.
			lines.add(BestGirlApp.getContext().getString(R.string.bestgirl_message_box_private,
					msg.getName(), msg.getCounts()));
		}
		return lines;
	}
}
