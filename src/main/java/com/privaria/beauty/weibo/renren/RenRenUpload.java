package com.privaria.beauty.weibo.renren;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Uploads a photo with its caption (photos.upload) as the bound Renren account. Call it off the
 * main thread.
 */
public class RenRenUpload {
	private Context mContext;

	public RenRenUpload(Context context) {
		mContext = context;
	}

	/**
	 * The reply body, or null when no account is bound or the upload fails.
	 */
	public String upload(String picPath, String caption) {
		RenrenDataHelper dataHelper = new RenrenDataHelper(mContext);
		String accessToken = dataHelper.getAccessToken();
		dataHelper.Close();
		if (accessToken == null || picPath == null) {
			return null;
		}
		byte[] data;
		try {
			FileInputStream in = new FileInputStream(picPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			data = out.toByteArray();
		} catch (IOException e) {
			Log.e("RenRenUpload", "cannot read " + picPath);
			return null;
		}
		TreeMap<String, String> m = new TreeMap<String, String>();
		m.put("method", "photos.upload");
		m.put("v", "1.0");
		m.put("access_token", accessToken);
		m.put("format", "JSON");
		m.put("caption", caption == null ? "" : caption);
		return HttpURLUtils.doUploadFile(AccessData.API_Server_URL, m, "upload", new File(picPath).getName(),
				"multipart/form-data", data);
	}
}
