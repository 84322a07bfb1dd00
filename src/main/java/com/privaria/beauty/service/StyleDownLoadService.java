/*
 * Downloads the company style images one at a time into Constants.COMPANY_STYLE_PATH. start picks
 * the entry at currentIndex, skips blank URLs and runs a StyleTask; when that task ends,
 * onPostExecute advances currentIndex and calls start again, so downloads never overlap. Once the
 * index passes the end of the list, BROADCAST_ACTION_STYLE is sent and the service stops.
 */
package com.privaria.beauty.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.privaria.beauty.style.Style;
import com.privaria.beauty.style.StyleUtil;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.HttpHelper;

import java.util.List;

public class StyleDownLoadService extends Service {

	private int currentIndex;
	private String currentUrl;
	private List<Style> urlList;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		urlList = StyleUtil.findImageUrlForStyle(this);
		start(currentIndex);
		return super.onStartCommand(intent, flags, startId);
	}

	private void start(int index) {
		// With a null or empty list nothing is downloaded, broadcast or stopped.
		if (urlList != null && !urlList.isEmpty()) {
			if(index<urlList.size()){
				currentUrl = urlList.get(index).getImgUrl();
				if (TextUtils.isEmpty(currentUrl)) {
					currentIndex++;
					start(currentIndex);
					return;
				} else {
					currentUrl = currentUrl.trim();
				}
				new StyleTask().execute();
			} else {
				Intent intent = new Intent();
				intent.setAction("BROADCAST_ACTION_STYLE");
				sendBroadcast(intent);
				stopSelf();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class StyleTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpHelper downloader = new HttpHelper(StyleDownLoadService.this);
			// currentIndex still refers to this image here, because it is only advanced in
			// onPostExecute after the download returns.
			int downresult = downloader.downloadStyleFile(currentUrl, Constants.COMPANY_STYLE_PATH,
					urlList.get(currentIndex).getImgName());
			return String.valueOf(downresult);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A picture that failed (result not "0") is skipped, so the others are still fetched.
			currentIndex ++;
			start(currentIndex);
		}
	}
}
