package com.privaria.beauty.zuimei.coolcamera;

import android.os.Handler;

import com.privaria.beauty.zuimei.BestGirlApp;

/**
 * A comment written on the tab screen (on a share of the share tab); the share list then reloads
 * from its first page.
 */
public class SendCommentTask extends CommentPostTask {

	public SendCommentTask(MainTabHostActivity activity, String replyName, String text, String audioFile,
			String audioLen, String target, String source, int targetId) {
		super(activity, replyName, text, audioFile, audioLen, target);
	}

	@Override
	protected void done(boolean sent) {
		dismiss(((MainTabHostActivity) owner).progressDialog);
		Handler shareHandler = BestGirlApp.getInstance().getShareHandler();
		if (sent && shareHandler != null) {
			shareHandler.sendEmptyMessage(99999);
		}
	}
}
