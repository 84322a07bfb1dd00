/*
 * Reads "url" and "isLocal" from the intent. A local path is shown at once. Otherwise the picture
 * is downloaded on a background thread and shown from the saved file once the result is posted
 * back to the main thread. Tapping the picture closes the screen.
 */
package com.privaria.beauty.dragimage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.HttpHelper;

import java.io.File;

/**
 * Shows a picture full screen: "url" is a path on the device when "isLocal", else an address,
 * which is first downloaded into the wechat download folder.
 */
public class PhotoPriviewActivity extends Activity {

	private ImageView iv_photo_preview;
	private TextView tv_photo_preview_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_priview);
		iv_photo_preview = (ImageView) findViewById(R.id.iv_photo_preview);
		tv_photo_preview_tip = (TextView) findViewById(R.id.tv_photo_preview_tip);
		iv_photo_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing "url" only shows the "not found" tip. No load is attempted.
		final String url = getIntent().getStringExtra("url");
		if (url == null) {
			tv_photo_preview_tip.setText("图片不存在");
		} else if (getIntent().getBooleanExtra("isLocal", false)) {
			show(url);
		} else {
			tv_photo_preview_tip.setText("正在加载...");
			// The last path segment names the saved file, so ".../pics/a.jpg" is saved as "a.jpg".
			// A url with no '/' uses the whole string.
			final String name = url.substring(url.lastIndexOf('/') + 1);
			// Bound to the main looper so the view updates posted from the download thread run on
			// the UI thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread() {
				@Override
				public void run() {
					final int result = new HttpHelper(PhotoPriviewActivity.this).downloadNotifyAttachment(url,
							Constants.WECHAT_PATH_LOAD, name);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only a result of 0 is taken as success. Any other code shows the
							// load-failed tip.
							if (result == 0) {
								show(Constants.WECHAT_PATH_LOAD + name);
							} else {
								tv_photo_preview_tip.setText("图片加载失败");
							}
						}
					});
				}
			}.start();
		}
	}

	private void show(String path) {
		// The file is checked first so that a missing file shows the tip instead of a blank
		// picture.
		if (new File(path).exists()) {
			// Decodes the image at full size. A file that cannot be decoded gives null, which
			// leaves the view empty while the tip is still cleared.
			iv_photo_preview.setImageBitmap(BitmapFactory.decodeFile(path));
			tv_photo_preview_tip.setText("");
		} else {
			tv_photo_preview_tip.setText("图片不存在");
		}
	}
}
