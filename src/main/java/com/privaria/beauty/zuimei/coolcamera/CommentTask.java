/*
 * Posts a comment on a share listed by OtherUserInfoActivity. It then closes the comment dialog
 * and, after success, reloads the feeds.
 */
package com.privaria.beauty.zuimei.coolcamera;

/**
 * A comment on one of the shares OtherUserInfoActivity lists.
 */
public class CommentTask extends CommentPostTask {

	public CommentTask(OtherUserInfoActivity activity, String replyName, String text, String audioFile,
			String audioLen, String target, String source, int targetId) {
		super(activity, replyName, text, audioFile, audioLen, target);
	}

	@Override
	protected void done(boolean sent) {
		OtherUserInfoActivity activity = (OtherUserInfoActivity) owner;
		dismiss(activity.commentDialog);
		if (sent) {
			// The list is emptied and page set to 0 before loadFeeds runs, so it begins from an
			// empty list at page 0.
			activity.feeds.clear();
			activity.page = 0;
			activity.loadFeeds();
		}
	}
}
