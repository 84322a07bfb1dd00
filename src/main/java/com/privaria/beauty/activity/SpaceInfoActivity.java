/*
 * Shows the space info layout, names itself for BaseActivity and sets RESULT_OK so the caller
 * always sees success; handleMessage does nothing with any message.
 */
package com.privaria.beauty.activity;

import android.os.Bundle;
import android.os.Message;

import com.privaria.beauty.R;
import com.privaria.beauty.camera.MessageListener;

public class SpaceInfoActivity extends BaseActivity implements MessageListener{   
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);       
       setContentView(R.layout.space_info);  
       setActivityName("SpaceInfoActivity");
       setResult(RESULT_OK);
    } 
	@Override
	public void handleMessage(Message msg) {		
	}
}
