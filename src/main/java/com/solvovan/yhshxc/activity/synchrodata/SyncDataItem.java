/*
 * Fetches sync data from a given URL behind a progress dialog, parses the response off the main
 * thread and reports success or failure with a toast. syncData starts an HTTP GET; its listener
 * shows the dialog on start, hands the body to SyncParseTask on success, and dismisses the dialog
 * with an error toast on failure. The parse task picks a parser from the syncItem type, so
 * setSyncItem must be called before the response arrives for any data to be parsed. The final
 * dismissal and toast happen in onPostExecute or, below Jelly Bean, through mHandler.
 */
package com.solvovan.yhshxc.activity.synchrodata;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.solvovan.yhshxc.parser.OrgParser;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import org.json.JSONObject;

public class SyncDataItem {

	private Context context;

	private SyncItem syncItem;
	private Dialog syncDialog;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object. msg.obj must hold a Boolean.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean flag = (Boolean) msg.obj;
			if (syncDialog != null && syncDialog.isShowing()) {
				syncDialog.dismiss();
			}
			if (flag) {
				ToastOrder.makeText(context, R.string.visit_data4,
						Toast.LENGTH_SHORT).show();
			} else {
				ToastOrder.makeText(context, R.string.ERROR_DATA,
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	public SyncDataItem(Context mContext) {
		context = mContext;
	}

	public SyncItem getSyncItem() {
		return syncItem;
	}

	public void setSyncItem(SyncItem syncItem) {
		this.syncItem = syncItem;
	}

	/**
	 * Each call replaces syncDialog with a new dialog, which is shown only once the request
	 * reports its start.
	 */
	public void syncData(final String url) {
		syncDialog = new MyProgressDialog(
				context,
				R.style.CustomProgressDialog,
				PublicUtils.getResourceString(context, R.string.visit_data2)
						+ "...");
		GcgHttpClient.getInstance(context).get(url, null,
				new HttpResponseListener() {
					
					@Override
					public void onStart() {
						if (null != syncDialog && !syncDialog.isShowing()) {
							syncDialog.show();
						}
					}
					
					@Override
					public void onSuccess(int statusCode, String respose) {
						JLog.d("jishen","更新数据："+url+"\n"+respose);
						// Parsing runs on a background thread so the JSON work stays off the UI
						// thread, and the dialog stays up until the task reports.
						new SyncParseTask().execute(respose);
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						if (syncDialog != null && syncDialog.isShowing()) {
							syncDialog.dismiss();
						}
						ToastOrder.makeText(context, R.string.visit_data3,
								Toast.LENGTH_SHORT).show();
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
			String param = params[0];
			try {
				JSONObject jsonobj = new JSONObject(param);
				String code = jsonobj.getString("resultcode");
				// Success requires a resultcode of "0000", ignoring case. A missing key or
				// malformed JSON throws and is reported as failure. With no syncItem, the parse
				// step is skipped but success is still reported.
				if (code.equalsIgnoreCase("0000")) {
					if (syncItem != null) {
						// Type 4 goes to SyncParse; every other type passes the full response text
						// to OrgParser.parseAll.
						if (syncItem.getType() == 4) {
							SyncParse syncParse = new SyncParse(context);
							syncParse.paserJson(param);

						} else {
							OrgParser parse = new OrgParser(context);
							parse.parseAll(param);
						}

					}
					isContinue(true);
					return true;
				} else {
					isContinue(false);
					return false;
				}
			} catch (Exception e) {
				isContinue(false);
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Below Jelly Bean, isContinue has already handed the result to mHandler, so returning
			// here avoids a second dismissal and toast.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
			if (syncDialog != null && syncDialog.isShowing()) {
				syncDialog.dismiss();
			}
			if (result) {
				ToastOrder.makeText(context, R.string.visit_data4,
						Toast.LENGTH_SHORT).show();
			} else {
				ToastOrder.makeText(context, R.string.ERROR_DATA,
						Toast.LENGTH_SHORT).show();
			}
		}

		private void isContinue(Boolean b) {
			// Below Jelly Bean the result is sent to mHandler instead, which dismisses the dialog and
			// shows the toast; on newer levels only onPostExecute does.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				Message message = mHandler.obtainMessage();
				message.obj = b;
				message.sendToTarget();
			}
		}
	}
}
