package com.privaria.beauty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/** Decoding, saving and caching of the pictures the albums and the photo editor work on. */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	/** False while the editor writes a picture; the albums' finish button waits for it. */
	public static boolean ready = true;

	/** Size of the thumbnails in the albums' picks bar. */
	static final int THUMB_SIZE = 160;

	public static boolean isReady() {
		return ready;
	}

	public static boolean hasStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A path or a file: Uri as a file path. */
	static String toPath(String pathOrUri) {
		if (pathOrUri != null && pathOrUri.startsWith("file:")) {
			return Uri.parse(pathOrUri).getPath();
		}
		return pathOrUri;
	}

	public static Bitmap decodeFile(String path) {
		path = toPath(path);
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return rotateByExif(path, decode(path, null));
	}

	/** Decodes a file through a stream of its own. */
	static Bitmap decode(String path, BitmapFactory.Options options) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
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

	/** Decodes a picture no smaller than it needs to be to fill width x height. */
	public static Bitmap decodeSampledFile(String path, int width, int height) {
		path = toPath(path);
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return rotateByExif(path, decode(path, options));
	}

	public static Bitmap decodeThumbnail(String path) {
		return decodeSampledFile(path, THUMB_SIZE, THUMB_SIZE);
	}

	private static Bitmap rotateByExif(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int degrees = 0;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			return bitmap;
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** Newest first. */
	public static void sortFiles(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				long d = b.lastModified() - a.lastModified();
				return d > 0 ? 1 : d < 0 ? -1 : a.getName().compareTo(b.getName());
			}
		});
	}

	/**
	 * Lets go of the pictures a view tree shows; with recycle, the bitmaps are freed too.
	 */
	public static void releaseViews(View view, boolean recycle) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			Drawable d = iv.getDrawable();
			iv.setImageDrawable(null);
			if (recycle && d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				releaseViews(g.getChildAt(i), recycle);
			}
		}
	}

	/** Folder of the pictures the app saves. */
	public static File saveFolder() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Beauty");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Saves a picture as a JPEG in the app's photo folder and tells the media scanner; gives its
	 * path, or null when it could not be written.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		File file = new File(saveFolder(), name);
		if (!write(bitmap, file, Bitmap.CompressFormat.JPEG, 95)) {
			return null;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		lastSavedPath = file.getPath();
		return lastSavedPath;
	}

	/** Path of the picture saveBitmap wrote last. */
	public static String lastSavedPath;

	private static int cacheCount;

	/** Keeps a step of the editor in the cache folder (lossless) and gives its Uri. */
	public static Uri saveToCache(Bitmap bitmap) {
		Context context = com.privaria.beauty.zuimei.BestGirlApp.getAppContext();
		File dir = new File(context.getCacheDir(), "history");
		dir.mkdirs();
		File file = new File(dir, "step_" + System.currentTimeMillis() + "_" + (cacheCount++) + ".png");
		if (!write(bitmap, file, Bitmap.CompressFormat.PNG, 100)) {
			return null;
		}
		return Uri.fromFile(file);
	}

	static boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + file + ": " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
