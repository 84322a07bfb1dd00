/*
 * Posts a comment on the event the detail screen shows, always targeting detail.actionId. It then
 * closes the wait dialog and, after success, reloads the comments from the first page.
 */
package com.privaria.beauty.zuimei.coolcamera;

/**
 * A comment on the event shown by ActivityListViewDetail; the comment list then reloads.
 */
public class CommentSendTask extends CommentPostTask {

	public CommentSendTask(ActivityListViewDetail detail, String replyName, String text, String audioFile,
			String audioLen, String target, String source, int targetId) {
		super(detail, replyName, text, audioFile, audioLen, detail.actionId);
	}

	@Override
	protected void done(boolean sent) {
		ActivityListViewDetail detail = (ActivityListViewDetail) owner;
		dismiss(detail.progressDialog);
		if (sent) {
			// Items are cleared and the page reset before the load, so CommentListTask appends
			// onto an empty list at the first page.
			detail.items.clear();
			ActivityListViewDetail.resetPage(detail);
			new CommentListTask(detail).execute();
		}
	}
}
