/*
 * Shows the settings layout and sets RESULT_OK in onCreate, so the caller sees success however the
 * screen is closed. On each start it names itself for BaseActivity and switches to USB mode when
 * the enter_usb_mode preference is true. handleMessage does nothing with any message.
 */
package com.privaria.beauty.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.camera.MessageListener;

public class SettingsActivity extends BaseActivity implements MessageListener{ 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);       
       setContentView(R.layout.settings);   
       setResult(RESULT_OK);
    }  
    @Override
    protected void onStart() {
        super.onStart();        
        setActivityName("SettingsActivity");
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
        boolean bUsbMode = share.getBoolean("enter_usb_mode", false);
		Log.d("SettingsActivity", "onStart, bUsbMode="+bUsbMode);
        if(bUsbMode) super.enterUsbMode();
    } 
	@Override
	public void handleMessage(Message msg) {	
	}
}
