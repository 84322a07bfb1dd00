/*
 * Full-screen prompt that shows a fixed update message with one button. Pressing the button brings
 * HomePageActivity forward with a CLOSE extra and ends this screen, and the back key is swallowed
 * so the button is the only way out.
 */
package com.privaria.beauty.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.HomePageActivity;

public class CloseAppDialogActivity extends AbsBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_push_dialog);
		Button confirmBtn = (Button)findViewById(R.id.btn_get_push);
		TextView tv = (TextView) findViewById(R.id.get_push_content);
		tv.setText(getResources().getString(R.string.push_update_data));
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CloseAppDialogActivity.this,HomePageActivity.class);
				// CLEAR_TOP removes any activities above an existing HomePageActivity in the task,
				// so the home screen gets the intent that carries CLOSE = 1.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("CLOSE", 1);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Returning true consumes back, so the prompt cannot be dismissed without pressing the
		// button.
		case KeyEvent.KEYCODE_BACK:
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
