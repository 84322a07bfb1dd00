package com.privaria.beauty.list.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that list what the server finds for them, a page at a time, as a two-level
 * list (elv_search in the subclass's layout). netWorkInThread asks getSearchUrl with
 * getSearchParams (and setPageParams for the next page); the answer is parsed on a worker thread
 * (doInbackGroundInThread), which sends PARSE_OK (98) when dataList holds the rows to show,
 * NO_MORE (99) when a later page brought nothing, PARSE_FAIL when the answer could not be read.
 */
public abstract class AbsSearchListActivity extends AbsBaseActivity {

	protected static final int PARSE_OK = 98;
	protected static final int NO_MORE = 99;
	protected static final int PARSE_FAIL = 97;

	public Bundle bundle;
	public ExpandableListView elv_search;
	public List dataList;
	private Dialog loadDialog;

	protected final ListAdapter adapter = new ListAdapter();

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PARSE_OK:
				afterSuccessParse();
				break;
			case NO_MORE:
				ToastOrder.makeText(getApplicationContext(), "没有更多数据", 0).show();
				break;
			default:
				ToastOrder.makeText(getApplicationContext(), "数据异常", 0).show();
				break;
			}
			dismissLoadDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getIntent().getBundleExtra("bundle");
		setContentView(getLayoutId());
		initBase();
		netWorkInThread();
	}

	@Override
	public void initBase() {
		super.initBase();
		elv_search = (ExpandableListView) findViewById(R.id.elv_search);
		elv_search.setAdapter(adapter);
		initTitle(null, (LinearLayout) findViewById(R.id.ll_title));
	}

	/** Asks the server for the rows (the next page when dataList already holds some). */
	public void netWorkInThread() {
		loadDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在查询...");
		HashMap<String, String> paramMap = getSearchParams();
		setPageParams(paramMap);
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(getApplicationContext()));
		for (Map.Entry<String, String> e : paramMap.entrySet()) {
			params.put(e.getKey(), e.getValue());
		}
		GcgHttpClient.getInstance(getApplicationContext()).post(getSearchUrl(), params, new HttpResponseListener() {
			@Override
			public void onStart() {
				loadDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, final String content) {
				new Thread(new Runnable() {
					public void run() {
						try {
							doInbackGroundInThread(content);
						} catch (Exception e) {
							JLog.e(e);
							mHandler.sendEmptyMessage(PARSE_FAIL);
						}
					}
				}).start();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoadDialog();
				ToastOrder.makeText(getApplicationContext(), "网络异常,请重试!", 0).show();
			}
		});
	}

	/** Parses the answer on the worker thread into dataList. */
	protected void doInbackGroundInThread(String result) throws Exception {
		dataList = getDataListOnThread(result);
		mHandler.sendEmptyMessage(PARSE_OK);
	}

	/** On the main thread once dataList holds the rows: shows them. */
	protected void afterSuccessParse() {
		adapter.notifyDataSetChanged();
	}

	public void dismissLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/** Adds the page to ask for to the search parameters; nothing for a screen without pages. */
	protected void setPageParams(HashMap<String, String> paramMap) {
	}

	/** A screen with pages adds its "more" footer here. */
	public void addPaging() {
	}

	protected abstract int getLayoutId();

	protected abstract void initTitle(List<Func> viewCoum, LinearLayout ll_title);

	protected abstract List getDataListOnThread(String result) throws Exception;

	protected abstract String getSearchUrl();

	protected abstract HashMap<String, String> getSearchParams();

	protected abstract int getCurChildrenCount(int groupPosition);

	protected abstract View getCurGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

	protected abstract View getCurChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent);

	/** The two-level list over dataList, drawn by the subclass. */
	protected class ListAdapter extends BaseExpandableListAdapter {

		public int getGroupCount() {
			return dataList == null ? 0 : dataList.size();
		}

		public int getChildrenCount(int groupPosition) {
			return getCurChildrenCount(groupPosition);
		}

		public Object getGroup(int groupPosition) {
			return dataList.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return dataList.get(groupPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return getCurGroupView(groupPosition, isExpanded, convertView, parent);
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return getCurChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
