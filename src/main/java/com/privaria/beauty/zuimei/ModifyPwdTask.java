/*
 * Reads the old and new passwords when built, sends them through ApiJsonParser.modifymsg off the
 * main thread, then closes the progress dialog on the main thread. A flag of 0 counts as success:
 * the new password replaces "pwd" in user_login_info and the screen closes. Any other flag only
 * shows the wrong-password toast and leaves the screen open.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

/** Sends the new password (with the old one) to the server; on success keeps it for the next login. */
public class ModifyPwdTask extends AsyncTask<Void, Void, ApiBack> {

	private final ModifyPwdActivity activity;
	private final String oldPwd;
	private final String newPwd;

	public ModifyPwdTask(ModifyPwdActivity activity) {
		this.activity = activity;
		// Read in the constructor, on the main thread, so doInBackground never touches the views
		// from its worker thread.
		oldPwd = activity.oldPassword.getText().toString();
		newPwd = activity.newPassword.getText().toString();
	}

	@Override
	protected ApiBack doInBackground(Void... params) {
		try {
			// Only the old and new passwords are filled; every other field is sent as an empty
			// string.
			return ApiJsonParser.modifymsg(activity.app.getSessionId(), "", oldPwd, newPwd, "", "",
					"", "", "");
		} catch (ApiNetException e) {
			BestGirlApp.eMsg = Message.obtain(activity.app.getmExceptionHandler(), BestgirlExceptionHandler.NET_ERROR);
			BestGirlApp.eMsg.sendToTarget();
		} catch (ApiSessionOutException e) {
			BestGirlApp.eMsg = Message.obtain(activity.app.getmExceptionHandler(), BestgirlExceptionHandler.SESSION_OUT);
			BestGirlApp.eMsg.sendToTarget();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ApiBack back) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// Null means an exception was already passed to the app's exception handler, so no toast
		// is shown here.
		if (back == null) {
			return;
		}
		if (back.getFlag() == 0) {
			activity.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit()
					.putString("pwd", newPwd).commit();
			Toast.makeText(activity, R.string.bestgirl_modifypwd_ok, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.bestgirl_modifypwd_wrong, Toast.LENGTH_SHORT).show();
		}
	}
}
