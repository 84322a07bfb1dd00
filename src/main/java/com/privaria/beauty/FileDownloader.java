package com.privaria.beauty;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file to a path, telling a handler how it goes: what 1 while bytes come in (read
 * getDownedFileLength() / getFileLength()), 2 when the file is complete, 3 when it failed. A
 * cancelled download stops, leaves no file and sends nothing more.
 */
public class FileDownloader {

	public static final int MSG_PROGRESS = 1;
	public static final int MSG_FINISHED = 2;
	public static final int MSG_FAILED = 3;

	private final Context mContext;
	private final Handler mHandler;
	private final String mSavePath;
	private volatile int mFileLength;
	private volatile int mDownedFileLength;
	private volatile boolean mCancel;

	public FileDownloader(Context context, Handler handler, String savePath) {
		mContext = context;
		mHandler = handler;
		mSavePath = savePath;
	}

	public int getDownedFileLength() {
		return mDownedFileLength;
	}

	/** The size the server gave; 0 until it is known. */
	public int getFileLength() {
		return mFileLength;
	}

	public void setCancel(boolean cancel) {
		mCancel = cancel;
	}

	/** Downloads url to the save path on the calling thread. */
	public void DownFile(String url) throws Exception {
		File file = new File(mSavePath);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			mFileLength = conn.getContentLength();
			mDownedFileLength = 0;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!mCancel && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					mDownedFileLength += n;
					if (mFileLength > 0) {
						mHandler.sendEmptyMessage(MSG_PROGRESS);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mCancel) {
				file.delete();
				return;
			}
			mHandler.sendEmptyMessage(MSG_FINISHED);
		} catch (Exception e) {
			file.delete();
			if (!mCancel) {
				mHandler.sendEmptyMessage(MSG_FAILED);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
