package com.privaria.beauty.zuimei;

import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.UserMeComments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The message box's page of comments on the user's own photos. */
public class CommentFragment extends MessageBoxFragment {

	@Override
	protected int page() {
		return 1;
	}

	@Override
	protected List<String> load(String sessionId) throws ApiNetException, ApiSessionOutException {
		return lines(sessionId, true);
	}

	/** The comments sent to the user: those on own photos, or the replies on others' photos. */
	static List<String> lines(String sessionId, boolean onOwnPhotos) throws ApiNetException,
			ApiSessionOutException {
		Set<Integer> own = new HashSet<Integer>();
		for (ImageDetail pic : ApiJsonParser.getUserPics(sessionId, 0)) {
			own.add(pic.getPid());
		}
		List<String> lines = new ArrayList<String>();
		for (UserMeComments c : ApiJsonParser.getCommentsMe(sessionId, 0)) {
			if (own.contains(c.getPid()) == onOwnPhotos) {
				lines.add(c.getUname() + ": " + c.getCommentText());
			}
		}
		return lines;
	}
}
