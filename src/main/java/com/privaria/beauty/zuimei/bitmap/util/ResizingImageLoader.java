/*
 * Decodes images for ImageLoader2 at no more than about the given size. processBitmap passes local
 * paths straight to decodeSampled. An http or https address is first fetched by download into a
 * file in downloadDir, then decoded from that file. Both decodes go through decode, which opens
 * and closes its own stream.
 */
package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageLoader2 that decodes each image no larger than the given size. A URL is first downloaded
 * into the download folder.
 */
public class ResizingImageLoader extends ImageLoader2 {

	private final int width;
	private final int height;
	private final String downloadDir;

	public ResizingImageLoader(Context context, int width, int height, String downloadDir) {
		super(context);
		this.width = width;
		this.height = height;
		this.downloadDir = downloadDir;
	}

	@Override
	protected Bitmap processBitmap(String data) {
		String path = data;
		// Only these two prefixes count as network addresses; any other string is treated as a
		// file path.
		if (data.startsWith("http://") || data.startsWith("https://")) {
			File file = download(data);
			if (file == null) {
				return null;
			}
			path = file.getPath();
		}
		return decodeSampled(path, width, height);
	}

	private File download(String url) {
		File dir = new File(downloadDir);
		dir.mkdirs();
		// The file name is the hex of the URL's hashCode. The same URL always maps to the same
		// file, and an existing file is reused without any network call.
		File file = new File(dir, Integer.toHexString(url.hashCode()));
		if (file.exists()) {
			return file;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				// Copies until read reports end of stream; the buffer size only limits each step.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			return file;
		} catch (IOException e) {
			// The partly written file is removed. Otherwise the exists check would later return a
			// cut-off download as if it were complete.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sample = 1;
		// Doubles the sample while halving again would still leave both sides at or above the
		// request. For 1000x800 and 100x100 it goes 1, 2, 4, 8 and stops at 8, since 62 < 100.
		// That gives about 125x100.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, options);
	}

	/** Decodes a file through a stream of its own. */
	static Bitmap decode(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new java.io.FileInputStream(path);
			// A missing file throws FileNotFoundException, an IOException, so decode returns null
			// in that case.
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
