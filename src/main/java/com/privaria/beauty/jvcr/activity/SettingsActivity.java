/*
 * Settings screen that shows the settings layout and reports RESULT_OK to its caller from creation
 * on. It implements AmbaCommandHandler.MessageListener with an empty notify. Each onStart records
 * its name and hands over to processUsbMode2 while enter_usb_mode is set.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;

public class SettingsActivity extends BaseActivity implements AmbaCommandHandler.MessageListener {

	@Override
	public void notify(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setTitle(R.string.action_settings);
		// Set in onCreate, so closing the screen returns RESULT_OK.
		setResult(RESULT_OK);	
	}
	@Override
	protected void onStart() {
        super.onStart();
        setCurrentActivityName("SettingsActivity");
        boolean bUsbMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enter_usb_mode", false);
        Log.d("SettingsActivity", "onStart, bUsbMode=" + bUsbMode);
        // processUsbMode2 runs on each start while enter_usb_mode is true.
        if(bUsbMode)  super.processUsbMode2();
    }
}
