/*
 * Shows a paged list of schedulings for the current phone number, fetched by POST from the
 * attendance URL and extended each time the user pulls up from the list end. search() builds its
 * parameters from the pages counter and shows a progress dialog only for page 1. On a good reply
 * it parses the data array, replaces the rows (page 1) or appends them, refreshes the adapter and
 * advances pages. SearchResultAdapter reads straight from schedulingList, which is the state
 * shared by the network callback and the list view. Tapping a row opens SchedulingActivity with
 * that entry's details and closes this screen.
 */
package com.privaria.beauty.attendance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.CarSalesParse;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privaria.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSchedulingActivity extends AbsBaseActivity implements OnItemClickListener {
	private PullToRefreshListView scheduling_list;
	private SearchResultAdapter searchResultAdapter;
	private Dialog searchDialog;
	/**
	 * Backing rows for the adapter across all loaded pages; they are only cleared when a page-1
	 * reply succeeds.
	 */
	private List<Scheduling> schedulingList = new ArrayList<Scheduling>();
	/**
	 * Holds the most recently parsed page, and is reassigned on every non-empty reply.
	 */
	private List<Scheduling> newListItem = new ArrayList<Scheduling>();
	/**
	 * Next page to request: it starts at 1 and grows only after a non-empty page is added, so an
	 * empty, failed or rejected reply makes the next pull ask for the same page again.
	 */
	public int pages = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_search_scheduling);
		init();
	}

	private void init() {
		scheduling_list = (PullToRefreshListView) findViewById(R.id.scheduling_list);
		searchResultAdapter = new SearchResultAdapter();
		scheduling_list.setAdapter(searchResultAdapter);
		// The first load runs with pages at 1, so its progress dialog is shown.
		search();
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		scheduling_list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Only pulling from the bottom is enabled, so a refresh always means loading the next
		// page.
		scheduling_list.setMode(Mode.PULL_FROM_END);
		scheduling_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					search();
				}
			}
		});
		scheduling_list.setOnItemClickListener(this);
	}

    private RequestParams searchParams() {
		RequestParams param = new RequestParams();
		param.put("phoneno", PublicUtils.receivePhoneNO(getApplicationContext()));
		param.put("page", pages);
		return param;
	}

	private void search() {
		// A new dialog is built for every request, but onStart shows it only on page 1; later
		// pages rely on the pull indicator alone.
		searchDialog =new MyProgressDialog(SearchSchedulingActivity.this, R.style.CustomProgressDialog, "正在加载...");
		String url = UrlInfo.attendPaiInfo(SearchSchedulingActivity.this);
		RequestParams param = searchParams();
		GcgHttpClient.getInstance(getApplicationContext()).post(url, param, new HttpResponseListener() {
			@Override
			public void onStart() {
				if (pages == 1) {
					searchDialog.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d(TAG, "onSuccess:" + content);
				try {
					JSONObject obj = new JSONObject(content);
					String resultCode = obj.getString("resultcode");
					// Any code other than "0000" jumps to the catch below, so no rows are added
					// and pages stays the same.
					if (!"0000".equals(resultCode)) {
						throw new Exception();
					}
					String arrayStr = "";
					if (PublicUtils.isValid(obj, "data")) {
						arrayStr = obj.getString("data");
					}
					// This is true when arrayStr is "", "]" or "[]". Missing data leaves arrayStr
					// as "", so it is treated as the end of the list and pages is not advanced.
					if ("[]".endsWith(arrayStr)) {
						ToastOrder.makeText(getApplicationContext(),"数据加载完毕",Toast.LENGTH_SHORT).show();
					} else {
						JSONArray array = obj.optJSONArray("data");
						newListItem.clear();
						newListItem = new CarSalesParse(getApplicationContext()).parserSearchListItem(array);
						// For example, a first load of 10 items gives 10 rows and sets pages to 2;
						// a later pull with 10 more gives 20 rows and sets pages to 3.
						if (pages == 1) {
							schedulingList.clear();
						}
						schedulingList.addAll(newListItem);
						searchResultAdapter.notifyDataSetChanged();
						pages++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastOrder.makeText(getApplicationContext(),"数据异常",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d(TAG, "onFailure:" + content);
				ToastOrder.makeText(getApplicationContext(),"网络异常,请重试!",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				if (searchDialog != null && searchDialog.isShowing())
					searchDialog.dismiss();
				// This runs after success and failure alike, ending the pull animation either way.
				scheduling_list.onRefreshComplete();
			}
		});
	}

	private class SearchResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return schedulingList.size();
		}

		@Override
		public Object getItem(int position) {
			return schedulingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Scheduling item = schedulingList.get(position);
			SchedulingSearchResultItem schedulingSearchResultItem;
			// The row helper is stored as the view's tag, so recycled views reuse it and only
			// rebind data.
			if (convertView == null) {
				schedulingSearchResultItem = new SchedulingSearchResultItem(
						SearchSchedulingActivity.this);
				convertView = schedulingSearchResultItem.getView();
				convertView.setTag(schedulingSearchResultItem);
			} else {
				schedulingSearchResultItem = (SchedulingSearchResultItem) convertView
						.getTag();
			}
			schedulingSearchResultItem.setData(item);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		// The clicked position is shifted down by one before indexing; for example, position 1
		// reads the first scheduling.
		intent.putExtra("name", schedulingList.get(position-1).getName());
		intent.putExtra("date", schedulingList.get(position-1).getStartTime());
		intent.putExtra("array", schedulingList.get(position-1).getArray().toString());
		intent.setClass(this,SchedulingActivity.class);
		startActivity(intent);
		// Closing this screen means going back from SchedulingActivity does not return here.
		finish();
	}

}
