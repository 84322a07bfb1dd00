package com.privaria.beauty.zuimei.sport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;

/**
 * Tells the user of failures that sport uploads post from their threads: what 1 an expired session,
 * what 2 a network failure. Other values are ignored.
 */
public class SportExceptionHandler extends Handler {

	public static final int SESSION_OUT = 1;
	public static final int NET_ERROR = 2;

	private Context mContext;

	public SportExceptionHandler(Context context) {
		super(Looper.getMainLooper());
		mContext = context.getApplicationContext();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SESSION_OUT:
			Toast.makeText(mContext, R.string.sport_session_out, Toast.LENGTH_SHORT).show();
			break;
		case NET_ERROR:
			Toast.makeText(mContext, R.string.sport_net_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
