/*
 * Captures the form's fields when built and sends them with the login token through
 * ApiClient.updateUserInfo off the main thread, then closes the progress dialog on the main
 * thread. On success, only the nickname is copied into the app's user info before the editor
 * closes. On an ApiException, a server-error toast shows and the editor stays open.
 */
package com.privaria.beauty.zuimei;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;

/** Sends the edited profile (and a new avatar) to the server, then closes the editor. */
public class ProfileSaveTask extends AsyncTask<Void, Void, Boolean> {

	private final UserEditActivity activity;
	private final String nickname;
	private final String phone;
	private final String gender;
	private final String birthday;
	private final String avatar;

	public ProfileSaveTask(UserEditActivity activity) {
		this.activity = activity;
		nickname = activity.nicknameEdit.getText().toString();
		phone = activity.phoneEdit.getText().toString();
		// A checked female radio sends "2"; anything else sends "1".
		gender = activity.femaleRadio.isChecked() ? "2" : "1";
		birthday = activity.birthdayText.getText().toString();
		// The file at FACE_IMAGE_PATH is sent only when headImageFlag is 1; otherwise the avatar
		// is an empty string.
		avatar = activity.headImageFlag == 1 ? UserEditActivity.FACE_IMAGE_PATH : "";
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ApiClient.updateUserInfo(activity.app.getLoginToken(), nickname, phone, gender, birthday, avatar);
			return true;
		} catch (ApiException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (saved) {
			activity.app.getUserInfo().setNickname(nickname);
			Toast.makeText(activity, R.string.bestgirl_profile_saved, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.acess_server_error, Toast.LENGTH_SHORT).show();
		}
	}
}
