/*
 * Shows BitmapUtil.lastSavedPath with a preview of that file. The share button sends the file,
 * through a FileProvider content URI, to an app the user picks, and the done button ends with
 * RESULT_OK.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/** After saving in the photo editor: shows the saved photo and shares it with another app. */
public class ShareImage extends Activity implements View.OnClickListener {

	public static final String AUTHORITY = "com.privaria.beauty.fileprovider";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);
		findViewById(R.id.share_system).setOnClickListener(this);
		findViewById(R.id.share_done).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so coming back to this screen shows the latest saved path.
		String path = BitmapUtil.lastSavedPath;
		((TextView) findViewById(R.id.share_path)).setText(path == null ? "" : path);
		if (path != null) {
			((ImageView) findViewById(R.id.share_preview)).setImageBitmap(BitmapUtil.decodeSampledFile(path, 480, 480));
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.share_done) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		String path = BitmapUtil.lastSavedPath;
		// The file is checked again here because it may have been removed after the screen opened.
		if (path == null || !new File(path).isFile()) {
			Toast.makeText(this, R.string.share_nothing, Toast.LENGTH_SHORT).show();
			return;
		}
		// AUTHORITY must match a FileProvider declared for this app, or getUriForFile throws. The
		// read-grant flag lets the chosen app open the URI.
		Uri uri = FileProvider.getUriForFile(this, AUTHORITY, new File(path));
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(send, getString(R.string.share_image_title)));
	}
}
