package com.privaria.beauty.zuimei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.privaria.beauty.zuimei.recommend.ImageCache;

/**
 * Shows a picture from the server (http) or from a file (file:// or a path) in an ImageView, with
 * an optional progress bar that goes away when it is shown. One Volley queue and memory cache serve
 * every loader.
 */
public class ImageLoader2 {
	private static ImageLoader shared;
	private final Context context;

	public ImageLoader2(Context context) {
		this.context = context;
	}

	/** The Volley image loader the coolcamera screens share. */
	public static synchronized ImageLoader volley(Context context) {
		if (shared == null) {
			shared = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new ImageCache());
		}
		return shared;
	}

	// The kinds of picture are all loaded alike.
	public void setImageMode(int mode) {
	}

	public void setImageType(int type) {
	}

	public void setLoadType(int type) {
	}

	public void displayImage(String url, ImageView view, ProgressBar progress) {
		loadImage(url, view, progress);
	}

	public void loadImage(String url, final ImageView view, final ProgressBar progress) {
		if (url == null || url.length() == 0) {
			done(progress);
			return;
		}
		if (!url.startsWith("http")) {
			String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}
			done(progress);
			return;
		}
		volley(context).get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
					done(progress);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				done(progress);
			}
		});
	}

	private static void done(ProgressBar progress) {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
