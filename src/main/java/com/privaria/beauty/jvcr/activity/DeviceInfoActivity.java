/*
 * Displays a static device-information layout and registers its screen name for the base class.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Bundle;

import com.privaria.beauty.R;

public class DeviceInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.devide_info);

		setTitle(R.string.device_info);

		// Makes connection loss or USB mode finish this screen.
		setCurrentActivityName("DeviceInfoActivity");

		setResult(RESULT_OK);
	}

}
