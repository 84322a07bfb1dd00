package com.privaria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the photo and share screens. mFilePath is the photo being edited, which the share
 * screens send.
 */
public class Util {
	public static String mFilePath;

	/** Width in px of the screen the layouts' sizes were made for. */
	private static final float DESIGN_WIDTH = 480f;
	private static final int MAX_SIDE = 1024;

	/**
	 * The picture, scaled down by powers of two until its longer side is at most 1024 px; null when
	 * the file is not a picture.
	 */
	public static Bitmap decodeFile(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The part after the last '/'. */
	public static String getFileName(String path) {
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The MD5 (hex) of the "name=value" strings sorted and joined, followed by the secret.
	 */
	public static String getSignature(List<String> paramList, String secret) {
		Collections.sort(paramList);
		StringBuilder sb = new StringBuilder();
		for (String param : paramList) {
			sb.append(param);
		}
		sb.append(secret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Integer.toHexString((b & 0xF0) >>> 4)).append(Integer.toHexString(b & 0xF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** A size of the 480-px-wide design in px of this screen. */
	public static int getRealPixel_W(Context context, int px) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return (int) (px * width / DESIGN_WIDTH + 0.5f);
	}
}
