/*
 * Displays a picture passed in by URI, then either returns its kind as the activity result or
 * forwards kind and URI to a share screen, finishing in both cases.
 */
package com.privaria.beauty.zuimei.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.privaria.beauty.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture a source handed over (extras "kind" and "uri"): "again" returns the kind so
 * the caller opens the same source again, "publish" hands the picture on to the community's
 * share screen.
 */
public class PicCameraBrowse extends Activity implements View.OnClickListener {
	/**
	 * The name goes to setClassName with this context, so the share screen must exist under
	 * exactly this class name in the app's package.
	 */
	static final String SHARE_SCREEN = "com.privaria.beauty.zuimei.coolcamera.ShareActivity";

	private int kind;
	private String uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_camera_browse);
		Bundle extras = getIntent().getExtras();
		// Without extras, kind stays 0 and uri stays null, so no picture is loaded.
		if (extras != null) {
			kind = extras.getInt("kind");
			uri = extras.getString("uri");
		}
		ImageView image = (ImageView) findViewById(R.id.browse_image);
		if (uri != null) {
			String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
			if (uri.startsWith("content:")) {
				image.setImageURI(Uri.parse(uri));
			} else {
				BitmapFactory.Options o = new BitmapFactory.Options();
				// This decodes at half the width and half the height, a quarter of the pixels.
				o.inSampleSize = 2;
				try {
					InputStream in = new FileInputStream(path);
					try {
						image.setImageBitmap(BitmapFactory.decodeStream(in, null, o));
					} finally {
						in.close();
					}
				} catch (IOException e) {
					// A file that cannot be opened or read leaves the image empty instead of
					// failing the screen.
					image.setImageDrawable(null);
				}
			}
		}
		((Button) findViewById(R.id.browse_again)).setOnClickListener(this);
		((Button) findViewById(R.id.browse_publish)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.browse_again) {
			Intent data = new Intent();
			data.putExtra("kind", kind);
			setResult(RESULT_OK, data);
			finish();
		} else if (v.getId() == R.id.browse_publish) {
			Intent intent = new Intent();
			intent.setClassName(this, SHARE_SCREEN);
			intent.putExtra("kind", kind);
			intent.putExtra("uri", uri);
			startActivity(intent);
			finish();
		}
	}
}
