package com.privaria.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.login.LoginActivity;
import com.privaria.beauty.utility.PublicUtils;

/**
 * 启动页 of the field-sales part: after a moment it goes on to init (the user logged in before)
 * or to the login screen. A demo build has no login.
 */
public class SplashNewActivity extends Activity {

	/** How long the splash shows, in milliseconds. */
	public static final int SPLASH_TIME = 1500;

	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			boolean loggedIn = !TextUtils.isEmpty(PublicUtils.receivePhoneNO(SplashNewActivity.this));
			Class<?> target = loggedIn || PublicUtils.ISDEMO ? InitActivity.class : LoginActivity.class;
			startActivity(new Intent(SplashNewActivity.this, target));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_new);
		handler.postDelayed(next, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}
}
