package com.privaria.beauty.zuimei;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;

/** Tells the user, on the main thread, that a profile change could not reach the server (what 2). */
public class UiHandler extends Handler {

	public static final int SAVE_FAILED = 2;

	public UiHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SAVE_FAILED && BestGirlApp.getContext() != null) {
			Toast.makeText(BestGirlApp.getContext(), R.string.acess_server_error, Toast.LENGTH_SHORT).show();
		}
	}
}
