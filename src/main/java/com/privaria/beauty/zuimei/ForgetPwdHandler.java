package com.privaria.beauty.zuimei;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;

/**
 * Shows on the phone password screen what its tasks got: a code sent (counted for the day, the
 * phone number held and the button waiting a minute), the new password set, or a refusal.
 */
class ForgetPwdHandler extends Handler {

	static final int CODE_SENT = 1;
	static final int PWD_CHANGED = 2;
	static final int REFUSED = 3;
	static final int NET_ERROR = 4;

	private final ForgetPwdActivityPhone activity;

	ForgetPwdHandler(ForgetPwdActivityPhone activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.sendDialog.dismiss();
		activity.changeDialog.dismiss();
		switch (msg.what) {
		case CODE_SENT:
			activity.verifyCode = (String) msg.obj;
			SendCountStore.put(activity.phoneNumber, activity.uid + "#" + (activity.retryCount + 1));
			activity.phoneEdit.setFocusable(false);
			activity.sendCodeButton.setClickable(false);
			activity.countDownTimer.start();
			break;
		case PWD_CHANGED:
			Toast.makeText(activity, R.string.bestgirl_modifypwd_ok, Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case REFUSED:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(activity, R.string.acess_server_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
