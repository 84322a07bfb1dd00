/*
 * Checks for a newer build and offers it. UpdateAppBackground posts the game id to the statistics
 * server on a worker thread. It then hands the parsed JSON to onChecked on the main looper, or
 * null on a network or parse failure. onChecked compares the answer's versionCode with the
 * installed one and then shows a toast, stays silent, or opens a dialog whose confirm button calls
 * download.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.https.StatCounts;
import com.privaria.beauty.zuimei.BestGirlApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Asks the statistics server for the newest version of the app; when it is newer than this one,
 * offers it, and the download goes through BestGirlApp (installed when DownloadManager is done).
 */
public class UpdataApplication {

	private static final String TAG = "UpdataApplication";

	private final Context mContext;
	/**
	 * Bound to the main looper so onChecked can build toasts and dialogs, even though the request
	 * runs on a plain thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdataApplication(Context context) {
		mContext = context;
	}

	/**
	 * Checks in a background thread. With background true, an up-to-date app or a failed check
	 * shows nothing; otherwise a toast says so.
	 */
	public void UpdateAppBackground(final boolean background) throws Exception {
		final String gameId = mContext.getString(R.string.config_game_id);
		new Thread(new Runnable() {
			public void run() {
				JSONObject newest = null;
				try {
					String answer = StatCounts.post(StatCounts.serverUrl + "/version",
							"gameid=" + URLEncoder.encode(gameId, "UTF-8"));
					newest = new JSONObject(answer);
				} catch (IOException e) {
					Log.w(TAG, "version check failed: " + e.getMessage());
				} catch (JSONException e) {
					Log.w(TAG, "version check: bad answer");
				}
				final JSONObject found = newest;
				mHandler.post(new Runnable() {
					public void run() {
						onChecked(found, background);
					}
				});
			}
		}).start();
	}

	private int currentVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Zero makes any positive versionCode from the server count as newer.
			return 0;
		}
	}

	void onChecked(JSONObject newest, boolean background) {
		// A finishing activity can no longer show a dialog or toast, so a late answer is dropped.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		// Example: server 12 against installed 11 with a non-empty url gives the dialog; 11
		// against 11, or a missing url, counts as up to date.
		if (newest == null || newest.optInt("versionCode", 0) <= currentVersion()
				|| newest.optString("url", "").length() == 0) {
			if (!background) {
				// Only a null answer reads as a failed check; a parsed answer that offers nothing
				// reads as already newest.
				Toast.makeText(mContext, newest == null ? R.string.update_check_failed : R.string.update_newest,
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		final String url = newest.optString("url");
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_title)
				.setMessage(mContext.getString(R.string.update_message, newest.optString("versionName", "")))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.create().show();
	}

	void download(String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(mContext.getString(R.string.app_name));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "360safe.apk");
		BestGirlApp.getInstance().downloadApk(request);
	}
}
