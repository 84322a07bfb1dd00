package com.privaria.beauty.zuimei.coolcamera;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

/**
 * Sends what the comment input gives (EditInputView.onSend) to the server: the text as a comment
 * on target (the commented share's or event's id), replying to replyName, with the recording of a
 * voice comment (audioFile, audioLen long) where the input gives one. A toast tells the
 * outcome; done then closes the screen's wait dialog and reloads its list.
 */
public abstract class CommentPostTask extends AsyncTask<Void, Void, Boolean> {
	protected final Activity owner;
	private final String replyName;
	private final String text;
	private final String target;
	private final String audioFile;
	private final String audioLen;

	protected CommentPostTask(Activity owner, String replyName, String text, String audioFile, String audioLen,
			String target) {
		this.owner = owner;
		this.replyName = replyName;
		this.text = text;
		this.audioFile = audioFile;
		this.audioLen = audioLen;
		this.target = target;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ApiClient.sendComment(((BestGirlApp) owner.getApplication()).getLoginToken(), target, text, replyName, audioFile,
					audioLen);
			return true;
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		Toast.makeText(owner, sent ? R.string.comment_success : R.string.comment_fail, Toast.LENGTH_SHORT).show();
		done(sent);
	}

	protected static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected abstract void done(boolean sent);
}
