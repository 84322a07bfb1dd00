/*
 * Registers, then logs in with the same phone and password in the background. Each failure becomes
 * the text shown after the fail message: the ApiException's message, the server-error string, or
 * the login-failed string. Only on success are the account and password saved to user_login_info,
 * with an empty weibotype. Then CameraMain starts and this screen closes.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

/**
 * Registers the account of the phone screen and logs it in; then the account is kept for the
 * coolcamera start, which opens the tab screen. Answers null on success, else the reason.
 */
class QueryVeriCodeTask extends AsyncTask<Void, Void, String> {

	private final RegistActivityByPhone activity;
	private final String phone;
	private final String nickname;
	private final String pwd;
	private final String gender;
	private final String avatar;

	QueryVeriCodeTask(RegistActivityByPhone activity) {
		this.activity = activity;
		phone = activity.phoneEdit.getText().toString();
		nickname = activity.nicknameEdit.getText().toString();
		pwd = activity.passwordEdit.getText().toString();
		// A checked male radio sends "1", otherwise "2"; ProfileSaveTask uses the same two codes.
		gender = activity.maleRadio.isChecked() ? "1" : "2";
		// photoState 1 sends the picture at faceImagePath; in state 0 the screen shows the
		// gender's default portrait and an empty path is sent.
		avatar = activity.photoState == 1 ? RegistActivityByPhone.faceImagePath : "";
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			ApiClient.registerByPhone(phone, nickname, pwd, gender, avatar);
		} catch (ApiException e) {
			return e.getMessage();
		} catch (NetworkException e) {
			return activity.getString(R.string.acess_server_error);
		}
		// The login runs only when registration returned without an exception, on the same worker
		// thread.
		return RegistActivityByPhone.loginUser(phone, pwd, activity) ? null
				: activity.getString(R.string.bestgirl_toast_login_failed);
	}

	@Override
	protected void onPostExecute(String failure) {
		// The dialog closes on both outcomes, before any toast.
		if (activity.registDialog != null) {
			activity.registDialog.dismiss();
		}
		if (failure != null) {
			Toast.makeText(activity, activity.getString(R.string.bestgirl_simpleregist_fail) + failure,
					Toast.LENGTH_SHORT).show();
			return;
		}
		activity.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().putString("account", phone)
				.putString("pwd", pwd).putString("weibotype", "").commit();
		activity.startActivity(new Intent(activity, CameraMain.class));
		activity.finish();
	}
}
