package com.privaria.beauty.list.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows one picture of the server ("imageUrl") under its name ("imageName").
 */
public class ShowImageActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		initBase();
		((TextView) findViewById(R.id.tv_show_image_name)).setText(getIntent().getStringExtra("imageName"));
		final String url = getIntent().getStringExtra("imageUrl");
		final ImageView image = (ImageView) findViewById(R.id.iv_show_image);
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					runOnUiThread(new Runnable() {
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// no picture: the name stays alone
				}
			}
		}).start();
	}
}
