package com.privaria.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privaria.beauty.notify.NotifyListActivity;
import com.privaria.beauty.utility.SharedPreferencesUtil;

/**
 * Where a tapped push notice lands: a notice (state 1) opens the notice list, tasks (2), plans (3)
 * and temporary tasks (4) the home page whose menu leads to them; before init, the start screen.
 */
public class RelayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> next;
		if (!SharedPreferencesUtil.getInstance(this).getIsInit()) {
			next = SplashNewActivity.class;
		} else if (getIntent().getIntExtra("state", 0) == 1) {
			next = NotifyListActivity.class;
		} else {
			next = HomePageActivity.class;
		}
		startActivity(new Intent(this, next).putExtras(getIntent()));
		finish();
	}
}
