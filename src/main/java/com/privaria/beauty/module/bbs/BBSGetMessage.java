/*
 * Posts a request in the background and turns the reply into message items for
 * BBSMessageListActivity, which must be the Context passed in. The constructor reads the
 * activity's footView and switches it to its loading row. setParamMap and setIsReflash have to be
 * called before execute, because doInBackground reads the map and onPreExecute reads the flag. On
 * API 16 and above, onPostExecute handles the result. Below that, isContinue hands the result to
 * mHandler, which runs the same steps. Both paths update the activity's isLoadind flag,
 * informationList, msgList footer and adapter.
 */
package com.privaria.beauty.module.bbs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.BbsInformationItem;
import com.privaria.beauty.parser.BBSParse;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.HashMap;
import java.util.List;

public class BBSGetMessage extends AsyncTask<String, Integer, String> {
	private LinearLayout cliclLayout;
	private LinearLayout loadLayout;
	private TextView loadTv;
	private BBSMessageListActivity messageList;
	private Context context;
	private String TAG = "BBSGetMessage";
	private HttpHelper httpHelper;
	private HashMap<String, String> paramMap;
	private View footView;
	private boolean isReflash = false;

	/**
	 * The cast and the footView lookups throw if the context is not a BBSMessageListActivity or
	 * its footView is not set yet.
	 */
	public BBSGetMessage(Context context) {
		this.context = context;
		messageList = (BBSMessageListActivity) context;
		httpHelper = new HttpHelper(context);
		footView = messageList.footView;
		loadTv = (TextView) footView.findViewById(R.id.bbs_start_tv);
		cliclLayout = (LinearLayout) footView
				.findViewById(R.id.bbs_startload_ll);
		loadLayout = (LinearLayout) footView.findViewById(R.id.bbs_loading_ll);
		loadingFooder();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Only paging loads add the footer, and only when the list has none, so later pages do not
		// stack duplicate footers.
		if (!isReflash && messageList.msgList.getFooterViewsCount()==0) {
			messageList.msgList.addFooterView(footView);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		// paramMap stays null unless setParamMap was called before execute.
		String data = httpHelper.connectPost(url, getParamMap());
		JLog.d(TAG, "data==>" + data);
		// Below API 16 this posts the raw reply to mHandler from the worker thread.
		isContinue(data);
		return data;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Below API 16 the result is handled by mHandler, sent from isContinue.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}
		// An empty reply and the HTTP_RESPONSE_ERROR marker both take the failure path.
		if (TextUtils.isEmpty(result)) {
			loadFail();
		} else if (result.equals("HTTP_RESPONSE_ERROR")) {
			loadFail();
		} else {
			if (messageList.isLoadind) {
				messageList.isLoadind = false;
			}
			if (isReflash) {
				messageList.reflastPb.setVisibility(View.GONE);
				messageList.refalseIv.setVisibility(View.VISIBLE);
			}
			try {
				List<BbsInformationItem> newList = new BBSParse()
						.parseInformation(result);
				if (newList != null) {
					// A page with fewer than 20 items counts as the last one, so the footer is
					// removed. For example, a page of 12 items is still added to the list, but no
					// footer is left to load more.
					if (newList.size() < 20) {
						messageList.msgList.removeFooterView(footView);
					}
				}
				// With no items, the current list is left as it is and only a toast is shown.
				if (newList == null || newList.isEmpty()) {
					messageList.msgList.removeFooterView(footView);
					ToastOrder.makeText(context, "没有更多信息！", Toast.LENGTH_LONG)
							.show();
				} else {
					// Paging appends to the existing list. A refresh, or a first load while
					// informationList is null, replaces it with the parsed list.
					if (messageList.informationList != null && !isReflash) {
						messageList.informationList.addAll(newList);
					} else {
						messageList.informationList = newList;
					}
					// Switches the footer back from the spinner row to the click-to-load row.
					cliclLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					messageList.messageAdapter
							.setInformationList(messageList.informationList);
					messageList.messageAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadFail();
			}
		}
	}

	/**
	 * This Handler binds to the looper of the thread that builds the task, and does the
	 * onPostExecute handling, in its place, for results sent from isContinue.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			if (TextUtils.isEmpty(result)) {
				loadFail();
			} else if (result.equals("HTTP_RESPONSE_ERROR")) {
				loadFail();
			} else {
				if (messageList.isLoadind) {
					messageList.isLoadind = false;
				}
				if (isReflash) {
					messageList.reflastPb.setVisibility(View.GONE);
					messageList.refalseIv.setVisibility(View.VISIBLE);
				}
				try {
					List<BbsInformationItem> newList = new BBSParse()
							.parseInformation(result);
					if (newList != null) {
						if (newList.size() < 20) {
							messageList.msgList.removeFooterView(footView);
						}
					}
					if (newList == null || newList.isEmpty()) {
						messageList.msgList.removeFooterView(footView);
						ToastOrder.makeText(context, "没有更多信息！",
								Toast.LENGTH_LONG).show();
					} else {
						if (messageList.informationList != null
								&& !isReflash) {
							messageList.informationList.addAll(newList);
						} else {
							messageList.informationList = newList;
						}
						cliclLayout.setVisibility(View.VISIBLE);
						loadLayout.setVisibility(View.GONE);
						messageList.messageAdapter
								.setInformationList(messageList.informationList);
						messageList.messageAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFail();
				}
			}
		};
	};

	/** 低版本系统上通过Handler在主线程处理结果 */
	private void isContinue(String result) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			android.os.Message message = mHandler.obtainMessage();
			message.obj = result;
			message.sendToTarget();

		}
	}

	/**
	 * A failed refresh shows a toast and restores the refresh icon. A failed page load only clears
	 * isLoadind. In both cases the footer then shows BBS_LOAD_FAIL on its click-to-load row.
	 */
	private void loadFail() {
		if (isReflash) {
			ToastOrder
					.makeText(context, "刷新失败，请重试！", Toast.LENGTH_LONG)
					.show();
			messageList.reflastPb.setVisibility(View.GONE);
			messageList.refalseIv.setVisibility(View.VISIBLE);
		} else {
			messageList.isLoadind = false;
		}
		unLoadFooder();
		loadTv.setText(context.getResources().getString(
				R.string.BBS_LOAD_FAIL));
	}

	public HashMap<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(HashMap<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	/**
	 * Selects refresh mode, which skips adding the footer and replaces the list instead of
	 * appending to it.
	 */
	public void setIsReflash(boolean is) {
		this.isReflash = is;
	}

	private void unLoadFooder() {
		messageList.isLoadind = false;
		loadLayout.setVisibility(View.GONE);
		cliclLayout.setVisibility(View.VISIBLE);
	}

	private void loadingFooder() {
		cliclLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
	}

}
