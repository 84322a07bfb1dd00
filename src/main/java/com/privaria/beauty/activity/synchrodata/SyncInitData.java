/*
 * Runs a full data refresh against the server and then chains the follow-up steps. syncAll shows
 * the shared progress dialog and fetches everything. SyncTask checks the result code, wipes
 * preferences and the database, then parses. On success, syncOperation fetches operator data for
 * SyncOrgAnsyncTask, which ends the run with a toast, a push-clear request and a home-screen
 * refresh. A separate chain walks getOrg through types 1, 2 and 3 using the orgType field and
 * finishes in initFinsh. Each AsyncTask reports its outcome either in onPostExecute or, below SDK
 * 16, through its own Handler, never both.
 */
package com.privaria.beauty.activity.synchrodata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.GetOrg;
import com.privaria.beauty.parser.OrgParser;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil2;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncInitData {

	private final String TAG = "SyncInitData";
	private Context context;
	private HomePageActivity homeMenuActivity;

	/**
	 * context must be a HomePageActivity: the cast runs unconditionally and throws
	 * ClassCastException otherwise, and both fields then hold the same object.
	 */
	public SyncInitData(Context mContext) {
		context = mContext;
		homeMenuActivity = (HomePageActivity) context;
	}

	/**
	 * Created anew by each syncAll call and shared by every later callback in the chain; each
	 * dismissal first checks isShowing, so a second dismiss path finds it hidden and skips it.
	 */
	private Dialog syncDialog = null;

	/**
	 * 一键更新
	 */
	public void syncAll() {
		syncDialog = new MyProgressDialog(context,
				R.style.CustomProgressDialog, "\u6b63\u5728\u66f4\u65b0,\u8bf7\u7a0d\u540e...");

		String url = new SyncDataUrl(context).allInfo();
		// The dialog is shown in onStart, once the request begins; a failure dismisses it and ends
		// the chain with a toast.
		GcgHttpClient.getInstance(context).get(url, null,
				new HttpResponseListener(){

					@Override
					public void onStart() {
						if (syncDialog != null && !syncDialog.isShowing()) {
							syncDialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, String result) {
						// Parsing runs off the UI thread. SyncTask clears all cached data only
						// once this result carries the success code, just before it parses it.
						new SyncTask().execute(result);
					}

					@Override
					public void onFailure(Throwable error, String result) {
						if (syncDialog != null && syncDialog.isShowing()) {
							syncDialog.dismiss();
						}
						ToastOrder.makeText(context, "\u670d\u52a1\u5f02\u5e38,\u66f4\u65b0\u5931\u8d25", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 
	 * 方法说明:操作员信息同步
	 */
	private void syncOperation() {
		String url = new SyncDataUrl(context).allOperation();
		GcgHttpClient.getInstance(context).get(url, null,
				new HttpResponseListener(){

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String result) {
						// On success the run continues in SyncOrgAnsyncTask, which is responsible
						// for dismissing the dialog.
						new SyncOrgAnsyncTask().execute(result);
					}

					@Override
					public void onFailure(Throwable error, String result) {
						if (syncDialog != null && syncDialog.isShowing()) {
							syncDialog.dismiss();
						}
						ToastOrder.makeText(context, "\u670d\u52a1\u5f02\u5e38,\u66f4\u65b0\u5931\u8d25", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
					}
				});
	}

	private class SyncOrgAnsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			String result = params[0];
			try {
				// A missing resultcode key or a null result throws and is caught below, so it
				// counts as failure, like any code other than 0000 (compared ignoring case).
				String resultCode = new JSONObject(result).getString("resultcode");
				if (resultCode.equalsIgnoreCase("0000")) {
					new OrgParser(context).syncParseAll(result);
					isContinue(true);
					flag = true;
				} else {
					isContinue(false);
					flag = false;
				}
			} catch (Exception e) {
				isContinue(false);
				flag = false;
			}
			return flag;
		}

		/**
		 * Used only below SDK 16; Handler() binds to the looper of the thread that constructs this
		 * task and receives the Boolean that isContinue sends from the worker thread.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean flag = (Boolean) msg.obj;
				if (syncDialog != null && syncDialog.isShowing()) {
					syncDialog.dismiss();
				}
				if (flag) {
					ToastOrder.makeText(context, "\u66f4\u65b0\u5b8c\u6bd5", Toast.LENGTH_SHORT)
							.show();
					clearPush(UrlInfo.clearPushInfo(context) + "?test=200");
					// Unlike onPostExecute, this path refreshes only the home fragment, not the
					// activity itself.
					if (homeMenuActivity != null
							&& homeMenuActivity.homeFragment != null) {
						homeMenuActivity.homeFragment.refreshUI();
					}
				} else {
					ToastOrder.makeText(context, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT)
							.show();
				}
			}

		};

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Below SDK 16 the handler has already been sent the outcome, so returning here keeps
			// the toast and refresh from running a second time.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
			if (syncDialog != null && syncDialog.isShowing()) {
				syncDialog.dismiss();
			}
			if (result) {
				/**
				 * 更新成功
				 */
				ToastOrder.makeText(context, "\u66f4\u65b0\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
				clearPush(UrlInfo.clearPushInfo(context) + "?test=200");
				if (homeMenuActivity != null) {
					homeMenuActivity.refreshUI();
					if (homeMenuActivity.homeFragment != null) {
						homeMenuActivity.homeFragment.refreshUI();
					}
				}
			} else {
				ToastOrder.makeText(context, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Only on SDK levels below 16 is the outcome posted through mHandler, in place of
		 * onPostExecute.
		 */
		private void isContinue(Boolean isTrue) {
			// 如果Build.VERSION.SDK_INT < 16,则为4.1以下版本
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				Message message = mHandler.obtainMessage();
				message.obj = isTrue;
				message.sendToTarget();
			}
		}

	}

	private class SyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * 在{@link #doInBackground(String...)}之前被调用，它会在UI thread下运行。
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			String result = params[0];
			try {
				String resultCode = new JSONObject(result).getString("resultcode");
				if (resultCode.equalsIgnoreCase("0000")) {
					// 清除全部缓存
					clearCache("\u5168\u90e8\u66f4\u65b0\u6570\u636e");
					// Parsing runs after the wipe, so a parse exception here leaves the cache
					// empty and reports failure.
					new SyncParse(context).paserJson(result);
					isContinue(true);
					flag = true;
				} else {
					isContinue(false);
					flag = false;
				}
			} catch (Exception e) {
				isContinue(false);
				flag = false;
			}
			return flag;
		}

		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean flag = (Boolean) msg.obj;
				if (flag) {
					// 更新操作员信息
					syncOperation();
				} else {
					if (syncDialog != null && syncDialog.isShowing()) {
						syncDialog.dismiss();
					}
					ToastOrder.makeText(context, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT)
							.show();
				}
			}

		};

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
			// The dialog stays open on success because the task started by syncOperation dismisses
			// it; only failure dismisses it here.
			if (result) {
				// 更新操作员信息
				syncOperation();
			} else {
				if (syncDialog != null && syncDialog.isShowing()) {
					syncDialog.dismiss();
				}
				ToastOrder.makeText(context, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			}
		}

		private void isContinue(Boolean isTrue) {
			// 如果Build.VERSION.SDK_INT < 16,则为4.1以下版本
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				Message message = mHandler.obtainMessage();
				message.obj = isTrue;
				message.sendToTarget();
			}
		}
	}

	private void clearCache(String reason) {
		// Runs on the AsyncTask worker thread, so the log records that thread's name next to the
		// reason.
		JLog.writeErrorLog(Thread.currentThread().getName() + "(" + reason
				+ ")=>" + "\u5220\u9664\u5168\u90e8\u7f13\u5b58", "SyncAllData");
		SharedPreferencesUtil2.getInstance(context.getApplicationContext())
				.clearAll();
		DatabaseHelper.getInstance(context).removeAllData();
	}

	/**
	 * Counts retries across the whole life of this object and is never reset, so at most three
	 * retries happen in total, not three per call.
	 */
	private int clearPushNum = 0;

	private void clearPush(final String url) {
		GcgHttpClient.getInstance(context).get(
				url + "&mdn=" + PublicUtils.receivePhoneNO(context),
				null,
				new HttpResponseListener(){

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String result) {
						String value = PublicUtils.verifyReturnValue(result);
						// An empty verified value triggers a retry: with clearPushNum at 0, 1 and
						// 2 a new request goes out, and at 3 it stops; network failures are not
						// retried.
						if (TextUtils.isEmpty(value)) {
							if (clearPushNum < 3) {
								clearPush(url);
								clearPushNum++;
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String result) {
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 机构信息同步 1:=> org(机构信息) 2:=> user(人员信息) 3:=> store(仓库信息)
	 */
	private GetOrg getOrg = null;
	/**
	 * Holds the type whose response is being handled; initORGAnsyncTask reads it to pick the
	 * parser branch, and every advance uses orgType + 1.
	 */
	private int orgType = 1;
	private GetOrg.ResponseListener getOrgResponseListener = new GetOrg.ResponseListener(){

		@Override
		public void onSuccess(int orgType, String result) {
			// Records which type answered before parsing, so receiveOrgReq and the parse task act
			// on that type.
			SyncInitData.this.orgType = orgType;
			try {
				receiveOrgReq(result);
			} catch (JSONException e) {
				e.printStackTrace();
				// An unparseable response skips to the next type instead of stopping the chain.
				getOrg(SyncInitData.this.orgType + 1);
			}
		}

		@Override
		public void onFailure(int orgType) {
			SyncInitData.this.orgType = orgType;
			getOrg(SyncInitData.this.orgType + 1);
		}
	};

	/**
	 * 方法说明:更新机构信息
	 * 
	 * @param type
	 *            1:更新机构信息 2:更新人员信息 3:更新仓库信息 大于3:结束
	 */
	private void getOrg(int type) {
		// A new GetOrg is built on every call, even for the finishing branch.
		getOrg = new GetOrg(context, getOrgResponseListener);
		if (type == 1) {
			getOrg.getOrg();
		} else if (type == 2) {
			getOrg.getUser();
		} else if (type == 3) {
			getOrg.getStore();
		} else if (type > 3) {
			// 结束任务
			initFinsh();
		} else {
			// Types below 1 climb one step at a time until they reach 1: 0 becomes 1, and -1 goes
			// through 0 to 1.
			orgType = type;
			getOrg(orgType + 1);
		}
	}
	
	/**
	 * 方法说明:结束
	 */
	private void initFinsh() {
		if (syncDialog != null && syncDialog.isShowing()) {
			syncDialog.dismiss();
		}
		ToastOrder.makeText(context, "\u66f4\u65b0\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
		clearPush(UrlInfo.clearPushInfo(context) + "?test=200");
		Intent intent = new Intent();
		// Receivers must register for exactly this action string to learn that the chain has
		// finished.
		intent.setAction("BROADCAST_ACTION_STYLE");
		context.sendBroadcast(intent);
	}

	/**
	 * 方法说明:机构,人员,仓库信息下载后处理
	 * 
	 * @param result
	 */
	public void receiveOrgReq(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		String resultCode = json.getString("resultcode");
		// Only a 0000 code leads to parsing; any other code moves straight to the next type.
		if (resultCode.equalsIgnoreCase("0000")) {
			JLog.d(TAG, result);
			new initORGAnsyncTask().execute(result);
		} else {
			getOrg(orgType + 1);
		}

	}

	private class initORGAnsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = true;
			String result = params[0];
			try {
				// orgType selects the parse branch; a parse failure is only logged, and flag
				// becomes false.
				new OrgParser(context).batchParseByType(result, orgType);
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			isContinue(flag);
			return flag;
		}

		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unused")
				boolean flag = (Boolean) msg.obj;
				// Moves on whether or not parsing succeeded, which is why the flag goes unread.
				getOrg(orgType + 1);
			}

		};

		private void isContinue(Boolean isTrue) {
			// 如果Build.VERSION.SDK_INT < 16,则为4.1以下版本
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				Message message = mHandler.obtainMessage();
				message.obj = isTrue;
				message.sendToTarget();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
			// Advances regardless of result, matching the handler path used below SDK 16.
			getOrg(orgType + 1);
		}
	}
}
