package com.privaria.beauty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the photo share screens: mContext is the screen, instance the one created last.
 */
public class BaseActivity extends Activity {
	protected static BaseActivity instance;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
	}
}
