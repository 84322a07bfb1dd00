package com.privaria.beauty.zuimei;

import android.os.AsyncTask;
import android.os.Message;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

/** Sets the new password on the account of the phone the code went to; the screen's handler shows the outcome. */
class ChangePwdTask extends AsyncTask<Void, Void, Void> {

	private final ForgetPwdActivityPhone activity;
	private final String phone;
	private final String code;
	private final String pwd;

	ChangePwdTask(ForgetPwdActivityPhone activity) {
		this.activity = activity;
		phone = activity.phoneNumber;
		code = activity.verifyCode;
		pwd = activity.newPwdEdit.getText().toString();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			ApiClient.resetPasswordByPhone(phone, code, pwd);
			Message.obtain(activity.handler, ForgetPwdHandler.PWD_CHANGED).sendToTarget();
		} catch (ApiException e) {
			Message.obtain(activity.handler, ForgetPwdHandler.REFUSED, e.getMessage()).sendToTarget();
		} catch (NetworkException e) {
			Message.obtain(activity.handler, ForgetPwdHandler.NET_ERROR).sendToTarget();
		}
		return null;
	}
}
