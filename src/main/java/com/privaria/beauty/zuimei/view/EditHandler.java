package com.privaria.beauty.zuimei.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The input's handler, which the screens hold through BestGirlApp.setInputHandler: 1 closes the input;
 * 2 opens it for a comment on arg1, the Bundle obj naming "replyName" and the tags the send passes
 * on ("tagOne": the commented item's id, "tagTwo", "tagThree": where it is shown).
 */
final class EditHandler extends Handler {
	static final int CLOSE = 1;
	static final int OPEN = 2;
	private final EditInputView view;

	EditHandler(EditInputView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CLOSE:
			view.bottomLayout.setVisibility(View.GONE);
			view.scrollContainer.setVisibility(View.GONE);
			view.expressionShown = false;
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.inputEdit.getWindowToken(), 0);
			break;
		case OPEN:
			Bundle b = msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle();
			view.targetId = msg.arg1;
			view.replyName = b.getString("replyName", "");
			view.tagOne = b.getString("tagOne", "");
			view.tagTwo = b.getString("tagTwo", "");
			view.tagThree = b.getString("tagThree", "");
			view.inputEdit.setHint(view.replyName.length() > 0 ? "@" + view.replyName : "");
			view.bottomLayout.setVisibility(View.VISIBLE);
			view.inputEdit.requestFocus();
			break;
		default:
			break;
		}
	}
}
