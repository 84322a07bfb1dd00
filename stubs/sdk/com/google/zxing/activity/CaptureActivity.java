// Stand-in for the bar-code scanner screen (com.google.zxing.activity.CaptureActivity, the camera
// part of zxing that no registry serves; zxing core is in the pom). There is no camera to decode
// from: the code is typed, and 确定 answers as the scanner does, result R.id.scan_succeeded with
// the text in "SCAN_RESULT".
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setHint("条形码");
		layout.addView(code);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(code.getText())) {
					return;
				}
				setResult(com.privaria.beauty.R.id.scan_succeeded,
						new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
