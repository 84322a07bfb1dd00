package com.privaria.beauty.downloadcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.privaria.beauty.zuimei.bitmap.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures by URL for ImageViews: from memory, else from the file kept on the card (see
 * getFileFullPathByUrl), else from the network on a thread of its own, keeping the file and
 * handing the picture to the callback on the UI thread.
 */
public class ImageLoader {

	public interface ImageCallback {
		public void iamgeLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl);
	}

	private static ImageLoader sInstance;

	private final HashMap<String, SoftReference<Drawable>> mCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	/** The last part of the URL's path. */
	public static String getFileNameByUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Where the picture at url is kept on the card. */
	public static String getFileFullPathByUrl(String url) {
		return FlowTagVertical.DOWNLOAD_TEMP_SAVE_PATH + getFileNameByUrl(url);
	}

	/**
	 * Returns the picture when it is at hand (memory or file); else starts loading it and returns
	 * null: the callback gets it later.
	 */
	public Drawable loadDrawable(final ImageView imageView, final String imageUrl, final ImageCallback callback) {
		synchronized (mCache) {
			SoftReference<Drawable> ref = mCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		final File file = new File(getFileFullPathByUrl(imageUrl));
		if (file.exists()) {
			Drawable d = decode(file, imageUrl);
			if (d != null) {
				return d;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable d = download(imageUrl, file) ? decode(file, imageUrl) : null;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.iamgeLoaded(imageView, d, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private Drawable decode(File file, String imageUrl) {
		Bitmap bitmap = ImageDownloader.decodeFile(file.getPath(), null);
		if (bitmap == null) {
			return null;
		}
		Drawable d = new BitmapDrawable(bitmap);
		synchronized (mCache) {
			mCache.put(imageUrl, new SoftReference<Drawable>(d));
		}
		return d;
	}

	private static boolean download(String imageUrl, File file) {
		HttpURLConnection conn = null;
		File tmp = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			tmp = File.createTempFile("img", ".tmp", file.getParentFile());
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			return false;
		} finally {
			Utils.closeSilently(out);
			Utils.closeSilently(in);
			if (tmp != null) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
