/*
 * Downloads one sync payload over HTTP and stores it locally while a progress dialog is up.
 * syncData issues a GET whose start callback shows the dialog. A successful body goes to a
 * background task, which checks the response code and hands the JSON to a parser chosen by the
 * current SyncItem's type. The outcome dismisses the dialog and shows a toast, through
 * onPostExecute on API 16 and above and through a message to mHandler below it. setSyncItem
 * belongs before syncData, since the task reads the item only when parsing.
 */
package com.privaria.beauty.activity.synchrodata;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.OrgParser;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import org.json.JSONObject;

public class SyncDataItem {
	/**
	 * Read in doInBackground to choose the parser; when null, a "0000" response is still reported
	 * as success but nothing is parsed.
	 */
	private SyncItem syncItem;

	/** 更新进度框 */
	private Dialog syncDialog;

	private Context context;

	public SyncDataItem(Context context) {
		this.context = context;
	}

	public SyncItem getSyncItem() {
		return syncItem;
	}

	public void setSyncItem(SyncItem syncItem) {
		this.syncItem = syncItem;
	}

	public void syncData(final String url) {
		// Each call builds a fresh dialog in the field, so the callbacks below always act on the
		// latest one; it appears only once onStart runs.
		syncDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在更新,请稍后...");
		GcgHttpClient.getInstance(context).get(url, null, new HttpResponseListener() {

			@Override
			public void onSuccess(int responseCode, String result) {
				JLog.d("jishen", "更新数据：" + url + "\n" + result);
				// Parsing runs off the main thread, and the dialog stays open until the task
				// reports its result.
				new SyncParseTask().execute(result);
			}

			@Override
			public void onStart() {
				if (syncDialog != null && !syncDialog.isShowing()) {
					syncDialog.show();
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (syncDialog != null && syncDialog.isShowing()) {
					syncDialog.dismiss();
				}
				ToastOrder.makeText(context, "服务异常,更新失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class SyncParseTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			String result = params[0];
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws when resultcode is absent, and the catch below turns that into
				// a false result.
				String resultcode = jsonObject.getString("resultcode");
				if (resultcode.equalsIgnoreCase("0000")) {
					if (syncItem != null) {
						// Type 4 is set only on dictionary items in
						// SyncDataUtil.menuDataSyncDataItem; every other type, including items
						// whose type was never set, goes to OrgParser.
						int type = syncItem.getType();
						// 字典表数据
						if (type == 4) {
							new SyncParse(context).paserJson(result);
						} else {
							new OrgParser(context).parseAll(result);
						}
					}
				} else {
					isContinue(false);
					return false;
				}
			} catch (Exception e) {
				isContinue(false);
				return false;
			}
			isContinue(true);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Below API 16 isContinue has already posted the outcome to mHandler, so returning
			// here avoids a second dismiss and toast.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
			if (syncDialog != null && syncDialog.isShowing()) {
				syncDialog.dismiss();
			}
			if (result) {
				ToastOrder.makeText(context, "更新完毕", Toast.LENGTH_SHORT).show();
			} else {
				ToastOrder.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Below SDK 16 the result is posted to mHandler instead, which dismisses the dialog and
		 * shows the same toast as onPostExecute.
		 */
		private void isContinue(Boolean msg) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				Message message = mHandler.obtainMessage();
				message.obj = msg;
				message.sendToTarget();
			}
		}
	}

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that constructs
	 * SyncDataItem; msg.obj is always the Boolean sent by isContinue.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean result = (Boolean) msg.obj;
			if (syncDialog != null && syncDialog.isShowing()) {
				syncDialog.dismiss();
			}
			if (result) {
				ToastOrder.makeText(context, "更新完毕", Toast.LENGTH_SHORT).show();
			} else {
				ToastOrder.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
