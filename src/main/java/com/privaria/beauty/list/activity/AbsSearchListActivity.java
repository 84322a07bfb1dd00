package com.privaria.beauty.list.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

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
	/** the rows: a module's list holds each row's values by funcid */
	public List<Map<String, String>> dataList;
	/** the module's form, its menu type, the module's type (modType) */
	protected int targetId;
	protected int menuType;
	protected int modType;
	protected int is_store_expand;
	protected Module module = null;
	public boolean isNoWait;
	/** false: the rows are not asked for but come with the intent (getDataListOnThread(), or ...ForSql) */
	protected boolean isNeedSearch = true;
	protected boolean isSqlLink = false;
	protected int pageCount = 0;
	public int currentPage = 0;
	protected int columnDefaultWidth = 150; // 单个列默认宽度
	public boolean isRecordIng = false; // 录音是否播放中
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
				ToastOrder.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				ToastOrder.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}
			dismissLoadDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		if (isNeedSearch) {
			netWorkInThread();
		} else {
			// the rows came with the intent: parsed on a worker thread as an answer is
			new Thread(new Runnable() {
				public void run() {
					try {
						final List<Map<String, String>> rows = isSqlLink ? getDataListOnThreadForSql() : getDataListOnThread();
						mHandler.post(new Runnable() {
							public void run() {
								dataList = rows;
								mHandler.dispatchMessage(mHandler.obtainMessage(PARSE_OK));
							}
						});
					} catch (Exception e) {
						JLog.e(e);
						mHandler.sendEmptyMessage(PARSE_FAIL);
					}
				}
			}).start();
		}
	}

	/** Reads the intent (initIntentData), then sets the layout up (initBase). */
	protected void init() {
		initIntentData();
		setContentView(getLayoutId());
		initBase();
	}

	public void initIntentData() {
		bundle = getIntent().getBundleExtra("bundle");
		isNoWait = getIntent().getBooleanExtra("isNoWait", true);
		// The module's own type takes precedence over a modType extra.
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
		if (bundle != null) {
			bundle.putBoolean("isNoWait", isNoWait);
		}
	}

	@Override
	public void initBase() {
		super.initBase();
		elv_search = (ExpandableListView) findViewById(R.id.elv_search);
		elv_search.setAdapter(adapter);
		// a module's list is headed by its form's controls shown in a row
		List<Func> viewCoum = targetId == 0 ? null : new FuncDB(this).findFuncListReplenish(targetId, 1, null, null);
		initTitle(viewCoum, (LinearLayout) findViewById(R.id.ll_title));
		if (titleName() != null) {
			((android.widget.TextView) findViewById(R.id.txt_title_bar_title)).setText(titleName());
		}
	}

	/** The title bar's text; null keeps the layout's. */
	protected String titleName() {
		return module != null ? module.getName() : null;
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
				ToastOrder.makeText(getApplicationContext(), "网络异常,请重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Parses the answer on the worker thread into dataList. */
	protected void doInbackGroundInThread(String result) throws Exception {
		final List<Map<String, String>> rows = getDataListOnThread(result);
		mHandler.post(new Runnable() {
			public void run() {
				if (dataList == null || dataList.isEmpty()) {
					dataList = rows;
				} else if (rows == null || rows.isEmpty()) {
					mHandler.dispatchMessage(mHandler.obtainMessage(NO_MORE));
					return;
				} else {
					dataList.addAll(rows);
				}
				mHandler.dispatchMessage(mHandler.obtainMessage(PARSE_OK));
			}
		});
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

	/** The layout: by default a title, the header of the columns (ll_title) and the list (elv_search). */
	protected int getLayoutId() {
		return R.layout.search_list;
	}

	/** The rows that came with the intent (isNeedSearch false). */
	protected List<Map<String, String>> getDataListOnThread() throws Exception {
		return new ArrayList<Map<String, String>>();
	}

	protected List<Map<String, String>> getDataListOnThreadForSql() throws Exception {
		return new ArrayList<Map<String, String>>();
	}

	/**
	 * Description: 设置总页数
	 * @param rows int   请求返回的每页显示的数量
	 * @param total int  总数量
	 */
	public void settingPage(Integer rows, Integer total) {
		if (rows != null && rows != 0 && total != null) {
			pageCount = (int) Math.ceil((double) total / (double) rows);
		}
	}

	/**
	 * 自定义的控制列宽的方法，根据 findFuncListReplenish 表头数,子类去覆写
	 * 
	 * @return view的宽度
	 */
	protected int computeViewWidth(int columnNumber, Func func) {
		// Zero columns returns 0 instead of dividing.
		if(columnNumber == 0){
			return 0;
		}else{
			int realPX = this.getWindowManager().getDefaultDisplay()
					.getWidth();
			int realDIP = PublicUtils.convertPX2DIP(this, realPX);
			// The width in dp is the screen width split evenly, plus the field's own colWidth, and
			// never less than columnDefaultWidth. Example: a 360 dp screen with 4 columns and
			// colWidth 20 gives 90 + 20 = 110, which is raised to 150 dp and then converted back
			// to px.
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
			// Keeps the text before the first '$', so "abc$def" shows "abc". Empty values are
			// returned unchanged.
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
		
		String value = null;
		try {
			JSONArray jsonArray = new JSONArray(tempValue);
			// Shows the second element of a JSON array, so ["a","b"] shows "b". Malformed input,
			// or an array with fewer than two elements, yields null.
			value = jsonArray.getString(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
		
	}
	
	protected String getSelectOtherCompValue(Func func, Map<String, String> item, String key){
		String tvValue = "";
		if (!TextUtils.isEmpty(key)) {
			// "-1" marks the free-text choice, whose text is stored in the same row under funcId +
			// "_other".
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
			// orgOption 3 looks up stores, 2 looks up users and 1 looks up organisations. Matched
			// names are joined with commas and the leading comma dropped, giving "A,B". If nothing
			// matches, the raw ids are shown.
			if (func.getOrgOption() != null && func.getOrgOption() == 3) {
				// 渠道名称
				OrgStoreDB orgStoreDB = new OrgStoreDB(this);
				List<OrgStore> orgStoreList = orgStoreDB.findOrgListByStoreId(mIds);
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < orgStoreList.size(); j++) {
					OrgStore orgStore = orgStoreList.get(j);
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
				// A lone "," holds no ids and shows as empty.
				if (!",".equals(mIds)) {
					// 字段为字典表
					DictDB dictDB = new DictDB(this);
					tvValue = dictDB.findDictMultiChoiceValueStr(mIds, func.getDictDataId(), func.getDictTable());
				}
			}
		}
		return tvValue;
	}
	
	protected String getSelectCompValue(Func func, String key) {
		// 下拉选择框
		String tvValue = "";
		if (!TextUtils.isEmpty(key)) {
			// Same lookups as the multi-select version. If nothing matches, the raw key is shown.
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
				// If no dictionary row matches the key, the value stays empty.
				if (dic != null) {
					tvValue = dic.getCtrlCol();
				}
			}
		}
		return tvValue;
	}
	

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
