/*
 * Asks the server, off the main thread, to send a verification code to the phone number captured
 * when the task is built. The outcome goes to the screen's handler as a message: CODE_SENT with
 * the server's reply, REFUSED with the error text, or NET_ERROR.
 */
package com.privaria.beauty.zuimei;

import android.os.AsyncTask;
import android.os.Message;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;

/** Has the server send a verification code to the phone entered; the screen's handler shows the outcome. */
class SendCodeTask extends AsyncTask<Void, Void, Void> {

	private final ForgetPwdActivityPhone activity;
	private final String phone;

	SendCodeTask(ForgetPwdActivityPhone activity) {
		this.activity = activity;
		// The number is read here, on the main thread, so later edits to the screen don't change
		// what this task sends.
		phone = activity.phoneNumber;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Message.obtain(activity.handler, ForgetPwdHandler.CODE_SENT, ApiClient.sendVerifyCode(phone))
					.sendToTarget();
		} catch (ApiException e) {
			Message.obtain(activity.handler, ForgetPwdHandler.REFUSED, e.getMessage()).sendToTarget();
		} catch (NetworkException e) {
			Message.obtain(activity.handler, ForgetPwdHandler.NET_ERROR).sendToTarget();
		}
		return null;
	}
}
