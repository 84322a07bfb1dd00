package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BestGirlCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// go to the upload page
		Intent intent = new Intent(BestGirlCapture.this, BestGirlUploadActivity.class);
    	// Forwards straight to the upload screen and finishes, so back does not return to this
    	// empty screen.
    	this.startActivity(intent);
    	this.finish();
	}
}
