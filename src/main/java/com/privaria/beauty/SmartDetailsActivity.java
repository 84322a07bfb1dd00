/*
 * Shows the fixed smart_details layout; its only behaviour is the back button, which closes this
 * screen and returns to whatever opened it.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The rules and prizes of the prize draw. */
public class SmartDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_details);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
