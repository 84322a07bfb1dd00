/*
 * Shows the rows of a search result as a list, with columns described by Func records from FuncDB,
 * and lets the user open cell contents or act on a row. Rows come from a network search or, when
 * the intent carries linkJson or sqlLinkJson, from that JSON. parseJson turns either source into
 * row maps and updates paging. initTitle loads the header columns (viewCoum), the detail-only
 * columns (unViewCoum) and the action-button label, and the view builders render cells from these
 * lists. onClick either opens a viewer chosen by column type, or copies the row into local Submit
 * and SubmitItem tables through saveData and opens ChangeModuleFuncActivity; the inherited bundle
 * is changed in place and reused across those intents.
 */
package com.solvovan.yhshxc.list.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ChangeModuleFuncActivity;
import com.privaria.beauty.list.activity.AttachmentReview;
import com.privaria.beauty.list.activity.RecordAuditionActivity;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;
import com.privaria.beauty.list.activity.VideoReview;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Query;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.QueryDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.module.replenish.QueryFuncActivity;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.ELog;
import gcg.org.debug.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fields such as bundle, module, targetId, menuType, modType, dataList, isSqlLink and isNeedSearch
 * come from AbsSearchListActivityNew.
 */
public class TableListActivityNew extends AbsSearchListActivityNew {

	protected Button search_btn;

	protected ImageView imgQuery;

	/**
	 * Set from TAG_IS_LINK in init. onClick sets that key for the nested list it opens from a
	 * type-13 cell; when this or isHistory is true, the query icon gets no touch handler.
	 */
	protected boolean isLink;

	protected boolean isHistory;

	protected ViewGroup queryIconContainer;

	protected Bitmap bitmapQuery, bitmapQueryPressed;

	/**
	 * Bundle keys read in init. The type-13 branch of onClick writes TAG_IS_LINK into the bundle
	 * it passes on.
	 */
	public static final String TAG_IS_HISTORY = "is_history";

	public static final String TAG_IS_LINK = "is_link";

	/**
	 * Loaded only when funcId is nonzero. Its menuId picks the column lists, and its
	 * isSearchModify drives the button label, menuType and whether the action button may edit the
	 * row.
	 */
	private Func linkFunc;

	/**
	 * Raw search-result JSON passed in the intent. When non-empty, rows are parsed from it by the
	 * getDataListOnThread overloads.
	 */
	private String linkJson, sqlLinkJson;

	/**
	 * Action-button label from getButtonName. An empty value hides the button and makes
	 * getCurChildrenCount depend on the detail columns.
	 */
	public String btName;

	/**
	 * Read from the bundle in initIntentData and copied onto each Submit in saveData.
	 */
	public String menuName;
	public int menuId;

	/**
	 * A nonzero funcId selects linked mode. In that mode there is no status column, storeid and
	 * linkCtrlId go into the search, menuType 3 is used, and editing starts through
	 * startActivityForResult.
	 */
	private int funcId = 0, storeId = 0;

	/**
	 * Columns shown in each row header. Set in initTitle and indexed by cell position in
	 * getCurGroupView.
	 */
	public List<Func> viewCoum;

	/**
	 * Columns shown only in the expanded detail or the flat item.
	 */
	public List<Func> unViewCoum;

	/**
	 * Default cell width for columns whose colWidth is null or 0.
	 */
	public int unitViewWidth;

	/**
	 * Read in init and only forwarded to ChangeModuleFuncActivity.
	 */
	private String menuType2;

	@Override
	protected void init() {
		super.init();
		isLink = bundle.getBoolean(TAG_IS_LINK, false);
		isHistory = bundle.getBoolean(TAG_IS_HISTORY, false);
		menuType2 = bundle.getString("menuType2");
		imgQuery = (ImageView) findViewById(R.id.img_query);
		search_btn = findViewById(R.id.search_btn);
		// The touch handler goes on the icon's parent, so the whole container responds, not just
		// the image.
		queryIconContainer = (ViewGroup) imgQuery.getParent();
		// Only the plain list, opened neither as a link nor as history, shows the query icon.
		if (!isLink && !isHistory) {
			queryIconContainer.setVisibility(View.VISIBLE);
			queryIconContainer.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// DOWN shows the pressed image. UP restores it and opens the query. CANCEL or
					// OUTSIDE restores it without opening. Returning true for DOWN is what lets
					// the container receive the later UP.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							imgQuery.setImageResource(R.drawable.query_pressed);
							break;
						case MotionEvent.ACTION_UP:
							imgQuery.setImageResource(R.drawable.query);
							intentQuery();
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							imgQuery.setImageResource(R.drawable.query);
							break;
					}
					return true;
				}

			});
		}

		// Unlike the icon, the search button opens the query in every mode.
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				intentQuery();
			}
		});
	}

	/**
	 * Builds the query bundle and looks up the query functions for the current menu. Either
	 * outcome of the lookup starts QueryFuncActivity with the same bundle.
	 */
	private void intentQuery() {
		Bundle replenishBundle = setQueryBundle();
		// Uses the module's menu id when a module is set, otherwise targetId. setQueryBundle
		// applies the same rule.
		List<Func> funcList = new FuncDB(this).findFuncListReplenish(module == null ? targetId : module.getMenuId(), null,
				1, null);
		Intent intent;
		if (funcList == null || funcList.isEmpty()) {
			intent = new Intent(this, QueryFuncActivity.class);
			intent.putExtra("bundle", replenishBundle);
			startActivity(intent);
		} else {
			intent = new Intent(this, QueryFuncActivity.class);
			intent.putExtra("bundle", replenishBundle);
			startActivity(intent);
		}
	}

	/**
	 * Plan, way, store and check-in values are fixed to 0 or null. Only targetId, module and
	 * menuType carry this screen's state.
	 */
	protected Bundle setQueryBundle() {
		Bundle replenishBundle = new Bundle();
		replenishBundle.putInt("planId", 0);
		replenishBundle.putInt("awokeType", 0);
		replenishBundle.putInt("wayId", 0);
		replenishBundle.putInt("storeId", 0);
		replenishBundle.putInt("targetId", module == null ? targetId : module.getMenuId());
		replenishBundle.putString("storeName", null);
		replenishBundle.putString("wayName", null);
		replenishBundle.putInt("isCheckin", 0);
		replenishBundle.putInt("isCheckout", 0);
		replenishBundle.putSerializable("module", module);
		replenishBundle.putInt("menuType", menuType);
		return replenishBundle;
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		// linkJson is checked first, so when both extras are present isSqlLink stays false and
		// linkJson wins.
		linkJson = getIntent().getStringExtra("linkJson");
		sqlLinkJson = getIntent().getStringExtra("sqlLinkJson");
		if (!TextUtils.isEmpty(linkJson)) {
			// Either JSON clears isNeedSearch. isSqlLink records which of the two was supplied.
			isNeedSearch = false;
			isSqlLink = false;
		} else if (!TextUtils.isEmpty(sqlLinkJson)) {
			isNeedSearch = false;
			isSqlLink = true;
		}
		// With a null or empty bundle, funcId and storeId stay 0 and the screen runs in normal
		// mode.
		if (bundle != null && !bundle.isEmpty()) {
			funcId = bundle.getInt("funcId");
			storeId = bundle.getInt("storeId");
		}
		// In normal mode linkFunc stays null, and every later check treats null as "not linked".
		if (funcId != 0) {
			linkFunc = new VisitFuncDB(this).findFuncByFuncId(funcId);
		}
		menuId = bundle.getInt("menuId");
		menuName = bundle.getString("menuName");

	}

	@Override
	public void initBase() {
		super.initBase();
		addPaging();
	}

	/**
	 * All three data sources go through parseJson, so paging is reset from whichever JSON was
	 * parsed.
	 */
	@Override
	protected List<Map<String, String>> getDataListOnThread(String json) throws Exception {
		return parseJson(json);
	}

	@Override
	protected List<Map<String, String>> getDataListOnThread() throws Exception {
		return parseJson(linkJson);
	}

	@Override
	protected List<Map<String, String>> getDataListOnThreadForSql() throws Exception {
		return parseJson(sqlLinkJson);
	}

	/**
	 * Besides returning the rows, this resets the paging values from cacherows and total on every
	 * call; parseLinkJson parses without it.
	 */
	private List<Map<String, String>> parseJson(String json) throws Exception {
		ReplenishSearchResult searchResult = new ReplenishParse().parseSearchResult(json);

		// Paging is set before the rows are returned. An exception from parseSearchResult reaches
		// the caller with paging unchanged.
		settingPage(searchResult.getCacherows(), searchResult.getTotal());
		List<Map<String, String>> resultList = searchResult.getResultList();
		return resultList;
	}

	@Override
	protected String getSearchUrl() {
		return UrlInfo.getUrlReplenish(this);
	}

	/**
	 * The viewCoum argument is used as given unless linkFunc has a nonzero menuId; then both
	 * column lists come from that menu. With no visible columns the screen shows a toast, finishes
	 * and leaves the fields unset.
	 */
	@Override
	protected void initTitle(List<Func> viewCoum, LinearLayout ll_title) {
		FuncDB funcDB = new FuncDB(this);
		if (linkFunc != null && linkFunc.getMenuId() != null && linkFunc.getMenuId() != 0) {
			viewCoum = funcDB.findFuncListReplenish(linkFunc.getMenuId(), 1, null, null);
			unViewCoum = funcDB.findFuncListReplenish(linkFunc.getMenuId(), 0, null, null);
		} else {
			unViewCoum = funcDB.findFuncListReplenish(targetId, 0, null, null);
		}

		if (viewCoum == null || viewCoum.isEmpty()) {
			ToastOrder.makeText(this, "未配置列,请联系管理员!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.viewCoum = viewCoum;
		// Width is computed from the visible column count. A column's own colWidth overrides it in
		// getCurGroupView.
		unitViewWidth = computeViewWidth(viewCoum.size(), null);
		// In linked mode a nonzero "target_id" replaces targetId. The column lists above were
		// loaded before this replacement.
		if (funcId != 0) {
			int target_id = bundle.getInt("target_id", 0);
			if (target_id != 0) {
				targetId = target_id;
			}
		}
		for (Func func : viewCoum) {
		}

		// getButtonName can finish the activity when isSearchModify is 0, after the columns are
		// already set.
		btName = getButtonName();
		if (linkFunc != null && linkFunc.getIsSearchModify() != null) {
			// Any non-null isSearchModify (0, 1 or 2) forces menuType 3.
			menuType = 3;
		}
	}

	/**
	 * 分审核,执行,修改 如果可修改就显示修改
	 * @return 按钮名称
	 */
	public String getButtonName() {
		// The checks run in a fixed order, and the first match wins. Example: no linkJson,
		// isSqlLink false, linkFunc null and module type 6 gives the send label. A linkFunc
		// isSearchModify outside 0 to 2 falls through to the module type.
		if (!TextUtils.isEmpty(linkJson)) {// 表单联动
			return "";
		}
		if (isSqlLink) {
			return setString(R.string.activity_after_modification);
		}

		if (linkFunc != null && linkFunc.getIsSearchModify() != null) {
			if (linkFunc.getIsSearchModify() == 2) {
				return setString(R.string.activity_after_modification);
			} else if (linkFunc.getIsSearchModify() == 1) {
				return "";
			} else if (linkFunc.getIsSearchModify() == 0) {
				ToastOrder.makeText(this, setString(R.string.activity_after_17), Toast.LENGTH_SHORT).show();
				finish();
				return "";
			}
		}
		if (module != null && module.getType() != null) {
			switch (module.getType()) {
				case 4:
					return setString(R.string.activity_after_audit);
				case 6:
					return setString(R.string.activity_after_send);
				case 7:
					return setString(R.string.activity_after_modification);
			}
		}
		return "";
	}

	@Override
	protected HashMap<String, String> getSearchParams() {
		// taskid is always sent. Linked mode adds storeid and linkCtrlId; normal mode sends
		// modType as "type".
		HashMap<String, String> searchParams = new HashMap<>();
		searchParams.put("taskid", String.valueOf(targetId));

		if (funcId != 0) {
			searchParams.put("storeid", String.valueOf(storeId));
			searchParams.put("linkCtrlId", String.valueOf(funcId));
		} else {
			searchParams.put("type", String.valueOf(modType));
		}
		if (module != null) {// 配置了查询模块
			// Stored query conditions for the module become extra parameters keyed by funcId, with
			// the funcId "-8968" sent under "doubleUser". Each "~@@" in a value becomes a comma,
			// so "a~@@b" is sent as "a,b". getFuncId and getValue are dereferenced, so every
			// stored Query needs both set. A later duplicate key overwrites an earlier one.
			List<Query> queryList = new QueryDB(this).findQueryByMid(module == null ? targetId : module.getMenuId());
			if (queryList != null) {
				for (Query searchParam : queryList) {
					if (searchParam.getFuncId().equals("-8968")) {
						searchParams.put("doubleUser", searchParam.getValue().replace("~@@", ","));
					} else {
						searchParams.put(searchParam.getFuncId(), searchParam.getValue().replace("~@@", ","));
					}
				}
			}
		}
		ELog.d("Params:" + searchParams);
		return searchParams;
	}

	/**
	 * Returns 0 or 1, meaning whether the group can expand. With a button label the child always
	 * exists because it hosts the button. Otherwise the first detail column, other than types 16
	 * and 14, whose stored and formatted values are both non-empty gives 1.
	 */
	protected int getCurChildrenCount(int groupPosition) {
		if (TextUtils.isEmpty(btName)) {
			Map<String, String> itemData = dataList.get(groupPosition);
			for (Func func : unViewCoum) {
				if (func.getType() != 16 && func.getType() != 14) {
					String value = itemData.get(func.getFuncId().toString());
					if (!TextUtils.isEmpty(value)) {
						String showValue = getShowValue(itemData, func, value);
						if (!TextUtils.isEmpty(showValue)) {
							return 1;
						}
					}
				}
			}
		} else {// 第一个子项存在按钮,必须打开
			return 1;
		}
		return 0;

	}

	/**
	 * Cells are built once per recycled row and kept in a GroupViewHodler tag. The reuse assumes
	 * the funcId mode and the viewCoum size have not changed since the row was built.
	 */
	protected View getCurGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final Map<String, String> itemData = dataList.get(groupPosition);
		LinearLayout view;
		GroupViewHodler hodler;
		if (convertView == null) {
			view = (LinearLayout) View.inflate(this, R.layout.table_list_item, null);
			hodler = new GroupViewHodler();
			hodler.iv_isExpanded = (ImageView) view.findViewById(R.id.iv_table_list_item_isExpanded);
			// Column cells start at index 1 in normal mode, where index 0 is the 62dp status cell,
			// and at 0 in linked mode. Example: 3 visible columns with funcId 0 give 4 TextViews,
			// and cell i shows viewCoum.get(i - 1).
			int i = 1;
			if (funcId != 0) {
				hodler.tvs = new TextView[viewCoum.size()];
				i = 0;
			} else {
				hodler.tvs = new TextView[viewCoum.size() + 1];
				hodler.tvs[0] = (TextView) View.inflate(this, R.layout.replenish_list_item_unit, null);
				hodler.tvs[0].setLayoutParams(new LayoutParams(PublicUtils.convertDIP2PX(this, 62), LayoutParams.WRAP_CONTENT));
				view.addView(hodler.tvs[0]);
			}
			for (; i < hodler.tvs.length; i++) {
				Func _func;
				if (funcId == 0) {
					_func = viewCoum.get(i - 1);
				} else {
					_func = viewCoum.get(i);
				}
				hodler.tvs[i] = (TextView) View.inflate(this, R.layout.replenish_list_item_unit, null);
				// A null or 0 colWidth falls back to unitViewWidth.
				int colWidth = (_func.getColWidth() != null && _func.getColWidth() != 0) ? _func.getColWidth() : unitViewWidth;
				hodler.tvs[i].setLayoutParams(new LayoutParams(colWidth, LayoutParams.WRAP_CONTENT));
				hodler.tvs[i].setGravity(getGravity(_func.getPrintAlignment()));
				hodler.tvs[i].setPadding(2, 0, 2, 0);
				view.addView(hodler.tvs[i]);
			}
			view.setTag(hodler);
		} else {
			view = (LinearLayout) convertView;
			hodler = (GroupViewHodler) view.getTag();
		}

		// j must start at the same offset used when the cells were built. It advances for every
		// column; type-16 columns get no value.
		int j = 1;
		if (funcId != 0) {
			j = 0;
		} else {
			// The status cell exists only in normal mode, so it is filled only there.
			hodler.tvs[0].setText(itemData.get("status_name"));
		}
		String tvText;
		for (Func func : viewCoum) {
			if (func.getType() != 16) {
				if (itemData.get(func.getFuncId().toString()) != null) {
					tvText = itemData.get(func.getFuncId().toString());
				} else {
					tvText = "";
				}

				tvText = getShowValue(itemData, func, tvText);

				// These types, and check types 5 and 6, become blue underlined links. The id is
				// set to the row position and the tag to the Func, which onClick uses to find the
				// row and the column. Check types 5 and 6 go through PublicUtils.intentPhone with
				// the cell text, and lose clickability when that text is empty.
				if (func.getType() == 32 || func.getType() == 44
						|| func.getType() == 45 || func.getType() == 1
						|| func.getType() == 37 || func.getType() == 36
						|| func.getType() == 40 || func.getType() == 5
						|| func.getType() == 13
						|| (func.getCheckType() != null && (func.getCheckType() == 6 || func
						.getCheckType() == 5))) {
					hodler.tvs[j].setClickable(true);
					hodler.tvs[j].setTextColor(Color.rgb(0, 0, 255));
					hodler.tvs[j].getPaint().setUnderlineText(true);
					hodler.tvs[j].setId(groupPosition);
					hodler.tvs[j].setTag(func);
					if (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5)) {
						hodler.tvs[j].setTextSize(14);
						if (!TextUtils.isEmpty(tvText)) {
							PublicUtils.intentPhone(TableListActivityNew.this, tvText, hodler.tvs[j]);
						} else {// 没值 取消点击
							hodler.tvs[j].setClickable(false);
						}
					} else {
						hodler.tvs[j].setTextSize(16);
						hodler.tvs[j].setOnClickListener(TableListActivityNew.this);
					}
				} else {
					// Styling is reset explicitly because a recycled row may still carry link
					// styling from an earlier item.
					hodler.tvs[j].setTextSize(14);
					hodler.tvs[j].setTextColor(Color.rgb(0, 0, 0));
					hodler.tvs[j].setClickable(false);
					hodler.tvs[j].getPaint().setUnderlineText(false);
				}
				hodler.tvs[j].setText(tvText);
			}
			j++;
		}
		hodler.iv_isExpanded.setImageResource(isExpanded ? R.drawable.icon_reduce : R.drawable.icon_plus);
		return view;
	}

	/**
	 * Wraps one row map so btnControl can read its status. The map is kept as given.
	 */
	public class BtnBo {

		private String status;

		private String taskid;

		private Map<String, String> itemData;

		public BtnBo(Map<String, String> itemData) {
			super();
			this.status = itemData.get("status");
			this.taskid = itemData.get("taskid");
			this.itemData = itemData;
		}

		public String getStatus() {
			return status;
		}

		@SuppressWarnings("unused")
		public String getTaskid() {
			return taskid;
		}

		public Map<String, String> getItemData() {
			return itemData;
		}

	}

	/**
	 * The button has an id equal to the row position and no tag, which is how onClick tells it
	 * apart from cell links. In SQL-link mode it is hidden when FuncDB has no functions for the
	 * row's status.
	 */
	public void btnControl(View parentView, int groupPosition, BtnBo bo) {
		Button bt_do = parentView.findViewById(R.id.bt_table_list_item_children_do);
		if (!TextUtils.isEmpty(btName)) {// 存在按钮
			bt_do.setVisibility(View.VISIBLE);
			bt_do.setText(btName);
			bt_do.setOnClickListener(this);
			bt_do.setId(groupPosition);

			if (isSqlLink) {
				List<Func> funcList = new FuncDB(this).findFuncListByTargetidReplash(targetId, bo.getStatus(), true);
				if (funcList.isEmpty()) {
					bt_do.setVisibility(View.GONE);
				}
			}
		} else {
			bt_do.setVisibility(View.GONE);
		}

	}

	/**
	 * A new layout is inflated on every call and convertView is ignored, so no styling from
	 * earlier rows has to be reset.
	 */
	protected View getCurChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Map<String, String> itemData = dataList.get(groupPosition);
		RelativeLayout view = (RelativeLayout) View.inflate(this, R.layout.table_list_item_children, null);
		LinearLayout ll_child = (LinearLayout) view.findViewById(R.id.ll_table_list_item_children);
		btnControl(view, groupPosition, new BtnBo(itemData));
		boolean isShowCount = false;
		for (Func func : unViewCoum) {
			String tvValue;
			if (itemData.get(func.getFuncId().toString()) != null) {
				tvValue = itemData.get(func.getFuncId().toString());
			} else {
				tvValue = "";
			}
			// Columns with an empty stored value or of type 16 add nothing. A value that formats
			// to empty is also skipped below.
			if (TextUtils.isEmpty(tvValue) || func.getType() == 16) {
			} else {

				tvValue = getShowValue(itemData, func, tvValue);

				if (!TextUtils.isEmpty(tvValue)) {
					LinearLayout ll_unit = (LinearLayout) View.inflate(this, R.layout.table_list_item_children_unit, null);
					TextView tv_name = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_name);
					TextView tv_value = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_value);
					tv_name.setText(func.getName());
					tv_value.setText(tvValue);
					if (func.getType() == 32 || func.getType() == 44
							|| func.getType() == 45 || func.getType() == 1
							|| func.getType() == 37 || func.getType() == 36
							|| func.getType() == 40 || func.getType() == 5
							|| func.getType() == 13 || func.getType() == 46
							|| (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5))) {
						tv_value.setTextSize(16);
						tv_value.setTextColor(Color.rgb(0, 0, 255));
						tv_value.getPaint().setUnderlineText(true);
						tv_value.setOnClickListener(this);
						tv_value.setId(groupPosition);
						tv_value.setTag(func);
						if (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5)) {
							tv_value.setTextSize(14);
							PublicUtils.intentPhone(TableListActivityNew.this, tvValue, tv_value);
						} else {
							tv_value.setTextSize(16);
							tv_value.setOnClickListener(TableListActivityNew.this);
						}
					}
					ll_child.addView(ll_unit);
					isShowCount = true;
				}
			}
		}
		// The detail container is hidden when no column produced a line, and the button from
		// btnControl still shows.
		if (isShowCount) {
			ll_child.setVisibility(View.VISIBLE);
		} else {
			ll_child.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected View getItemView(int i, View convertView, ViewGroup viewGroup) {
		Map<String, String> itemData = dataList.get(i);
		RelativeLayout view = (RelativeLayout) View.inflate(this, R.layout.table_list_item_children_new, null);
		LinearLayout ll_child = (LinearLayout) view.findViewById(R.id.ll_table_list_item_children);
		btnControl(view, i, new BtnBo(itemData));

		boolean isShowCount = false;
		if (funcId == 0) {
			String str = itemData.get("status_name");
			if (!TextUtils.isEmpty(str)) {
				LinearLayout ll_unit = (LinearLayout) View.inflate(this, R.layout.table_list_item_children_unit_new, null);
				TextView tv_name = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_name);
				TextView tv_value = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_value);
				tv_value.setTextColor(getResources().getColor(R.color.gray_normal));
				tv_name.setTextColor(getResources().getColor(R.color.gray_normal));
				tv_name.setText(setString(R.string.activity_after_state));
				tv_value.setText(str);
				ll_child.addView(ll_unit);
				isShowCount = true;
			}
		}

		String tvText;
		// Visible columns appear here only when their formatted value is non-empty. Unlike the
		// header row, type 46 is also a link type.
		for (Func func : viewCoum) {
			if (func.getType() != 16) {
				if (itemData.get(func.getFuncId().toString()) != null) {
					tvText = itemData.get(func.getFuncId().toString());
				} else {
					tvText = "";
				}

				tvText = getShowValue(itemData, func, tvText);

				if (!TextUtils.isEmpty(tvText)) {
					LinearLayout ll_unit = (LinearLayout) View.inflate(this, R.layout.table_list_item_children_unit_new, null);
					TextView tv_name = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_name);
					TextView tv_value = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_value);
					tv_name.setText(func.getName());
					if (func.getType() == 32 || func.getType() == 44
							|| func.getType() == 45 || func.getType() == 1
							|| func.getType() == 37 || func.getType() == 36
							|| func.getType() == 40 || func.getType() == 5
							|| func.getType() == 13 || func.getType() == 46
							|| (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5))) {
						tv_value.setClickable(true);
						tv_value.setTextColor(Color.rgb(0, 0, 255));
						tv_value.getPaint().setUnderlineText(true);
						tv_value.setId(i);
						tv_value.setTag(func);
						if (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5)) {
							tv_value.setTextSize(14);
							if (!TextUtils.isEmpty(tvText)) {
								PublicUtils.intentPhone(TableListActivityNew.this, tvText, tv_value);
							} else {// 没值 取消点击
								tv_value.setClickable(false);
							}
						} else {
							tv_value.setTextSize(16);
							tv_value.setOnClickListener(TableListActivityNew.this);
						}

					} else {
						tv_value.setTextSize(14);
						tv_value.setTextColor(getResources().getColor(R.color.gray_normal));
						tv_name.setTextColor(getResources().getColor(R.color.gray_normal));
						tv_value.setClickable(false);
						tv_value.getPaint().setUnderlineText(false);
					}
					tv_value.setText(tvText);
					// Type 46 shows a fixed label instead of the value. onClick still reads the
					// row's stored value, so the label opens the image viewer.
					if(func.getType() == 46){
						tv_value.setTextSize(16);
						tv_value.setText("查看");
						tv_value.setOnClickListener(this);

					}
					ll_child.addView(ll_unit);
					isShowCount = true;
				}
			}
		}
		// Same filtering as getCurChildView, with the flat layout's colors. The row position comes
		// from i.
		for (Func func : unViewCoum) {
			String tvValue;
			if (itemData.get(func.getFuncId().toString()) != null) {
				tvValue = itemData.get(func.getFuncId().toString());
			} else {
				tvValue = "";
			}
			if (TextUtils.isEmpty(tvValue) || func.getType() == 16) {
			} else {

				tvValue = getShowValue(itemData, func, tvValue);
				if (!TextUtils.isEmpty(tvValue)) {
					LinearLayout ll_unit = (LinearLayout) View.inflate(this, R.layout.table_list_item_children_unit_new, null);
					TextView tv_name = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_name);
					TextView tv_value = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_value);
					tv_value.setTextColor(getResources().getColor(R.color.gray_normal));
					tv_name.setTextColor(getResources().getColor(R.color.gray_normal));
					tv_name.setText(func.getName());
					tv_value.setText(tvValue);
					if (func.getType() == 32 || func.getType() == 44
							|| func.getType() == 45 || func.getType() == 1
							|| func.getType() == 37 || func.getType() == 36
							|| func.getType() == 40 || func.getType() == 5
							|| func.getType() == 13 || func.getType() == 46
							|| (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5))) {
						tv_value.setTextSize(16);
						tv_value.setTextColor(Color.rgb(0, 0, 255));
						tv_value.getPaint().setUnderlineText(true);
						tv_value.setOnClickListener(TableListActivityNew.this);
						tv_value.setId(i);
						tv_value.setTag(func);
						if (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5)) {
							tv_value.setTextSize(14);
							PublicUtils.intentPhone(TableListActivityNew.this, tvValue, tv_value);
						} else {
							if(func.getType() == 46){
								tv_value.setTextSize(16);
								tv_value.setText("查看");
								tv_value.setOnClickListener(this);

							}else{
								tv_value.setTextSize(16);
								tv_value.setOnClickListener(TableListActivityNew.this);
							}

						}
					}
					ll_child.addView(ll_unit);
					isShowCount = true;
				}
			}
		}
		if (isShowCount) {
			ll_child.setVisibility(View.VISIBLE);
		} else {
			ll_child.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// v.getId() holds the row position set by the view builders. A Func tag means a cell link
		// was clicked; no tag means the action button.
		final Map<String, String> clickItem = dataList.get(v.getId());
		if (v.getTag() != null) {
			// An empty stored value only shows a toast. This check applies to every clickable cell
			// type.
			if (TextUtils.isEmpty(clickItem.get(((Func) v.getTag()).getFuncId().toString()))) {
				ToastOrder.makeText(this, setString(R.string.activity_after_18), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = null;
				int type = ((Func) v.getTag()).getType();
				// 查看图片
				if (type == 1 || type == 36 || type == 37 || type == 40 || type == 46) {
					intent = new Intent(this, ShowImageActivity.class);
					intent.putExtra("imageUrl", clickItem.get(((Func) v.getTag()).getFuncId().toString()));
					intent.putExtra("imageName", ((Func) v.getTag()).getName());
				} else if (type == 5) {// 显示表格
					// In linked mode the table viewer always gets menuType 3.
					int menutype = menuType;
					if (funcId != 0) {
						menutype = 3;
					}
					intent = new Intent(this, ShowTableActivity.class);
					intent.putExtra("menuType", menutype);
					intent.putExtra("tableId", ((Func) v.getTag()).getTableId());
					intent.putExtra("funcName", ((Func) v.getTag()).getName());
					intent.putExtra("tableJson", clickItem.get(((Func) v.getTag()).getFuncId().toString()));
				} else if (type == 13) {// 关联模块
					ELog.d("Open TableListActivity");
					intent = new Intent(this, TableListActivityNew.class);
					// The nested list reuses this activity's own bundle, so these keys, and the
					// zeroed linked-mode values, remain in it for later intents from this screen.
					bundle.putBoolean(TAG_IS_LINK, true);
					bundle.putInt("menuType", menuType);
					bundle.putInt("modType", modType);
					if (funcId != 0) {
						bundle.putInt("funcId", 0);
						bundle.putInt("planId", 0);
						bundle.putInt("wayId", 0);
						bundle.putInt("menuType", 3);
					}
					bundle.putInt("targetId", ((Func) v.getTag()).getMenuId());
					intent.putExtra("bundle", bundle);
					intent.putExtra("linkJson", clickItem.get(((Func) v.getTag()).getFuncId().toString()));

				} else if (type == 32) {// 播放录音
					String url = clickItem.get(((Func) v.getTag()).getFuncId().toString());
					intent = new Intent(this, RecordAuditionActivity.class);
					intent.putExtra("url", url);
					if (TextUtils.isEmpty(url)) {
						ToastOrder.makeText(this, setString(R.string.activity_after_19), Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (type == 44) {// 播放视频
					String url = clickItem.get(((Func) v.getTag()).getFuncId().toString());

					VideoReview vReview = new VideoReview(this);
					vReview.readAttachment(url);
				} else if (type == 45) {// 查看附件
					String url = clickItem.get(((Func) v.getTag()).getFuncId().toString());

					AttachmentReview aReview = new AttachmentReview(this);
					aReview.readAttachment(url);
				}
				if (intent != null) {
					startActivity(intent);
				}

			}

		} else {
			// In linked mode, editing is allowed only when isSearchModify is 2. Other values close
			// the screen.
			if (linkFunc != null && linkFunc.getIsSearchModify() != null && linkFunc.getIsSearchModify() != 2) {
				ToastOrder.makeText(this, setString(R.string.activity_after_17), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			Intent intent = new Intent(this, ChangeModuleFuncActivity.class);
			intent.putExtra("isNoWait", isNoWait);
			intent.putExtra("menuType2", menuType2);
			int targetid = targetId;
			int menutype = menuType;
			// In linked mode the edit screen targets linkFunc's menu with menuType 3. That branch
			// only runs when funcId is nonzero, which means initIntentData has already looked up
			// linkFunc.
			if (funcId != 0) {
				targetid = linkFunc.getMenuId();
				menutype = 3;
				bundle.putInt("planId", 0);
				bundle.putInt("wayId", 0);
				bundle.putBoolean("isLinkHistory", true);
			}
			bundle.putInt("menuType", menutype);
			bundle.putInt("targetId", targetid);
			bundle.putInt("modType", modType);
			bundle.putBoolean("isSqlLink", isSqlLink);
			bundle.putString("sqlLinkJson", sqlLinkJson);
			// parseInt throws if the row has no numeric taskid.
			bundle.putInt("taskId", Integer.parseInt(clickItem.get("taskid")));
			bundle.putString("status", clickItem.get("status"));
			bundle.putSerializable("module", module);
			bundle.putString("buttonName", getButtonName());
			bundle.putInt("is_store_expand", is_store_expand);
			SubmitDB submitDB = new SubmitDB(this);
			SubmitItemDB submitItemDB = new SubmitItemDB(this);
			ArrayList<String> orgString = new ArrayList<String>();
			// Before the edit screen opens, the row is written to SubmitDB and SubmitItemDB as an
			// unsubmitted (state 0) record, replacing any earlier one for the target. orgString is
			// filled with organisation strings, which are added to the bundle as "map".
			saveData(targetid, menutype, clickItem, submitDB, submitItemDB, orgString, false, 0, null);
			if (orgString != null && !orgString.isEmpty()) {
				bundle.putStringArrayList("map", orgString);
			}
			bundle.putInt("funcId", funcId);
			intent.putExtra("bundle", bundle);
			// The linked-mode edit is started for a result, with R.id.link_history_return as the
			// request code. onActivityResult then closes this screen unless that id comes back as
			// the result code.
			if (funcId != 0) {
				startActivityForResult(intent, R.id.link_history_return);
			} else {
				isFirst = 2;
				startActivity(intent);
			}
		}
	}

	/**
	 * Copies one row into a new Submit plus one SubmitItem per non-empty column, recursing for
	 * type-13 columns. With isLink true, submitParentId and linkItemFunc must refer to an existing
	 * parent. A null or empty saveItem still clears the target's unsubmitted data.
	 */
	public void saveData(int targetId, int menuType, Map<String, String> saveItem, SubmitDB submitDB, SubmitItemDB submitItemDB, ArrayList<String> orgString, boolean isLink, int submitParentId, Func linkItemFunc) {

		// Earlier unsubmitted data for the target is removed first, so only one state-0 submit
		// exists for it when the id is read back below.
		cleanCurrentNoSubmit(targetId);

		if (saveItem != null && !saveItem.isEmpty()) {
			Submit submit = new Submit();
			submit.setTargetid(targetId);
			submit.setTargetType(menuType);
			if (modType != 0) {
				submit.setModType(modType);
			}
			// patchid becomes the timestamp. For a linked child it is also the value stored in the
			// parent's type-13 item.
			if (!TextUtils.isEmpty(saveItem.get("patchid"))) {
				submit.setTimestamp(saveItem.get("patchid"));
				JLog.d(TAG, "PATCH_ID=========>" + saveItem.get("patchid"));
			}
			if (!TextUtils.isEmpty(saveItem.get("taskid"))) {
				submit.setDoubleId(Integer.valueOf(saveItem.get("taskid")));
			}
			if (linkFunc != null && linkFunc.getIsSearchModify() != null
					&& linkFunc.getIsSearchModify() == 2) {// 查询并修改 存在storeid
				submit.setStoreId(storeId);
			}
			JLog.d(TAG, "clickItem.get(\"taskid\")=========>" + saveItem.get("taskid"));
			submit.setState(0);
			// A linked child points to its parent through parentId. The parent also gets a type-13
			// item named after the link column, whose value is the child's timestamp.
			if (isLink) {
				submit.setParentId(submitParentId);
				Submit parentSubmit = submitDB.findSubmitById(submitParentId);
				SubmitItem submitItem = new SubmitItem();
				submitItem.setSubmitId(parentSubmit.getId());
				submitItem.setType(13);
				submitItem.setParamName(linkItemFunc.getFuncId().toString());
				submitItem.setParamValue(submit.getTimestamp());
				submitItem.setIsCacheFun(linkItemFunc.getIsCacheFun());
				submitItem.setTargetId(linkItemFunc.getTargetid() + "");
				submitItemDB.insertSubmitItem(submitItem, false);
			}
			submit.setMenuId(menuId);
			submit.setMenuType(menuType);
			submit.setMenuName(menuName);
			submitDB.insertSubmit(submit);
			// The new id is read back by target, menu type and state 0, which relies on the
			// cleanup above leaving just this record.
			int submitId = submitDB.selectSubmitIdNotCheckOut(null, null,
					null, targetId, menuType, 0);

			List<Func> funcs;
			// modType 6 uses the read-only double list. A link or linked mode uses every function
			// of the target. Otherwise the functions are filtered by the row's status.
			if (modType == 6) {
				funcs = new FuncDB(this)
						.findFuncListByDoubleReadOnly(targetId);
			} else {
				if (isLink || funcId != 0) {
					funcs = new FuncDB(this).findFuncListByTargetid(targetId, isSqlLink);
				} else {
					funcs = new FuncDB(this).findFuncListByTargetidReplash(targetId, saveItem.get("status"), isSqlLink);
				}
			}
			StringBuilder sb = new StringBuilder();

			for (Func func : funcs) {
				if (TextUtils.isEmpty(saveItem.get(func.getFuncId().toString()))) {
					continue;
				}
				// A link column's JSON is parsed to its first row, which is saved as a child
				// submit under this one. A null result from parseLinkJson leads only to cleanup.
				if (func.getType() == 13) {
					saveData(func.getMenuId(), menuType, parseLinkJson(saveItem.get(func.getFuncId().toString())), submitDB, submitItemDB, orgString, true, submitId, func);
					continue;
				}
				SubmitItem submitItem = new SubmitItem();
				submitItem.setSubmitId(submitId);
				submitItem.setType(func.getType());
				submitItem.setIsCacheFun(func.getIsCacheFun());
				submitItem.setTargetId(func.getTargetid() + "");
				// orgOption 3 marks this item as the store. An orgOption 4 item copies that store
				// item's param name into its note, which works only when the store column comes
				// earlier in funcs.
				if (func.getOrgOption() != null && func.getOrgOption() == 3) {
					submitItem.setNote("store");
				}
				if (func.getOrgOption() != null && func.getOrgOption() == 4) {
					SubmitItem storeItem = new SubmitItemDB(this).findSubmitItemByNote(submitId, "store");
					if (storeItem != null && !TextUtils.isEmpty(storeItem.getParamValue())) {
						submitItem.setNote(storeItem.getParamName());
					}
				}
				submitItem.setParamName(func.getFuncId().toString());
				// Type 35 values are a JSON array holding the value and then the note. If parsing
				// fails, the item is saved without a value.
				if (func.getType() == 35) {
					String json = saveItem.get(func.getFuncId().toString());
					JSONArray array;
					try {
						array = new JSONArray(json);
						submitItem.setParamValue(array.getString(0));
						submitItem.setNote(array.getString(1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					submitItem.setParamValue(saveItem.get(func.getFuncId().toString()));
				}
				submitItemDB.insertSubmitItem(submitItem, false);
				JLog.d(TAG, "submitItem=====ParamName-->" + submitItem.getParamName() + "<=====>ParamValue-->" + submitItem.getParamValue());

				// For types 15 and 29, the value "-1" means an extra "_other" item is saved from
				// the row's "<funcId>_other" key.
				if ((func.getType() == 15 || func.getType() == 29) && saveItem.get(func.getFuncId().toString()).equals("-1")) {
					SubmitItem submitItem_other = new SubmitItem();
					submitItem_other.setSubmitId(submitId);
					submitItem_other.setType(func.getType());
					submitItem_other.setParamName(func.getFuncId().toString() + "_other");
					submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString() + "_other"));
					submitItemDB.insertSubmitItem(submitItem_other, false);
				}
				// Each orgOption 1 column adds ";level:value". Example: targetId 12 and one such
				// column with orgLevel 2 and value "A" add "12;2:A" to orgString. Nested calls add
				// their own entries to the same list.
				if (func.getOrgOption() != null && func.getOrgOption() == 1) {
					sb.append(";").append(func.getOrgLevel()).append(":")
							.append(saveItem.get(func.getFuncId().toString()));
				}
				// Comparison columns store the row's compare_content in preferences, keyed by
				// "content_" plus the column's target id.
				if (func.getType() == 34 && !TextUtils.isEmpty(saveItem.get("compare_content"))) {
					// 比较输入框
					// 将比较值放入
					SharedPreferencesUtil.getInstance(this)
							.setCompareContent("content_" + func.getTargetid(), saveItem.get("compare_content"));

				}

			}

			if (sb != null && sb.length() > 1) {
				orgString.add(targetId + sb.toString());
			}
		}

	}

	/**
	 * Returns the first row of a search-result JSON, or null when there are no rows or parsing
	 * fails. Unlike parseJson, it leaves paging untouched.
	 */
	public Map<String, String> parseLinkJson(String linkJson) {
		List<Map<String, String>> linkItemList;
		try {
			linkItemList = new ReplenishParse().parseSearchResult(linkJson).getResultList();
			if (linkItemList != null && !linkItemList.isEmpty()) {
				return linkItemList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is handled the same way: any result other than
		// R.id.link_history_return closes this screen.
		if (resultCode != R.id.link_history_return) {
			finish();
		}
	}

	/**
	 * 清除当前项定代办中未提交的数据
	 */
	public void cleanCurrentNoSubmit(Integer targetId) {
		SubmitItemDB submitItemDB = new SubmitItemDB(this);
		SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(this);
		SubmitDB submitDB = new SubmitDB(this);
		// 清空当前签收的事件所有未提交数据（本地） 在清空下级所有数据
		List<Submit> notSubmit = new SubmitDB(this).findAllSubmitDataByStateAndTargetId(0, targetId);
		// Each unsubmitted submit is removed with its temporary items, photo files, recordings and
		// items. The file paths are read from the items, so the files are deleted before
		// deleteSubmitItemBySubmitId runs.
		if (!notSubmit.isEmpty()) {
			for (int i = 0; i < notSubmit.size(); i++) {
				int id = notSubmit.get(i).getId();
				submitDB.deleteSubmitById(id);
				submitItemTempDB.deleteSubmitItemBySubmitId(id);
				List<SubmitItem> itemList = submitItemDB.findPhotoSubmitItemBySubmitId(id);
				if (!itemList.isEmpty()) {
					for (int k = 0; k < itemList.size(); k++) {
						// Photo values are file names relative to Constants.SDCARD_PATH. Missing
						// files are skipped.
						String tempPath = Constants.SDCARD_PATH + itemList.get(k).getParamValue();
						File tempFile = new File(tempPath);

						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
				}
				// This loads every type-32 item and keeps only those whose submitId matches the
				// current submit, then deletes their recordings under Constants.RECORD_PATH.
				List<SubmitItem> recordItemList = new SubmitItemDB(this).findSubmitItemByType(32);
				if (!recordItemList.isEmpty()) {
					for (int k = 0; k < recordItemList.size(); k++) {
						if (recordItemList.get(k).getSubmitId() != id) {
							continue;
						}
						String tempPath = Constants.RECORD_PATH + recordItemList.get(k).getParamValue();
						File tempFile = new File(tempPath);
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
				}
				submitItemDB.deleteSubmitItemBySubmitId(id);

				// Children are found by parentId after the parent row is deleted. Each is cleared
				// by its target id, which removes every unsubmitted submit of that target.
				List<Submit> linkSubmit = new SubmitDB(this).findSubmitByParentId(id);
				if (!linkSubmit.isEmpty()) {
					for (int j = 0; j < linkSubmit.size(); j++) {
						cleanCurrentNoSubmit(linkSubmit.get(j).getTargetid());
					}
				}
			}
		}
	}

	/**
	 * Cached in each group row's tag. tvs has one cell per visible column, plus the status cell in
	 * normal mode.
	 */
	public class GroupViewHodler {
		public TextView[] tvs;

		public ImageView iv_isExpanded;
	}

	// 对齐方式转换为Gravity
	private int getGravity(int align) {
		// Alignment 0 and 1 give left, 2 gives right and 3 gives center. Any other value stays
		// left.
		int gravity = Gravity.LEFT;
		switch (align) {
			case 1:
				gravity = Gravity.LEFT;
				break;
			case 3:
				gravity = Gravity.CENTER;
				break;
			case 2:
				gravity = Gravity.RIGHT;
				break;
			case 0:
				gravity = Gravity.LEFT;
				break;
		}
		return gravity;
	}

	private String setString(final int resId) {
		return getResources().getString(resId);
	}

}
