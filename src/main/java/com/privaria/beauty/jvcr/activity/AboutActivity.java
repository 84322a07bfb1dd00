package com.privaria.beauty.jvcr.activity;

import android.os.Bundle;

import com.privaria.beauty.R;

/**
 * Shows AboutFragment: the camera's and the app's versions and their upgrades.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(R.string.about);
		setCurrentActivityName("AboutActivity");
	}
}
