/*
 * Builds a picture URL from the given image address and downloads it on a background thread into a
 * "bestgirl" folder under the shared pictures directory. On the UI thread it then either shows a
 * failure toast, or asks the media scanner to index the file and shows its path. A null result
 * from the background step is the only failure signal that reaches onPostExecute.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.Api;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.bitmap.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Saves a photo of the community, in its original size, to the pictures folder. */
public class DownloadBigPicTask extends AsyncTask<Void, Void, File> {

	private final Context mContext;
	private final String mImgUrl;

	public DownloadBigPicTask(Context context, String imgUrl) {
		mContext = context;
		mImgUrl = imgUrl;
	}

	@Override
	protected File doInBackground(Void... params) {
		String url = Api.picUrl(ApiJsonParser.ImgProcess(mImgUrl, 4));
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "bestgirl");
		dir.mkdirs();
		// The file is named after the URL's last path segment, so a later download of the same URL
		// overwrites the earlier file.
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Closing inside the try lets a failure on flush or close reach the catch, which
			// deletes the partial file. The finally covers the streams when an earlier step threw.
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			// A failed download leaves no partial file behind, and the null result makes
			// onPostExecute show the failure toast.
			file.delete();
			return null;
		} finally {
			Utils.closeSilently(out);
			Utils.closeSilently(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			Toast.makeText(mContext, R.string.bestgirl_download_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The scan broadcast lets gallery apps see the saved file without waiting for a full media
		// rescan.
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		Toast.makeText(mContext, mContext.getString(R.string.bestgirl_download_ok, file.getPath()),
				Toast.LENGTH_SHORT).show();
	}
}
