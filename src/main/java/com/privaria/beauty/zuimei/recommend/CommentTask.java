package com.privaria.beauty.zuimei.recommend;

import com.privaria.beauty.zuimei.coolcamera.CommentPostTask;

/**
 * A comment on one of the shares of a category; the category's list then reloads.
 */
public class CommentTask extends CommentPostTask {

	public CommentTask(ShareActivityRecommend activity, String replyName, String text, String audioFile,
			String audioLen, String target, String source, int targetId) {
		super(activity, replyName, text, audioFile, audioLen, target);
	}

	@Override
	protected void done(boolean sent) {
		ShareActivityRecommend activity = (ShareActivityRecommend) owner;
		dismiss(activity.commentDialog);
		if (sent) {
			activity.pageIndex = 0;
			activity.new FetchThread().start();
		}
	}
}
