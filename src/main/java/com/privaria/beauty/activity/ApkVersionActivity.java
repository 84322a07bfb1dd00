/*
 * Shows the installed versionName and decides from values saved in SharedPreferencesUtil whether a
 * newer build is on offer. That needs a non-empty newest version, a true isNewer and a download
 * URL. The update button starts DownloadTask, which fetches the file into APK_DIR through
 * HttpHelper. It then rebuilds the file's name from the URL and checks its MD5 against the stored
 * code before reporting on the main thread.
 */
package com.privaria.beauty.activity;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 版本检查: this build's version beside the newest one the server announced at init (version,
 * url, size, md5code). A newer one can be downloaded; the file is kept only when its MD5 matches.
 */
public class ApkVersionActivity extends AbsBaseActivity {

	public static final String APK_DIR = Constants.SDCARD_PATH + "apk/";

	private TextView tvState;
	private Button btnUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_version);
		initBase();
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(this);
		String current = currentVersion();
		String newest = prefs.getNewVersion();
		((TextView) findViewById(R.id.tv_version_current)).setText(getString(R.string.version_current, current));
		tvState = (TextView) findViewById(R.id.tv_version_state);
		btnUpdate = (Button) findViewById(R.id.btn_version_update);
		if (!TextUtils.isEmpty(newest) && isNewer(newest, current) && !TextUtils.isEmpty(prefs.getDownUrl())) {
			tvState.setText(getString(R.string.version_new, newest, prefs.getApkSize()));
			btnUpdate.setVisibility(View.VISIBLE);
			btnUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stays disabled until onPostExecute, so a second tap cannot start a parallel
					// download.
					btnUpdate.setEnabled(false);
					tvState.setText(R.string.version_downloading);
					new DownloadTask().execute();
				}
			});
		} else {
			tvState.setText(R.string.version_latest);
			btnUpdate.setVisibility(View.GONE);
		}
	}

	private String currentVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// An empty name splits to one empty part that parses as 0, so any non-zero newest
			// version counts as newer.
			return "";
		}
	}

	/** Compares dotted version numbers: "1.10" is newer than "1.9". */
	public static boolean isNewer(String version, String than) {
		// version must be non-null; missing parts count as 0, so "2.0" against "2" is equal and
		// gives false, while "1.10" against "1.9" is decided by 10 > 9.
		String[] a = version.trim().split("\\.");
		String[] b = than == null ? new String[0] : than.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			// Non-digits are stripped first: "3b" reads 3, and a part with no digits throws and
			// reads 0.
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(ApkVersionActivity.this);
			String url = prefs.getDownUrl();
			// Any non-zero result from downloadFile is taken as failure.
			if (new HttpHelper(ApkVersionActivity.this).downloadFile(url, APK_DIR) != 0) {
				return false;
			}
			String name = url.substring(url.lastIndexOf('/') + 1);
			// The query is cut off, so a URL ending in /app.apk?v=2 gives the name app.apk.
			File apk = new File(APK_DIR, name.contains("?") ? name.substring(0, name.indexOf('?')) : name);
			String md5 = prefs.getMD5Code();
			// With no stored code the check is skipped. Otherwise a mismatch, or md5 returning ""
			// after an error, deletes the file. Case is ignored because md5 writes lowercase hex.
			if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5(apk))) {
				apk.delete();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			tvState.setText(ok ? R.string.version_downloaded : R.string.version_download_failed);
			btnUpdate.setEnabled(true);
		}
	}

	private static String md5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
