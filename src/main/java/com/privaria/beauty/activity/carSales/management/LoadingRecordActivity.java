/*
 * Shows a paged list of loading records fetched from the server: the first page loads on create,
 * and later pages are appended by pulling up at the list's end. Each response must carry
 * resultcode "0000". It is then parsed to CarSales on a worker thread and handed back to the main
 * thread through searchHandler for the first page or refreshHandler for later ones, both keyed on
 * message codes. The page field is shared by both paths: params sends it, refresh raises it before
 * a request, and the failure and empty cases lower it again. Tapping a record opens
 * LoadingListActivity for that record's number.
 */
package com.privaria.beauty.activity.carSales.management;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.privaria.beauty.activity.carSales.bo.CarSales;
import com.privaria.beauty.activity.carSales.util.SharedPreferencesForCarSalesUtil;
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

import org.json.JSONObject;

public class LoadingRecordActivity extends AbsBaseActivity implements OnItemClickListener{

	private PullToRefreshListView lv_loading_record;
	private RecordAdapter adapter;
	/**
	 * Holds the records shown; the first load replaces this list and later pages append to it.
	 */
	private List<CarSales> sales = new ArrayList<CarSales>();
	private Dialog searchDialog = null;
	/**
	 * The 1-based page the next request sends.
	 */
	int page=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sales_loading_record);
		// initWidget comes first so adapter exists before any response can reach a handler.
		initWidget();
		initParseData();
	}

	private void initParseData() {
		// The dialog is shown in onStart and dismissed by searchHandler for every message, because
		// onFinish does nothing here.
		searchDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在加载...");
		String url = UrlInfo.queryLoadingInfo(this);
		GcgHttpClient.getInstance(this)
		.post(url, params(), new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode,String content) {
				JLog.d(TAG, "content:" + content);
				try {
					JSONObject json = new JSONObject(content);
					// Any code other than "0000", a missing key or malformed JSON ends in message
					// 3.
					String result = json.getString("resultcode");
					if("0000".equals(result)){
						parserSearchThread(content);
					}else{
						throw new Exception();
					}
					
				} catch (Exception e) {
					searchHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onStart() {
				if (searchDialog != null && !searchDialog.isShowing()) {
					searchDialog.show();
				}
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network failure is reported as message 4.
				searchHandler.sendEmptyMessage(4);
			}
		});
	}

	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("phoneno",  PublicUtils.receivePhoneNO(this));
		params.put("carId", SharedPreferencesForCarSalesUtil.getInstance(this).getCarId());
		params.put("storeName", SharedPreferencesForCarSalesUtil.getInstance(this).getCarSalesStoreName());
		params.put("storeId", SharedPreferencesForCarSalesUtil.getInstance(this).getCarSalesStoreId());
		// Values below 1 are sent as 1.
		params.put("page", page>=1?page:1);
		JLog.d(TAG, "params:" + params.toString());
		return params;
	}
	
	/**
	 * Parsing runs off the main thread; the result replaces the sales field, and message 1 or 2
	 * tells the handler whether any record came back.
	 */
	private void parserSearchThread(final String content) {
		new Thread(){
			public void run() {
				try {
					sales=new CarSalesParse(LoadingRecordActivity.this).parserLodingCarSales(content, true);
					if(sales.isEmpty()){
						searchHandler.sendEmptyMessage(2);
					}else{
						searchHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					searchHandler.sendEmptyMessage(3);
				}
			};
		}.start();
	}
	
	/**
	 * Runs on the main thread and first dismisses the progress dialog; then 1 rebinds the adapter
	 * to the parsed list, 2 reports no records, 3 a data error and 4 a load failure.
	 */
	private Handler searchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (searchDialog != null && searchDialog.isShowing()) {
				searchDialog.dismiss();
			}
			switch (what) {
			case 1:
				adapter.refresh(sales);
				break;
			case 2:
				ToastOrder.makeText(LoadingRecordActivity.this, "暂无任何记录", Toast.LENGTH_LONG).show();
				break;
			case 3:
				ToastOrder.makeText(LoadingRecordActivity.this, "数据异常", Toast.LENGTH_LONG).show();
				break;
			case 4:
				ToastOrder.makeText(LoadingRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	private void initWidget() {
		lv_loading_record = (PullToRefreshListView) findViewById(R.id.lv_loading_record);
		adapter = new RecordAdapter(this,sales);
		lv_loading_record.setAdapter(adapter);
		
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		lv_loading_record.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Only pulling from the end triggers a load, so the list grows by pages and is never
		// reloaded from the top.
		lv_loading_record.setMode(Mode.PULL_FROM_END);
		lv_loading_record.setOnRefreshListener(new OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
							refresh();
						}
					}
				});
		lv_loading_record.setOnItemClickListener(this);
	}
	
	private void refresh(){
		// Raised before the request so params sends the next page; every failure path in
		// refreshHandler lowers it again, so with page 1 loaded, an empty page 2 puts page back to
		// 1 and the next pull asks for page 2 again.
		page++;
		final String url = UrlInfo.queryLoadingInfo(this);
		GcgHttpClient.getInstance(this)
		.post(url, params(), new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode,String content) {
				JLog.d(TAG, "content:" + content);
				try {
					JSONObject json = new JSONObject(content);
					String result = json.getString("resultcode");
					if("0000".equals(result)){
						parderRefreshThread(content);
					}else{
						throw new Exception();
					}
				} catch (Exception e) {
					refreshHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				// Stops the pull indicator whether the request succeeded or failed.
				lv_loading_record.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				refreshHandler.sendEmptyMessage(3);
			}
		});
	}
	
	private void parderRefreshThread(final String content) {
		new Thread(){
			public void run() {
				try {
					// New records travel to the handler in the message object rather than through
					// the shared field, so the displayed list is only changed on the main thread.
					List<CarSales> newOrderList=new CarSalesParse(LoadingRecordActivity.this).parserLodingCarSales(content, false);
					if(newOrderList.size()>0){
						refreshHandler.obtainMessage(1, newOrderList).sendToTarget();
					}else{
						refreshHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					refreshHandler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	

	/**
	 * Message 1 appends the page and redraws; 2 (bad data), 3 (network failure) and 4 (empty page)
	 * show a toast and undo the page increment.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				sales.addAll((List<CarSales>) msg.obj);
				adapter.refresh(sales);
				break;
			case 2:
				ToastOrder.makeText(LoadingRecordActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				page--;
				break;
			case 3:
				ToastOrder.makeText(LoadingRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				page--;
				break;
			case 4:
				ToastOrder.makeText(LoadingRecordActivity.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
				page--;
				break;
			}
		}

	};
	
	
	/**
	 * The adapter reports one more row than records: row 0 is a LoadingRecordView built with true
	 * and no data, and row p shows sales[p-1].
	 */
	class RecordAdapter extends BaseAdapter{
		
		private List<CarSales> sales;
		private Context context;
		
		public RecordAdapter(Context context, List<CarSales> sales){
			this.context = context;
			this.sales = sales;
		}
		
		@Override
		public int getCount() {
			return sales.size() +1;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; onItemClick reads the record from the
			// activity's list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LoadingRecordView lrv = null;
			if(position == 0){
				lrv = new LoadingRecordView(context,true);
				lrv.initData(null);
			}else{
				lrv = new LoadingRecordView(context,false);
				lrv.initData(sales.get(position-1));
			}
			return lrv.getView();
		}

		/**
		 * Swaps in the given list and redraws; after the first load the adapter and the activity
		 * hold the same list, so the appends in refreshHandler show up.
		 */
		public void refresh(List<CarSales> orders) {
			sales = orders;
			this.notifyDataSetChanged();
		}

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run two ahead of the record index: position 1 is ignored, and position p
		// opens sales[p-2] with isRecord set to 1.
		if(position!=1){
			Intent intent = new Intent(this, LoadingListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("carSalesNo", sales.get(position-2).getCarSalesNo());
			bundle.putInt("isRecord", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
