package com.google.zxing.activity;

// Stand-in for the bar-code scanner screen of the zxing Android client (com.google.zxing.activity,
// not served; zxing core has no screen). There is no camera to scan with: the screen answers at
// once with the code a run has put in "next" (RESULT_OK, extra "SCAN_RESULT"), or cancelled when
// none is set.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	/** The code the next scan reads; set by the run (test or start), used once. */
	public static volatile String next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = next;
		next = null;
		if (code == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		}
		finish();
	}
}
