/*
 * Lets the user pick one entry from a server-driven list and either stores the pick in the local
 * submit tables or hands it back to the calling screen. onCreate reads the launch bundle, loads
 * the control's Func and pre-fills any earlier choice through initSelectedData. The Enter key or
 * the search button calls getSearchRequirement, which fetches a comma-separated list of SQL
 * parameter keys. result() then fills those keys from local data and posts them with the page
 * number. Rows go to SqlBigDataFragment, which reports the user's choice back through selected().
 */
package com.privaria.beauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.listener.SqlBigDataListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the SqlBigDataListener for its list fragment; every network callback updates the
 * progress dialog and that fragment on the UI thread.
 */
public class SqlBigDataActivity extends FragmentActivity implements SqlBigDataListener {
	private final String TAG = "SqlBigDataActivity";
	/**
	 * Comma-separated parameter keys from the first request, such as "1,3,f_12"; result() expands
	 * each key into a value.
	 */
	private String sqlStandard;// SQL 数据
	private Dialog dialog;// 加载
	private SqlBigDataFragment listFragment;
	private LinearLayout searchBtn;// 搜索按钮
	private EditText etSearchBar;// 搜索框
	private String fuzzySearch;
	/**
	 * Enter raises key events more than once, so this flag lets one press start only one search;
	 * it is set again when the box regains focus.
	 */
	private boolean searchKey=true;//点击联想框只能提交一次
	private Bundle bundle;
	private Integer planId;
	private Integer wayId;
	private Integer targetId;
	private Integer menuType;
	private Integer taskId;
	private Integer storeId;
	private Integer sqlStoreId;
	private Integer modType;
	private boolean isReplenish;
	private boolean isLink;
	private String funcId;
	private int menuId;
	private String menuName;
	private Func func;
	/**
	 * Zero-based page sent with the data request; getSearchRequirement resets it and a non-empty
	 * reply moves it forward.
	 */
	private int page;
	/**
	 * Chosen entries as did to display text, shared with the fragment through getSelectedMap.
	 */
	private HashMap<String, String> selectedMap;
	private List<Dictionary> dictionaryList;

	/**
	 * Views and listeners are set up before the bundle is read; the Func must be loaded before
	 * initSelectedData, which returns early when it is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sql_big_data_activity);
		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog, getResources().getString(R.string.loading));
		listFragment = (SqlBigDataFragment) getSupportFragmentManager().findFragmentById(R.id.listview);
		searchBtn = (LinearLayout)findViewById(R.id.iv_sql_big_data_search_btn);
		etSearchBar = (EditText)findViewById(R.id.et_sql_big_data_search);
		etSearchBar.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The search runs only on Enter while searchKey is true; returning false lets the
				// EditText handle the key as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER && searchKey ) {
					searchKey=false;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					fuzzySearch = etSearchBar.getText().toString().trim();
					getSearchRequirement(func);
				}
				return false;
			}
		});
		
		// Gaining focus re-arms searchKey, so the user can search again after tapping back into
		// the box.
		etSearchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchKey=true;
				}
			}
		});
		selectedMap = new HashMap<String, String>();
		searchBtn.setOnClickListener(listener);
		// Bundle.getInt gives 0 for an absent key, so any missing id below becomes 0 rather than
		// null.
		bundle = getIntent().getBundleExtra("bundle");
		planId = bundle.getInt("planId");
		wayId = bundle.getInt("wayId");
		storeId = bundle.getInt("storeId");
		targetId = bundle.getInt("targetId");
		menuType = bundle.getInt("menuType");
		taskId = bundle.getInt("taskId"); // 任务id
		sqlStoreId = bundle.getInt("sqlStoreId");
		modType = bundle.getInt("modType");
		isLink = bundle.getBoolean("isLink");//是否是连线 
		isReplenish = bundle.getBoolean("isReplenish");// 是否是补货的分销标准
		funcId = bundle.getString("funcId");
		menuId = bundle.getInt("menuId");
		menuName = bundle.getString("menuName");

		// Visit menus keep their control definitions in a separate table, so the lookup source
		// depends on menuType.
		if (Menu.TYPE_VISIT == menuType) {
			func = new VisitFuncDB(this).findFuncListByFuncIdAndTargetId(funcId, targetId);
		} else {
			func = new FuncDB(this).findFuncListByFuncIdAndTargetId(funcId, targetId);
		}
		initSelectedData();
	}
	
	/**
	 * Starts a new search from page 0; a null func only shows an error toast, and nothing is sent.
	 */
	private void getSearchRequirement(Func func) {
		if (func == null) {
			ToastOrder.makeText(this, "数据异常!", Toast.LENGTH_SHORT).show();
			return;
		}
		page = 0;
		String phoneNo = PublicUtils.receivePhoneNO(this);
		// The parameter request is identified by the control's default value and the device phone
		// number.
		String url = UrlInfo.baseUrl(this) + "radioDpdwSqlParamInfo.do?defaultData=" + func.getDefaultValue() + "&phoneno="
				+ phoneNo;
		JLog.d(TAG, "取得分销标准 SQL参数 URL:" + url);
		GcgHttpClient.getInstance(this).get(url, null, new HttpResponseListener() {

			@Override
			public void onStart() {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(SqlBigDataActivity.this, "网络异常请重试！", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				JLog.d(TAG, "sql:" + result);
				String resultcode = null;
				try {
					// A reply that is not JSON leaves resultcode null, so control falls to the
					// else branch below.
					resultcode = new JSONObject(result).getString("resultcode");
				} catch (JSONException e) {
					ToastOrder.makeText(SqlBigDataActivity.this, "没有查询到数据！", Toast.LENGTH_LONG).show();
					JLog.d(TAG, "获取分销标准SQL：" + e.getMessage());
				}
				// Only resultcode "0000" is treated as success; then the sqlparam keys are stored
				// and the data request follows at once.
				if (resultcode != null && resultcode.equals("0000")) {
					try {
						JSONObject obj = new JSONObject(result);
						sqlStandard = obj.getString("sqlparam");
						result();
					} catch (JSONException e) {
						ToastOrder.makeText(SqlBigDataActivity.this, "没有查询到数据！", Toast.LENGTH_LONG).show();
						JLog.d(TAG, e.getMessage());
					}
				} else {
					ToastOrder.makeText(SqlBigDataActivity.this, "没有查询到数据！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Turns each key in sqlStandard into a value, then posts them as a JSON object. Example:
	 * "1,3,f_12" gives {"1":store id,"3":taskId,"f_12":value saved for control 12}. If any
	 * control-based key has no value, the user is told which control is empty and no request is
	 * sent. It is public and keeps page, so a call without getSearchRequirement asks for the page
	 * after the last non-empty one.
	 */
	public void result(){
		String sqlKey;
		boolean isPassSql = true;
		String sqlparam = "";
		Map<String, String> param = new HashMap<String, String>();
		if (!TextUtils.isEmpty(sqlStandard)) {
			String[] sqlKeys = sqlStandard.split(",");
			// This submit id is looked up with selectSubmitId, unlike save() and initSelectedData,
			// which use selectSubmitIdNotCheckOut with state 0.
			int submitId = new SubmitDB(SqlBigDataActivity.this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
			for (int i = 0; i < sqlKeys.length; i++) {
				sqlKey = sqlKeys[i];
				if (sqlKey.equals("1")) {
					// A sqlStoreId of 0 means none was passed, so the visit's own storeId is used
					// instead.
					param.put(sqlKeys[i],sqlStoreId == 0 ? (""+storeId) : (""+sqlStoreId));
				} else if (sqlKey.equals("2")) {
					param.put(sqlKeys[i], SharedPreferencesUtil.getInstance(this).getUserId() +"");
				} else if (sqlKey.equals("3")) {
					param.put(sqlKeys[i], taskId +"");
				} else if (sqlKey.equals("5")){
					param.put(sqlKeys[i],fuzzySearch == null ? "":fuzzySearch);
				}else {
					// Any key other than 1, 2, 3 or 5 is expected to look like "prefix_id"; "f_12"
					// gives control id 12, whose saved value is used.
					Integer id = Integer.parseInt(sqlKeys[i].split("_")[1]);
					SubmitItem item = null;
					String replenishValue = null;
					// In replenish mode, values come from the caller's replenishBundle, keyed by
					// control id. Otherwise they come from the temp table when linked, or the
					// normal item table when not.
					if (isReplenish) {
						Bundle replenishBundle = bundle.getBundle("replenishBundle");
						if (replenishBundle != null) {
							replenishValue = replenishBundle.getString(String.valueOf(id));
						}
					} else {
						if (isLink) {
							item = new SubmitItemTempDB(this).findSubmitItemBySubmitIdAndFuncId(submitId, id);
						} else {
							item = new SubmitItemDB(this).findSubmitItemBySubmitIdAndFuncId(submitId, id);
						}
					}
					if (item != null && !TextUtils.isEmpty(item.getParamValue())) {
						param.put(sqlKeys[i], item.getParamValue());
					} else {
						if (!TextUtils.isEmpty(replenishValue)) {
							param.put(sqlKeys[i], replenishValue);
						} else {
							isPassSql = false;
							Func findFunc = null;
							if (Menu.TYPE_VISIT == menuType) {
								findFunc = new VisitFuncDB(this).findFuncListByFuncIdAndTargetId(String.valueOf(id), targetId);
							} else {
								findFunc = new FuncDB(this).findFuncListByFuncIdAndTargetId(String.valueOf(id), targetId);
							}
							if (findFunc != null) {
								ToastOrder.makeText(this, findFunc.getName() + "没有输入!", Toast.LENGTH_LONG).show();
							} else {
								ToastOrder.makeText(this, "配置错误，没配置该控件！", Toast.LENGTH_LONG).show();
							}
							// Stops at the first missing value, so only one toast is shown and the
							// request is skipped.
							break;
						}
					}
				}
			}
			// With no keys, or none filled, sqlparam stays "", and the server gets an empty
			// parameter string.
			if (!param.isEmpty()) {
				sqlparam = new JSONObject(param).toString();
			}
		}
		if(isPassSql){
			final String phoneNo = PublicUtils.receivePhoneNO(this);
			// tabId comes from the Func's menu id, while menuId from the bundle is used only when
			// saving a new submit.
			String sqlUrl = UrlInfo.baseUrl(this) + "radioDpdwSqlDataInfo.do?ctrlType="+35+"&defaultData=" 
			+ func.getDefaultValue() + "&phoneno=" + phoneNo + "&tabId=" + func.getMenuId();
		JLog.d(TAG, "取得分销标准 SQL数据URL:" + sqlUrl);
			RequestParams params = new RequestParams();
			params.put("sqlparam", sqlparam);
			params.put("page", String.valueOf(page));
			JLog.d(TAG, "sqlparam:" + sqlparam + "\npage:" + page);
			GcgHttpClient.getInstance(this).post(sqlUrl, params, new HttpResponseListener() {
				@Override
				public void onStart() {
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				}
	
				@Override
				public void onFailure(Throwable error, String content) {
					listFragment.addItemAndRefresh(new ArrayList<Dictionary>(), false);
					ToastOrder.makeText(SqlBigDataActivity.this, "网络异常请重试！", Toast.LENGTH_LONG).show();
				}
	
				@Override
				public void onFinish() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
	
				@Override
				public void onSuccess(int statusCode, String result) {
					JLog.d(TAG, "getSql:" + result);
					try {
						String resultcode = new JSONObject(result).getString("resultcode");
						if (resultcode != null && resultcode.equals("0000")) {
							String defaultSql = new JSONObject(result).getString("sqldata");
							dictionaryList = parserDictionary(defaultSql);
							// isFirstPage is read before page is incremented, so the fragment is
							// told whether this reply answers page 0.
							boolean isFirstPage = page == 0;
							if (dictionaryList.isEmpty()) {
								ToastOrder.makeText(SqlBigDataActivity.this, "数据加载完毕！", Toast.LENGTH_LONG).show();
							} else {
								// An empty page keeps page where it was and tells the user
								// everything has loaded.
								page++;
							}
							listFragment.addItemAndRefresh(dictionaryList,isFirstPage);
						} else {
							// On any failure, an empty list with false is passed so the fragment
							// can finish its refresh state.
							listFragment.addItemAndRefresh(new ArrayList<Dictionary>(), false);
							ToastOrder.makeText(SqlBigDataActivity.this, "没查询到数据！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						listFragment.addItemAndRefresh(new ArrayList<Dictionary>(), false);
						ToastOrder.makeText(SqlBigDataActivity.this, "没查询到数据！", Toast.LENGTH_LONG).show();
					}
				}
			});	
		}
		
	}

	/**
	 * Maps each array element's "key" to did and "value" to ctrlCol; a field that
	 * PublicUtils.isValid rejects stays unset. Example: [{"key":"7","value":"A"}] gives one
	 * Dictionary with did "7" and ctrlCol "A". An empty or null string gives an empty list, and
	 * malformed JSON throws to the caller's catch.
	 */
	private List<Dictionary> parserDictionary(String json) throws JSONException {
		List<Dictionary> list = new ArrayList<Dictionary>();
		if (!TextUtils.isEmpty(json)) {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					Dictionary dic = new Dictionary();
					JSONObject dicObj = (JSONObject) array.get(i);
					if (PublicUtils.isValid(dicObj, "key")) {
						dic.setDid(dicObj.getString("key"));
					}

					if (PublicUtils.isValid(dicObj, "value")) {
						dic.setCtrlCol(dicObj.getString("value"));
					}
					list.add(dic);
				}
				return list;
			} else {
				return list;
			}
		} else {
			return list;
		}
	}

	/**
	 * Called by the fragment when an entry is ticked or unticked, and the screen always closes
	 * afterwards. In replenish mode, the choice goes back as "did@ctrlCol" (or a clear flag) under
	 * result code R.id.sql_big_data. Otherwise it is written through save(). Unticking calls
	 * getDid on the dictionary without a null check.
	 */
	@Override
	public void selected(Dictionary dictionary, boolean isChoice) {
		if (isChoice) {
			if (dictionary != null) {
				selectedMap.put(dictionary.getDid(), dictionary.getCtrlCol());
				if (isReplenish) {
					Intent intent = new Intent();
					intent.putExtra("SQL_BIG_DATA", dictionary.getDid()+"@"+dictionary.getCtrlCol());
					setResult(R.id.sql_big_data, intent);
					finish();
				} else {
					save(dictionary.getDid(), dictionary.getCtrlCol());
				}
			}
		} else {
			selectedMap.remove(dictionary.getDid());
			if (isReplenish) {
				Intent intent = new Intent();
				intent.putExtra("SQL_BIG_DATA_CLEAR", true);
				setResult(R.id.sql_big_data, intent);
				finish();
			} else {
				save(null, null);
			}
		}
	}

	/**
	 * Returns the live map itself, so the fragment sees and changes the same entries.
	 */
	protected HashMap<String, String> getSelectedMap() {
		return selectedMap;
	}
	
	/** 存储 */
	private void save(String did, String value) {
		SubmitDB submitDB = new SubmitDB(this);
		SubmitItemDB submitItemDB = new SubmitItemDB(this);
		SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(this);
		SubmitItem submitItem = new SubmitItem();
		submitItem.setTargetId(targetId + "");
		Submit submit = new Submit();
		int submitId = submitDB.selectSubmitIdNotCheckOut(planId, wayId, storeId, targetId, menuType, 0);

		if (submitId != 0) {
			submitItem.setParamName(String.valueOf(func.getFuncId()));
			submitItem.setParamValue(did);
			submitItem.setSubmitId(submitId);
			submitItem.setType(func.getType());
			submitItem.setOrderId(func.getId());
			submitItem.setNote(value);
			submitItem.setIsCacheFun(func.getIsCacheFun());
			boolean isHas;
			if (isLink) {
				isHas = submitItemTempDB.findIsHaveParamName(submitItem.getParamName(), submitId);
			} else {
				isHas = submitItemDB.findIsHaveParamName(submitItem.getParamName(), submitId);
			}
			if (isHas) {
				if (TextUtils.isEmpty(did)) {
					submitItem.setParamValue("");
				}
				if (isLink) {
					submitItemTempDB.updateSubmitItem(submitItem);
				}else {
					submitItemDB.updateSubmitItem(submitItem);
				}
			} else {
				if (!TextUtils.isEmpty(did)) {
					if (isLink) {
						submitItemTempDB.insertSubmitItem(submitItem);
					}else {
						submitItemDB.insertSubmitItem(submitItem);
					}
				}
			}
		} else {
			if (!TextUtils.isEmpty(did)) {
				submit.setPlanId(planId);
				submit.setState(0);
				submit.setStoreId(storeId);
				submit.setWayId(wayId);
				submit.setTargetid(targetId);
				submit.setTargetType(menuType);
				// A modType of 0 is treated as not given and leaves the Submit default.
				if (modType!=null&&modType!=0) {
					submit.setModType(modType);
				}
				submit.setMenuId(menuId);
				submit.setMenuType(menuType);
				submit.setMenuName(menuName);
				submitDB.insertSubmit(submit);
				// The new submit's id is read back by querying again with the same keys, so the
				// item can point to it.
				int currentsubmitId = submitDB.selectSubmitIdNotCheckOut(planId, wayId, storeId, targetId, menuType, 0);
				submitItem.setParamName(String.valueOf(func.getFuncId()));
				submitItem.setType(func.getType());
				submitItem.setParamValue(did);
				submitItem.setSubmitId(currentsubmitId);
				submitItem.setOrderId(func.getId());
				submitItem.setNote(value);
				submitItem.setIsCacheFun(func.getIsCacheFun());
				if (isLink) {
					submitItemTempDB.insertSubmitItem(submitItem);
				}else {
					submitItemDB.insertSubmitItem(submitItem);
				}
			}
		}

		this.finish();
	}
	/**
	 * Shows the earlier choice again when the screen opens. In replenish mode, it reads keys
	 * "<funcId>" and "<funcId>_value" from replenishBundle; otherwise it reads the stored item's
	 * paramValue and note. Both parts must be non-empty, or nothing is pre-filled.
	 */
	private void initSelectedData() { // 目的是回显
		if (func == null) {
			return;
		}
		if (isReplenish) {
			Bundle replenishBundle = bundle.getBundle("replenishBundle");
			if (replenishBundle != null) {
				String did = replenishBundle.getString(String.valueOf(func.getFuncId()));
				String value = replenishBundle.getString(func.getFuncId() + "_value");
				if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(value)) {
					selectedMap.put(did, value);
				}
			}
		} else {
			int submitId = new SubmitDB(this).selectSubmitIdNotCheckOut(planId, wayId, storeId, targetId, menuType, 0);
			if (submitId != 0) {
				SubmitItem item = null;
				if (isLink) {
					item = new SubmitItemTempDB(this).findSubmitItem(null, 0, planId, wayId, storeId, targetId,
							menuType, String.valueOf(func.getFuncId()));
				}else {
					item = new SubmitItemDB(this).findSubmitItem(null, 0, planId, wayId, storeId, targetId,
							menuType, String.valueOf(func.getFuncId()));
				}
				if (item != null && !TextUtils.isEmpty(item.getParamValue()) && !TextUtils.isEmpty(item.getNote())) {
					selectedMap.put(item.getParamValue(), item.getNote());
				}
			}
		}
		if (selectedMap != null && selectedMap.size() > 0) {
			List<Dictionary> list = new ArrayList<Dictionary>();
			Iterator<Entry<String, String>> iter = selectedMap.entrySet().iterator();
			while (iter.hasNext()) {
				Dictionary dic = new Dictionary();
				Map.Entry entry = (Map.Entry) iter.next();
				dic.setDid((String) entry.getKey());
				dic.setCtrlCol((String) entry.getValue());
				list.add(dic);
			}
			// The restored entries are passed with false, the same flag used for error replies.
			listFragment.addItemAndRefresh(list,false);
		}
	}
	
	/**
	 * Only the search button is handled. It reads the box and searches like Enter, but without the
	 * searchKey check, so each click sends a new request.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_sql_big_data_search_btn: // 搜索相关
				fuzzySearch = etSearchBar.getText().toString().trim();
				getSearchRequirement(func);
				break;
				
			}
		}

};
}
