package com.privaria.beauty.zuimei;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Network and storage checks of the account screens, and saving the avatar picture. */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** The network check, for the application. */
	public static boolean isAvailable() {
		return NetworkUtil.isNetworkAvailable(BestGirlApp.getAppContext());
	}

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardAvailable() {
		return isSdcardAvailable();
	}

	/** Writes the picture as JPEG to path, making its folder; false where it can't be written. */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
