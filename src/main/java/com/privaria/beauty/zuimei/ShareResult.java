package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.umeng.analytics.MobclickAgent;

/**
 * What the Weibo share screens do with an outcome: on success a coins toast and event (for a
 * logged-in user with a session), result OK with status "success", and the screen closes; on
 * failure the "share failed" toast. Also the 140-character limit of the message box.
 */
final class ShareResult {
	static final int TEXT_MAX = 140;

	private ShareResult() {
	}

	static void succeeded(Activity activity, ProgressDialog progress, BestGirlApp app, String event) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		if (app != null && app.isLogin() && app.getSessionId() != null && !"".equals(app.getSessionId())) {
			Toast.makeText(activity, activity.getString(R.string.shared_success_add_coins), Toast.LENGTH_SHORT)
					.show();
			MobclickAgent.onEvent(activity, "shareweibo", event);
		} else {
			Toast.makeText(activity, activity.getString(R.string.shared_success), Toast.LENGTH_SHORT).show();
		}
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("status", "success"));
		activity.finish();
	}

	static void failed(Activity activity, ProgressDialog progress) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		Toast.makeText(activity, activity.getString(R.string.shared_failed), Toast.LENGTH_SHORT).show();
	}

	/** Cuts the text back to TEXT_MAX characters, with a toast. */
	static void limit(Activity activity, EditText input, Editable s) {
		if (s.length() > TEXT_MAX) {
			Toast.makeText(activity, R.string.edit_content_limit, Toast.LENGTH_SHORT).show();
			s.delete(TEXT_MAX, s.length());
			input.setSelection(s.length());
		}
	}
}
