/*
 * Builds a paged, pull-to-refresh list screen. init sets up the layout, header and adapter, and
 * rows then come either from a server search or from a loader the subclass supplies on a worker
 * thread. A search posts the subclass's parameters, the phone number and a page number to the
 * getSearchUrl address. Any reply other than the exact no-data text is parsed off the main thread
 * by getDataListOnThread, and the rows reach dataList through mHandler, where SearchAdapter draws
 * them with the subclass's getItemView. currentPage is advanced before each request and stepped
 * back on each failure, which lets pull-up, the page bar and the page list all reuse
 * netWorkInThread for the next page. getShowValue and its helpers turn stored field values into
 * display text using local dictionary and organisation tables.
 */
package com.solvovan.yhshxc.list.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.comp.page.PagingAdapter;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses supply the URL, the search parameters, the row parsing, the row views and the header
 * layout. A non-zero getLayoutId swaps the layout, in which case the header is built only for
 * modType 8 and afterSuccessParse skips the page refresh.
 */
public abstract class AbsSearchListActivityNew extends AbsBaseActivity {
	
	/**
	 * Bundle extra of the starting intent; initIntentData writes isNoWait back into it whenever it
	 * is non-null.
	 */
	protected Bundle bundle;

	/**
	 * Taken from the module's type when the bundle carries a module, else from the bundle's
	 * modType entry; 8 makes init build the header even on a custom layout.
	 */
	protected int modType;
	
	/**
	 * Id that initTitleView passes to the function table to find the header's field definitions.
	 */
	protected int targetId;
	
	protected int menuType;
	
	protected int is_store_expand;
	
	/**
	 * Message codes for mHandler; every code other than PARSE_OK steps currentPage back before
	 * showing its message.
	 */
	protected final int PARSE_OK = 98;
	/**
     * 解析失败Key
     */
	protected final int PARSE_FAIL = 97;
	/**
     * 加载完毕Key
     */
	protected final int LOAD_MORE_FINISH = 99;

	/**
	 * Read from the intent with default 0; onResume reloads from page one only when it is 2.
	 */
	public int isFirst;

	/**
	 * Defaults to true when the intent lacks the extra, and is copied into bundle.
	 */
	public boolean isNoWait;
	
	/**
	 * 控制录音播放的
	 */
	public boolean isRecordIng = false; // 录音是否播放中

	/**
	 * 下拉刷新（具有上下拉的布局）
	 */
	public PullToRefreshListView elv_search;
	/**
	 * 查询列表的url
	 */
	private String baseUrlSearch = null;

	/**
	 * Created in init; afterSuccessParse and pagingOnItemClick notify it, so rows must not arrive
	 * before init has run.
	 */
	private SearchAdapter mAdapter = null;

	/**
	 * Progress dialog created by postSearch; pagingOnItemClick shows it without a null check, so
	 * page clicks expect postSearch to have run first.
	 */
	private Dialog dialog = null;

	/**
	 * Rows read directly by SearchAdapter; appended only in the PARSE_OK branch and cleared on
	 * pull-down, resume and page moves, all on the main thread.
	 */
	protected List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	public TextView txt_title_bar_title;

	protected Module module = null;

	/**
	 * Rebuilt by each postSearch; netWorkInThread reads it for every later page fetch, so
	 * postSearch must have run before pull-up or paging.
	 */
	private HashMap<String, String> params;

	/**
	 * Picks the load path: network search when true, otherwise the SQL loader if isSqlLink is set,
	 * else the plain loader.
	 */
	protected boolean isNeedSearch = true;

	protected boolean isSqlLink = false;
	
	/**
	 * Layout actually set; 0 from getLayoutId falls back to search_list_new, the only layout for
	 * which afterSuccessParse refreshes the page bar.
	 */
	private int layout_id = 0;

	/**
	 * Form key that setPageParams fills with the 1-based page number.
	 */
	public final String PAGE = "page";
	
	/**
	 * Paging views are found only in addPaging and stay null until then; afterSuccessParse checks
	 * ll_paging before touching the page bar.
	 */
	private View ll_paging = null;
	private View ll_paging2 = null;
	private View ll_paging_cotrol = null;
 	private View ll_page_mid_list = null; //分页展示项布局
 	private View ll_page_tip = null; 
	private ListView pageMidListView = null; //分页展示项
	private TextView tv_paging_count = null; //页统计信息展示
	
	/**
	 * Total pages, 0 until settingPage runs; while it is 0 every pull-up only shows the end
	 * message.
	 */
	protected int pageCount = 0;
	/**
	 * Last page requested: setPageParams pre-increments it, so it is 0 before the first fetch and
	 * 1 after it; failures decrement it so a retry asks for the same page.
	 */
	public int currentPage = 0;
	/**
	 * Set to the page then on screen before each page-bar or page-list move.
	 */
	public int lastPage = 0;
	/**
	 * Rows per page, replaced by the server's rows value in settingPage.
	 */
	protected int EachPageNum = 20; // 每页显示的数量

	/**
	 * Minimum column width in dip that computeViewWidth enforces.
	 */
	protected int columnDefaultWidth = 150; // 单个列默认宽度

	/**
	 * 处理解析结果，失败时回退当前页
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler belongs to the looper of the thread that built the activity, the main
			// thread, so dataList and the adapter are only changed there.
			switch (msg.what) {
			case PARSE_FAIL:
				// Parsing failed, so the counter advanced by setPageParams goes back one and the
				// next request asks for that page again.
				currentPage--;
				fail(getResources().getString(R.string.activity_after_01));
				break;
			case PARSE_OK:
				// the rows parsed on the worker thread join the list here, where the adapter is told
				dataList.addAll((List) msg.obj);
				afterSuccessParse();
				break;
			case LOAD_MORE_FINISH:
				currentPage--;
				fail(getResources().getString(R.string.activity_after_03));
				break;
			// Any unrecognised code is reported as a network error, also stepping currentPage
			// back.
			default:
				currentPage--;
				fail(getResources().getString(R.string.activity_after_02));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first: it sets the content view, the adapter and baseUrlSearch, which
		// every load path uses.
		init();
		// Same three-way choice as pull-down and resume; isNeedSearch wins when both flags are
		// true.
		if (isNeedSearch) {
			postSearch();
		} else if (isSqlLink) {
			doInbackGroundForSql();
		} else {
			doInbackGround();
		}

	}

	/**
	 * Closes the progress dialog before the long toast so an error never leaves the spinner up.
	 */
	private void fail(String message) {
		dismissLoadDialog();
		ToastOrder.makeText(AbsSearchListActivityNew.this, message,
				Toast.LENGTH_LONG).show();
	};

	protected void afterSuccessParse() {
		// An empty result counts as a failure: the message is shown and the page bar hidden, but
		// unlike the handler's failure branches currentPage is left as it is.
		if (dataList == null || dataList.isEmpty()) {
			fail(getResources().getString(R.string.activity_after_01));
			if(ll_paging != null){
				ll_paging.setVisibility(View.GONE);
			}
			return;
		}
		dismissLoadDialog();
		// The adapter reads dataList itself, so notifying is all it takes to show the appended
		// rows.
		mAdapter.notifyDataSetChanged();
		if(layout_id == R.layout.search_list_new){
			if (ll_paging != null){
				refreshPage();
			}
		}
	}

	protected String titleName() {
		return getResources().getString(R.string.activity_after_query);
	}

	/**
	 * Parses the server reply on a new thread; any exception, including the NullPointerException
	 * from copying a null list, is sent as PARSE_FAIL.
	 */
	private void doInbackGround(final String json) {
		new Thread() {
			public void run() {
				try {
					doInbackGroundInThread(json);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(PARSE_FAIL);
				}
			}
		}.start();
	}

	/**
	 * 该方法表示在子线程里运行
	 * 
	 * @param json
	 * @throws Exception 
	 */
	protected void doInbackGroundInThread(final String json) throws Exception {
		List list = getDataListOnThread(json);
		// The rows are copied into a fresh ArrayList before they cross to the main thread, where
		// the handler appends them to dataList.
		mHandler.obtainMessage(PARSE_OK, new ArrayList(list)).sendToTarget();
	}

	/**
	 * Loads with no request and without advancing currentPage, then reports through the same
	 * PARSE_OK and PARSE_FAIL messages.
	 */
	private void doInbackGround() {
		new Thread() {
			public void run() {
				try {
					List list = getDataListOnThread();
					mHandler.obtainMessage(PARSE_OK, new ArrayList(list)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(PARSE_FAIL);
				}
			}
		}.start();
	}

	/**
	 * Same as the plain loader, but takes its rows from getDataListOnThreadForSql.
	 */
	private void doInbackGroundForSql() {
		new Thread() {
			public void run() {
				try {
					List list = getDataListOnThreadForSql();
					mHandler.obtainMessage(PARSE_OK, new ArrayList(list)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(PARSE_FAIL);
				}
			}
		}.start();
	}

	/**
	 * 该方法表示在子线程里运行
	 * 
	 * @return
	 * @throws Exception 
	 */
	protected List<?> getDataListOnThreadForSql() throws Exception {
		// The default returns null, so a subclass that takes this path without overriding makes
		// the copy of the rows throw, and the load ends as PARSE_FAIL.
		return null;
	};

	/**
	 * 该方法表示在子线程里运行
	 * 
	 * @return
	 * @throws Exception 
	 */
	protected List<?> getDataListOnThread() throws Exception {
		// The default returns null, so a subclass that takes this path without overriding makes
		// the copy of the rows throw, and the load ends as PARSE_FAIL.
		return null;
	};

	/**
	 * 该方法表示在子线程里运行
	 * 
	 * @param json
	 * @return
	 * @throws Exception 
	 */
	protected abstract List getDataListOnThread(String json) throws Exception;

	/**
	 * Does nothing when no dialog was ever created or it is already hidden.
	 */
	public void dismissLoadDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity goes away would leak its window, so it is
		// closed before super.onDestroy.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * initIntentData runs first because initTitleView below needs targetId and modType, and the
	 * layout must be set before any findViewById.
	 */
	protected void init() {
		initIntentData();
		layout_id = getLayoutId();
		if(layout_id == 0){
			layout_id = R.layout.search_list_new;
		}
		setContentView(layout_id);
		// elv_search_list_new must exist in whatever layout getLayoutId returns, since it is used
		// below without a null check.
		elv_search = (PullToRefreshListView) this
				.findViewById(R.id.elv_search_list_new);
		FrameLayout titleview = (FrameLayout) this
				.findViewById(R.id.title_bar);
		ThemeColor.setBackGround(this, titleview);
		
		initBase();
		if(layout_id == R.layout.search_list_new){
			
		}
		baseUrlSearch = getSearchUrl();

		// The header is built for the default layout, or for modType 8 on a custom one.
		if (layout_id == R.layout.search_list_new || modType == 8) {
			initTitleView();
		}
		
		// A layout without a title view is allowed; the title text is then skipped.
		txt_title_bar_title = (TextView) this.findViewById(R.id.txt_title_bar_title);
		if (txt_title_bar_title != null) {
			txt_title_bar_title.setText(titleName());
		}
		mAdapter = new SearchAdapter();
		elv_search.setAdapter(mAdapter);

		// 设置上下拉刷新的要显示的提示符
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		elv_search.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// BOTH enables pull-down, which reloads from page one, and pull-up, which fetches the next
		// page.
		elv_search.setMode(PullToRefreshBase.Mode.BOTH);
		elv_search
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset before loading so the next request asks for page 1 and the reply
						// fills an empty list instead of appending.
						currentPage = 0;
						dataList.clear();
						if (isNeedSearch) {
							postSearch();
						} else if (isSqlLink) {
							doInbackGroundForSql();
						} else {
							doInbackGround();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage is the last page fetched, so with pageCount 3 and page 3
						// loaded there is nothing more to fetch.
						if (currentPage >= pageCount) {
							ToastOrder
									.makeText(
											AbsSearchListActivityNew.this,
											getResources()
													.getString(
															R.string.activity_after_03),
											Toast.LENGTH_LONG).show();
							// Posted so that onRefreshComplete runs after this callback has
							// returned.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									elv_search.onRefreshComplete();
								}
							});
						} else {
							// Reuses the last params; setPageParams moves to the next page and the
							// parsed rows are appended to dataList.
							netWorkInThread();
						}
					}

				});
		// Shows the pull indicator at start; the request's onFinish clears it.
		elv_search.setRefreshing(true);
	}

	public void initIntentData() {
		isFirst = getIntent().getIntExtra("isFirst", 0);
		// isFirst = 1,正常跳转 ； 2 返回的
		bundle = getIntent().getBundleExtra("bundle");
        isNoWait = getIntent().getBooleanExtra("isNoWait", true);
		// Fields are read only from a non-empty bundle; otherwise they keep their defaults of 0
		// and null.
		if (bundle != null && !bundle.isEmpty()) {
			targetId = bundle.getInt("targetId");
			menuType = bundle.getInt("menuType");
			module = (Module) bundle.getSerializable("module");
			if (module != null) {
				modType = module.getType();
			} else {
				modType = bundle.getInt("modType");
			}
			is_store_expand = bundle.getInt("is_store_expand");
		}
		// isNoWait is stored even when the bundle arrived empty.
		if (bundle != null) {
			bundle.putBoolean("isNoWait", isNoWait);
		}
	}

	/**
	 * 查询
	 */
	protected void postSearch() {
		// Any earlier dialog is closed before the new one is created, so repeated searches don't
		// stack spinners.
		dismissLoadDialog();
		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog,getResources().getString(R.string.activity_after_04));
		dialog.show();
		// getSearchParams must return a mutable map, because the phone number here and the page in
		// setPageParams are added to it.
		params = getSearchParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		JLog.d(TAG, "baseUrlSearch==>" +  baseUrlSearch);
		netWorkInThread();
	}

	/**
	 * 此方法是处理网络请求的方法，如果有特殊的请求头可以 overwrite
	 */
	protected void netWorkInThread() {
		
		// Advances currentPage before sending; each failure path below undoes this.
		setPageParams(params);
		
		RequestParams requestParams = new RequestParams();
		// Every entry, including page and phoneno, is copied into the HTTP form.
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
					.next();
			requestParams.put(entry.getKey(), entry.getValue());
			JLog.d(TAG,entry.getKey() + ":" + entry.getValue());
		}

		GcgHttpClient.getInstance(this).post(baseUrlSearch,requestParams, new HttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network failure: step back so the same page is asked for again.
				currentPage--;
				fail(getResources().getString(R.string.activity_after_02));
			}

			@Override
			public void onFinish() {
				// Ends the pull indicator once the request finishes.
				elv_search.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Only a body that is exactly this JSON text counts as the no-data answer; any
				// other body, even the same code with different spacing, goes on to parsing.
				if("{\"resultcode\":\"0001\"}".equals(content)){
					JLog.d(TAG,"msg.obj   ====json===>>>>>" + content);
					// 应由服务器返回一个json告知当前页已无数据，记得将currentPage再减1
					currentPage--;
					fail("没有查询到相关数据!");
				}else{
					JLog.d(TAG,"JSON   =======>>>>>" + content);
					doInbackGround(content); // 解析结果
				}
			
			}
		});
	}

	protected abstract HashMap<String, String> getSearchParams();

	/**
	 * Thin adapter over dataList: row views come from the subclass, and getItemId is just the
	 * position.
	 */
	private final class SearchAdapter extends BaseAdapter {

		public void resetData() {
			notifyDataSetChanged();
		}

		/**
		 * 构造方法
		 */
		public SearchAdapter() {
		}

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return dataList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			return getItemView(i, view, viewGroup);
		}
	}

	/**
	 * @param i
	 * @param view
	 * @param viewGroup
	 * @return
	 */
	protected abstract View getItemView(int i, View view, ViewGroup viewGroup);

	/**
	 * 紧紧用到一个表头
	 */
	private void initTitleView() {
		// Header columns come from the local function table for targetId, and the subclass lays
		// them out inside ll_search_list_header.
		FuncDB funcDB = new FuncDB(AbsSearchListActivityNew.this);
		// 根据targetId查询模块功能项，将standard项表头字段放入到表头
		List<Func> viewCoum = funcDB.findFuncListReplenish(targetId, 1, null,
				null);
		LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_search_list_header);
		initTitle(viewCoum, ll_title);
	}
	
	protected abstract void initTitle(List<Func> viewCoum,LinearLayout ll_title);

	/**
	 * 自定义的控制列宽的方法，根据 findFuncListReplenish 表头数,子类去覆写
	 * 
	 * @return view的宽度
	 */
	protected int computeViewWidth(int columnNumber, Func func) {
		// Zero columns returns width 0 instead of dividing by zero.
		if(columnNumber == 0){
			return 0;
		}else{
			// Example: a 360 dip screen with 4 columns gives 90 dip; a column width of 80 makes it
			// 170, which is kept, while no column width leaves 90, which is raised to the 150
			// default; the result goes back to px.
			int realPX = this.getWindowManager().getDefaultDisplay()
					.getWidth();
			int realDIP = PublicUtils.convertPX2DIP(this, realPX);
			int tempWidth = realDIP / columnNumber;
			if (func != null) {
				if (func.getColWidth() != null) {
					tempWidth = func.getColWidth() + tempWidth;
				}
			}
			if (columnDefaultWidth >= tempWidth) {
				tempWidth = columnDefaultWidth;
			}
			return PublicUtils.convertDIP2PX(this, tempWidth);
		}
	}

	/**
	 * Maps a stored value to display text by field type; func must not be null, and any type not
	 * listed returns tempValue unchanged.
	 */
	protected String getShowValue(Map<String, String> item, Func func, String tempValue) {
		switch (func.getType()) {
		case 1:
		case 5:
		case 13: // 点击查看的文本框
			tempValue = getResources().getString(R.string.activity_after_look);
			break;
		case 2: // 单行文本框 按照规则 判断分隔符
			if (TextUtils.isEmpty(tempValue)) {
				break;
			}
			// "abc$def" becomes "abc" and "$x" becomes an empty string; a value without $ is
			// returned whole.
			tempValue = tempValue.split("\\$", -1)[0];
			break;
		case 6: // 单选下拉框
		case 7:
			tempValue = getSelectCompValue(func, tempValue);
			break;
		case 15: //单选说明
		case 29:
			tempValue = getSelectOtherCompValue(func, item, tempValue);
			break;
		case 19: //多选
		case 28: //多选说明
			tempValue = getMultiSelectCompValue(func, tempValue);
			break;
		case 32:  //录音
			// Type 32 ignores the stored value and shows a stop or play label depending on
			// isRecordIng.
			if (isRecordIng) {
				tempValue = getResources().getString(R.string.activity_after_stop);
			} else {
				tempValue = getResources().getString(R.string.activity_after_play);
			}
			break;
		case 35:
			tempValue = getSqlBigData(tempValue);
			break;
		case 36:  //照相
		case 37:  //选择照片
		case 40:  //多媒体选择控件
		case 44:  //面签
		case 45:  //口头确认
			tempValue = getResources().getString(R.string.activity_after_look);
			break;
		default:
			break;
		}
		return tempValue;
	}
	
	/**
	 * 大数据处理
	 * @return
	 */
	protected String getSqlBigData(String tempValue){
		
		// Returns element 1 of the value parsed as a JSON array, so ["a","b"] gives "b"; text that
		// isn't an array or has fewer than two elements gives null.
		String value = null;
		try {
			JSONArray jsonArray = new JSONArray(tempValue);
			value = jsonArray.getString(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
		
	}
	
	protected String getSelectOtherCompValue(Func func, Map<String, String> item, String key){
		String tvValue = "";
		if (!TextUtils.isEmpty(key)) {
			// -1 marks the free-text other choice, whose text sits in the row under the field id
			// plus "_other", so field 12 reads 12_other.
			if ("-1".equals(key)) {
				tvValue = item.get(func.getFuncId() + "_other");
			} else {
				tvValue = getSelectCompValue(func, key);
			}
		}
		return tvValue;
	}
	
	protected String getMultiSelectCompValue(Func func, String mIds) {
		String tvValue = "";
		if (!TextUtils.isEmpty(mIds)) {
			// orgOption picks the lookup: 3 means store names, 2 user names, 1 organisation names,
			// and anything else, null included, the dictionary; ids with no matching row are shown
			// as given.
			if (func.getOrgOption() != null && func.getOrgOption() == 3) {
				// 渠道名称
				OrgStoreDB orgStoreDB = new OrgStoreDB(this);
				List<OrgStore> orgStoreList = orgStoreDB.findOrgListByStoreId(mIds);
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < orgStoreList.size(); j++) {
					OrgStore orgStore = orgStoreList.get(j);
					// Each name is prefixed with a comma and the first comma is cut off, so stores
					// A and B give "A,B".
					sb.append(",").append(orgStore.getStoreName());
				}
				if (sb.length() > 0) {
					tvValue = sb.substring(1).toString();
				} else {
					tvValue = mIds;
				}
			} else if (func.getOrgOption() != null && func.getOrgOption() == 2) {
				// 员工
				OrgUserDB orgUserDB = new OrgUserDB(this);
				List<OrgUser> orgUserList = orgUserDB
						.findOrgUserByUserId(mIds);
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < orgUserList.size(); j++) {
					OrgUser orgUser = orgUserList.get(j);
					sb.append(",").append(orgUser.getUserName());
				}
				if (sb.length() > 0) {
					tvValue = sb.substring(1).toString();
				} else {
					tvValue = mIds;
				}
			} else if (func.getOrgOption() != null && func.getOrgOption() == 1) {
				// 员工所在机构
				// 渠道名称
				OrgDB orgDB = new OrgDB(this);
				List<Org> orgList = orgDB.findOrgByOrgId(mIds);
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < orgList.size(); j++) {
					Org org = orgList.get(j);
					sb.append(",").append(org.getOrgName());
				}
				if (sb.length() > 0) {
					tvValue = sb.substring(1).toString();
				} else {
					tvValue = mIds;
				}
			} else {
				// A bare comma means nothing was picked, so the dictionary is not queried and the
				// text stays empty.
				if (!",".equals(mIds)) {
					// 字段为字典表
					DictDB dictDB = new DictDB(this);
					tvValue = dictDB.findDictMultiChoiceValueStr(mIds, func.getDictDataId(), func.getDictTable());
				}
			}
		}
		return tvValue;
	}
	
	/**
	 * Uses the same lookups as the multi-select version, except that the dictionary path takes the
	 * single matching entry's display column and stays empty when none matches.
	 */
	protected String getSelectCompValue(Func func, String key) {
		// 下拉选择框
		String tvValue = "";
		if (!TextUtils.isEmpty(key)) {
			if (func.getOrgOption() != null && func.getOrgOption() == 3) {
				// 渠道名称
				OrgStoreDB orgStoreDB = new OrgStoreDB(this);
				List<OrgStore> orgStoreList = orgStoreDB.findOrgListByStoreId(key);
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < orgStoreList.size(); j++) {
					OrgStore orgStore = orgStoreList.get(j);
					sb.append(",").append(orgStore.getStoreName());
				}
				if (sb.length() > 0) {
					tvValue = sb.substring(1).toString();
				} else {
					tvValue = key;
				}
			} else if (func.getOrgOption() != null && func.getOrgOption() == 2) {
				// 员工
				OrgUserDB orgUserDB = new OrgUserDB(this);
				List<OrgUser> orgUserList = orgUserDB
						.findOrgUserByUserId(key);
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < orgUserList.size(); j++) {
					OrgUser orgUser = orgUserList.get(j);
					sb.append(",").append(orgUser.getUserName());
				}
				if (sb.length() > 0) {
					tvValue = sb.substring(1).toString();
				} else {
					tvValue = key;
				}
			} else if (func.getOrgOption() != null && func.getOrgOption() == 1) {
				// 员工所在机构
				// 渠道名称
				OrgDB orgDB = new OrgDB(this);
				List<Org> orgList = orgDB.findOrgByOrgId(key);
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < orgList.size(); j++) {
					Org org = orgList.get(j);
					sb.append(",").append(org.getOrgName());
				}
				if (sb.length() > 0) {
					tvValue = sb.substring(1).toString();
				} else {
					tvValue = key;
				}
			} else {
				// 字段为字典表
				String tableName = func.getDictTable();
				String dataId = func.getDictDataId();
				DictDB dictDB = new DictDB(this);
				Dictionary dic = dictDB.findDictListByTable(tableName, dataId,key);
				if (dic != null) {
					tvValue = dic.getCtrlCol();
				}
			}
		}
		return tvValue;
	}
	
	/**
	 * 控制资源地址的
	 */
	protected abstract String getSearchUrl();
	
	/**
	 * Must be called by a subclass whose layout holds the paging views; the mid list's rows come
	 * from PagingAdapter.
	 */
	public void addPaging(){
		ll_paging_cotrol = findViewById(R.id.ll_paging_cotrol);
		ll_paging = findViewById(R.id.ll_paging);
        ll_paging2 = findViewById(R.id.ll_paging2);
        ll_page_tip = findViewById(R.id.ll_page_tip);
        ll_page_mid_list = findViewById(R.id.ll_page_mid_list);
  	    tv_paging_count = (TextView)findViewById(R.id.tv_paging_count);
  	    pageMidListView = (ListView)findViewById(R.id.lv_page_mid_list_view);
  	    pageMidListView.setDivider(null); 
  	    pageMidListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
  	 
  	    	@Override
  	    	public void onItemClick(AdapterView<?> parent, View view,
  	    			int position, long id) {
  	    		
  	    		// position is 0-based and currentPage holds the 1-based page on screen, so a click
  	    		// on the page already shown is ignored.
  	    		if(currentPage != position + 1){
  	    			lastPage = currentPage;
  	    			// Set to position, not position + 1, because setPageParams pre-increments:
  	    			// clicking the third entry (position 2) requests page 3.
  	    			currentPage = position;
  	    			pagingOnItemClick();
  	    		}
  	    		
  	    	}
  	    	
  	    		
  	    });
  	    pageMidListView.setAdapter(new PagingAdapter(this));
	}
	
	/**
	 * 点击分页列表触发的事件
	 */
	private void pagingOnItemClick(){
		// Assumes postSearch has already created dialog.
		dialog.show();
		dataList.clear();
		mAdapter.notifyDataSetChanged();
  	    PagingAdapter adapter = (PagingAdapter)pageMidListView.getAdapter();
  	    // At this point currentPage still holds the 0-based index of the target page, which is
  	    // what the adapter marks as selected.
  	    adapter.setItemViewSelected(currentPage);
  	    netWorkInThread();
	}
	
	/**
	 * 刷新分页
	 */
	private void refreshPage(){
		mAdapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Builds pageCount labels numbered from 1, each framed by the two resource strings; with
	 * pageCount 0 the array is empty.
	 */
	private String[] getPageListData(){
		String[] pageArr = new String[pageCount];
		for (int i = 0; i < pageCount; i++) {
			pageArr[i] = getResources().getString(R.string.activity_after_d) + (i + 1)
					+ getResources().getString(R.string.activity_after_page);
		}
		return pageArr;
	}
	
	/**
	 * Description: 设置总页数
	 * @param rows int   请求返回的每页显示的数量
	 * @param total int  总数量 
	 */
	public void settingPage(Integer rows, Integer total) {
		// Null or zero rows is ignored, which avoids dividing by zero; total 45 with rows 20 gives
		// ceil(2.25) = 3 pages and EachPageNum 20.
		if(rows != null && rows != 0){
			if(total != null){
				pageCount = (int) Math.ceil((double) total / (double) rows);
				EachPageNum = rows;
			}
		}
	}
	
	 /**
	  * Click handler for the page bar; each target is set one below the wanted page so that
	  * setPageParams' pre-increment lands on it.
	  */
	 public void onClickPage(View v){
		    switch (v.getId()) {
			case R.id.ll_page_tip:
				settingShowPagingNoneAnimation();
				break;
			case R.id.ll_page_left:
				lastPage = currentPage;
				// Net effect is currentPage - 2: on page 3 prevPage becomes 1 and the request asks
				// for page 2; on page 1 it becomes -1 and only the toast shows.
				int prevPage = currentPage - 1;
				if(--prevPage < 0){
					ToastOrder.makeText(AbsSearchListActivityNew.this, "已经到第一页了！", Toast.LENGTH_LONG).show();
				}else{
					currentPage = prevPage;
					pagingOnItemClick();
				}
				break;
			case R.id.ll_page_mid:
				settingShowSearchPagingList();
				break;
			case R.id.ll_page_right:
				lastPage = currentPage;
				// Net effect is nextPage equal to currentPage: on page 2 of 5 the request asks for
				// page 3; on page 5 of 5 the check reaches pageCount and only the end message
				// shows.
				int nextPage = currentPage - 1;
				if(++nextPage >= pageCount){
					ToastOrder.makeText(AbsSearchListActivityNew.this, getResources().getString(R.string.activity_after_03), Toast.LENGTH_LONG).show();
				}else{
					currentPage = nextPage;
					pagingOnItemClick();
				}
				break;
			default:
				break;
			}
}
   
	 /**
	     * Description: 控制分页控件显示
	     */
	    private void settingShowPaging(){
	    	// While the control is visible, ll_paging slides down by ll_paging2's height as a
	    	// fraction of its own (80 of 120 px moves it by 0.67 of itself) over 500 ms, and
	    	// ll_paging2 is then hidden.
	    	if(ll_paging_cotrol.isShown()){
	    		float to = ll_paging.getHeight();
	    		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,
	    	    		TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF, ll_paging2.getHeight()/to);
	    		animation.setDuration(500);
	    		
	    		animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						
						ll_paging2.setVisibility(View.GONE);
						
					}
				});
	    		ll_paging.setAnimation(animation);
	    		// The height is kept in the tag so that the reverse slide below can use the same
	    		// ratio.
	    		ll_paging.setTag(to);
	    		ll_page_tip.setBackgroundResource(R.drawable.paging_tip_up);
	    	}else{
	    		float f = ll_paging.getTag()==null?0:(Float)ll_paging.getTag();
	    		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,
	    	    		TranslateAnimation.RELATIVE_TO_SELF,ll_paging2.getHeight()/f, TranslateAnimation.RELATIVE_TO_SELF,0);
	    		animation.setDuration(500);
	    		ll_paging.setAnimation(animation);
	    		ll_page_tip.setBackgroundResource(R.drawable.paging_tip_down);
	    	}
	    }
	    
	    /**
	     * Description:控制分页控件显示（无动画）
	     */
	    private void settingShowPagingNoneAnimation(){
	    	// Same state change as settingShowPaging without the slide: hide ll_paging2 and flip
	    	// the tip icon.
	    	if(ll_paging_cotrol.isShown()){
	    		ll_paging2.setVisibility(View.GONE);
	    		ll_page_tip.setBackgroundResource(R.drawable.paging_tip_up);
	    	}else{
	    		ll_page_tip.setBackgroundResource(R.drawable.paging_tip_down);
	    	}
	    }
	    
	    private void settingShowSearchPagingList(){
	    	// Toggles the page list's visibility on each tap of the middle page button.
	    	if(ll_page_mid_list.isShown()){
	    		ll_page_mid_list.setVisibility(View.GONE);
	    	}else{
	    		ll_page_mid_list.setVisibility(View.VISIBLE);
	    	}
	    }
	
	/**
	 * Returning 0 keeps the default search_list_new layout.
	 */
	protected int getLayoutId() {
		return 0;
	}
	
	protected void setPageParams(HashMap<String, String> pageParams){
		// Pre-increment: from 0 the first request sends page "1", so callers set currentPage one
		// below the page they want.
		pageParams.put(PAGE, String.valueOf((++currentPage)));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only when the intent carried isFirst 2 does a resume reload from page one.
		if (isFirst == 2) {
			currentPage = 0;
			dataList.clear();
			if (isNeedSearch) {
				// The search path is delayed through beginThread, while the other paths load at
				// once.
				beginThread();
			} else if (isSqlLink) {
				doInbackGroundForSql();
			} else {
				doInbackGround();
			}
		}
	}

	private void beginThread() {
		new Thread() {
			public void run() {
				super.run();
				// 延迟800毫秒后重新查询
				try {
					// Waits 800 ms off the main thread, then hops back because postSearch shows a
					// dialog and the adapter must be notified on the main thread.
					Thread.currentThread().sleep(800);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							currentPage = 0;
							dataList.clear();
							mAdapter.notifyDataSetChanged();
							postSearch();
						}
					});
				} catch (InterruptedException e) {
					// An interrupted wait skips the reload.
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * 默认分组的子集合获取方法
	 * @param groupPosition
	 * @return
	 */
	protected abstract int getCurChildrenCount(int groupPosition);
	
	/**
	 * 默认分组获取方法
	 * @param groupPosition
	 * @param isExpanded
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected abstract View getCurGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);
	
	/**
	 * 默认分组的子集合获取方法
	 * @param groupPosition group索引
	 * @param childPosition child索引
	 * @param isLastChild 是否是最后一个child
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected abstract View getCurChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
	
}
