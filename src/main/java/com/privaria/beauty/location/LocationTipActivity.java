package com.privaria.beauty.location;

import android.os.Bundle;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;

/**
 * 定位说明: what to do when the location found is not accurate enough to be accepted.
 */
public class LocationTipActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_tip);
		initBase();
	}
}
