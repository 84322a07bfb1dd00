/*
 * Shows the picture at the given path, decoded to about the screen's size. Both buttons close this
 * screen, and only the use button first opens the photo editor with the same path.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/** The shot just taken ("image_url"): take another, or go on to the photo editor with it. */
public class CapturePreview extends Activity implements View.OnClickListener {

	String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_preview);
		mPath = getIntent().getStringExtra("image_url");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		((ImageView) findViewById(R.id.capture_image)).setImageBitmap(
				BitmapUtil.decodeSampledFile(mPath, dm.widthPixels, dm.heightPixels));
		findViewById(R.id.capture_retake).setOnClickListener(this);
		findViewById(R.id.capture_use).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.capture_use) {
			startActivity(new Intent(this, ImageProcess.class).putExtra("image_uri", mPath));
		}
		// Retake only finishes, which returns to the screen that opened this one.
		finish();
	}
}
