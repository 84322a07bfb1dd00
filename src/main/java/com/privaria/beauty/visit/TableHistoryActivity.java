/*
 * Shows a paged, expandable list of one store's earlier table submissions, fetched from the
 * server, with one row per date, and lets the user view or re-edit an entry. Values read from the
 * bundle in initTitle feed the search parameters and the permission checks. The Func's
 * isSearchModify value decides whether a row expands into a modify button. Tapping the underlined
 * text opens that row's table JSON in ShowTableActivity. Tapping modify replaces the pending local
 * submission with one holding that JSON, then hands the bundle to CompDialog and closes; the back
 * key deletes the submission whose id is held in submitId.
 */
package com.privaria.beauty.visit;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.comp.CompDialog;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.list.activity.AbsSearchListActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import java.util.HashMap;
import java.util.List;

public class TableHistoryActivity extends AbsSearchListActivity {

	/**
	 * These ids are filled from the launching bundle in initTitle and stay 0 (menuName null) when
	 * the bundle is missing or empty.
	 */
	private int funcId;
	private int storeId;
	/**
	 * Looked up by funcId; when it is null, the permission checks in getCurChildrenCount and
	 * onClick are skipped.
	 */
	private Func func;
	/**
	 * Id of the unsubmitted record found when modify is tapped; it stays 0 until saveTableData
	 * runs, and it is the id that cleanDataMethodByNoSubmit deletes.
	 */
	private int submitId;
	private int menuId;
	private String menuName;

	@Override
	protected void init() {
		super.init();
		ImageView imgQuery = (ImageView) findViewById(R.id.img_query);
		// The icon's parent is hidden, not only the icon, so the whole tappable area goes away
		// together with its listener.
		ViewGroup queryIconContainer = ((ViewGroup) imgQuery.getParent());

		// 隐藏查询按钮
		queryIconContainer.setVisibility(View.GONE);
		// 不用跳转逻辑
		queryIconContainer.setOnClickListener(null);
	}

	@Override
	public void initBase() {
		super.initBase();
		addPaging();
	}

	@Override
	protected void initTitle(List<Func> viewCoum, LinearLayout ll_title) {
		// 日期
		TextView tv_title_1 = (TextView) View.inflate(this,
				R.layout.table_list_item_unit, null);
		// The widths of 120 and 180 dp match the cells built in getCurGroupView, so the header and
		// row columns line up.
		tv_title_1.setLayoutParams(new LayoutParams(PublicUtils.convertDIP2PX(
				this, 120), LayoutParams.WRAP_CONTENT));
		tv_title_1.setText("日期");
		tv_title_1.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		tv_title_1.setTextSize(18);

		ll_title.addView(tv_title_1);

		// 数据
		TextView tv_title_2 = (TextView) View.inflate(this,
				R.layout.table_list_item_unit, null);
		tv_title_2.setLayoutParams(new LayoutParams(PublicUtils.convertDIP2PX(
				this, 180), LayoutParams.WRAP_CONTENT));
		tv_title_2.setText("数据");
		tv_title_2.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		tv_title_2.setTextSize(18);

		ll_title.addView(tv_title_2);

		// Reading the bundle here fills the ids that getSearchParams and both click paths rely on.
		if (!(bundle == null || bundle.isEmpty())) {
			funcId = bundle.getInt("funcId");
			storeId = bundle.getInt("storeId");
			menuId = bundle.getInt("menuId");
			menuName = bundle.getString("menuName");
			func = new VisitFuncDB(this).findFuncByFuncId(funcId);
		}

		// This value 3 is reused as the ShowTableActivity extra, the targetType passed to
		// CompDialog, and both the target and menu type of the saved Submit.
		menuType = 3;
	}

	@Override
	protected List getDataListOnThread(String json) throws Exception {
		ReplenishSearchResult searchResult = new ReplenishParse()
				.parseStoreTableResult(json);

		return searchResult.getResultList();
	}

	@Override
	protected String getSearchUrl() {
		return UrlInfo.getUrlTableOldDataInfo(this);
	}

	@Override
	protected HashMap<String, String> getSearchParams() {
		HashMap<String, String> searchParams = new HashMap<String, String>();
		// targetId and modType come from the base class; each id is sent as its decimal string, so
		// a funcId of 12 becomes "12".
		searchParams.put("taskid", String.valueOf(targetId));
		searchParams.put("ctrlid", String.valueOf(funcId));
		searchParams.put("storeid", String.valueOf(storeId));
		return searchParams;
	}

	@Override
	protected int getCurChildrenCount(int groupPosition) {
		// An isSearchModify of 2 gives each group one child, the modify button, and 1 gives none,
		// so the list is view-only. A 0 shows a no-permission toast and closes the screen; a null
		// Func or a null value also yields no children.
		if (func != null && func.getIsSearchModify() != null) {
			if (func.getIsSearchModify() == 2) {
				return 1;
			} else if (func.getIsSearchModify() == 1) {
				return 0;
			} else if (func.getIsSearchModify() == 0) {
				ToastOrder.makeText(this, "您没有权限查看数据!", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		return 0;
	}

	@Override
	protected View getCurGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Each entry is a string map: "date" fills the first column, and "tab" holds the table
		// JSON that is shown or re-edited.
		HashMap<String, String> itemData = (HashMap<String, String>) dataList
				.get(groupPosition);

		// Cells are built only when no recycled row is given; later calls reach them through the
		// holder tag, so every field is set again below.
		if (convertView == null) {

			convertView = (LinearLayout) View.inflate(this,
					R.layout.table_list_item, null);

			GroupViewHodler holder = new GroupViewHodler();

			holder.iv_isExpanded = (ImageView) convertView
					.findViewById(R.id.iv_table_list_item_isExpanded);

			holder.tv_time = (TextView) View.inflate(this,
					R.layout.replenish_list_item_unit, null);
			holder.tv_time.setLayoutParams(new LayoutParams(PublicUtils
					.convertDIP2PX(this, 120), LayoutParams.WRAP_CONTENT));
			((ViewGroup) convertView).addView(holder.tv_time);

			holder.tv_data = (TextView) View.inflate(this,
					R.layout.replenish_list_item_unit, null);
			holder.tv_data.setLayoutParams(new LayoutParams(PublicUtils
					.convertDIP2PX(this, 180), LayoutParams.WRAP_CONTENT));
			((ViewGroup) convertView).addView(holder.tv_data);

			convertView.setTag(holder);
		}

		GroupViewHodler holder = (GroupViewHodler) convertView.getTag();

		holder.tv_time.setText(itemData.get("date"));

		holder.tv_data.setText("查看历史数据");
		holder.tv_data.setOnClickListener(this);
		holder.tv_data.setTextSize(16);
		holder.tv_data.setTextColor(Color.rgb(0, 0, 0xff));
		holder.tv_data.getPaint().setUnderlineText(true);
		// This JSON tag is what lets onClick tell the link apart from the modify button, which has
		// no tag.
		holder.tv_data.setTag(itemData.get("tab"));

		if (isExpanded) {
			holder.iv_isExpanded.setImageResource(R.drawable.icon_reduce);
		} else {
			holder.iv_isExpanded.setImageResource(R.drawable.icon_plus);
		}

		return convertView;
	}

	@Override
	protected View getCurChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A fresh child view is inflated on every call, and convertView is not reused.
		RelativeLayout view = (RelativeLayout) View.inflate(this,
				R.layout.table_list_item_children, null);
		view.findViewById(R.id.ll_table_list_item_children).setVisibility(
				View.GONE);

		Button bt_do = (Button) view
				.findViewById(R.id.bt_table_list_item_children_do);
		bt_do.setVisibility(View.VISIBLE);
		bt_do.setText("修 改");
		bt_do.setOnClickListener(this);
		// The button id is overwritten with the group position so onClick can find its row in
		// dataList; the third group's button, for example, gets id 2.
		bt_do.setId(groupPosition);

		return view;
	}

	@Override
	public void onClick(View v) {

		// 无 tag 的是修改按钮,有 tag 的是查看历史数据
		if (TextUtils.isEmpty((String) v.getTag())) {
			if (func != null && func.getIsSearchModify() != null) {
				// Only isSearchModify 2 may modify; any other value shows a toast and closes. With
				// a null Func or value the check is skipped.
				if (func.getIsSearchModify() != 2) {
					ToastOrder.makeText(this, "您没有权限修改数据!", Toast.LENGTH_LONG)
							.show();
					finish();
					return;
				}
			}
			// 取出数据
			HashMap<String, String> itemData = (HashMap<String, String>) dataList
					.get(v.getId());
			String tableJson = itemData.get("tab");
			String patchId = itemData.get("patchid");

			// The local record is written first; the bundle then gains targetType and
			// isTableHistory before it goes to CompDialog, and the screen closes.
			saveTableData(tableJson, patchId);
			bundle.putInt("targetType", menuType);
			bundle.putBoolean("isTableHistory", true);
			CompDialog comp = new CompDialog(this, func, bundle);
			comp.getObject();
			finish();
		} else {
			Intent intent = new Intent(TableHistoryActivity.this,
					ShowTableActivity.class);
			intent.putExtra("menuType", menuType);
			intent.putExtra("tableId", func.getTableId());
			intent.putExtra("funcName", func.getName());
			intent.putExtra("tableJson", (String) v.getTag());
			startActivity(intent);
		}

		// This runs on both paths, including after finish() on the modify path.
		super.onClick(v);
	}

	private void saveTableData(String tableJson, String patchId) {
		// Finds the not-yet-checked-out submission for the same plan, way, store, target and menu
		// type, so it and its temp items are deleted before the new record goes in.
		submitId = new SubmitDB(this).selectSubmitIdNotCheckOut(bundle.getInt("planId"),
				bundle.getInt("wayId"), storeId, targetId, menuType, 0);
		cleanDataMethodByNoSubmit();
		Submit submit = new Submit();
		submit.setTargetid(targetId);
		submit.setTargetType(menuType);
		submit.setStoreId(storeId);
		submit.setPlanId(bundle.getInt("planId"));
		submit.setWayId(bundle.getInt("wayId"));
		// The history row's patchid is stored as the submission timestamp.
		submit.setTimestamp(patchId);
		submit.setState(0);
		if (this.modType != 0) {
			submit.setModType(modType);
		}

		submit.setMenuId(menuId);
		submit.setMenuType(menuType);
		submit.setMenuName(menuName);

		new SubmitDB(this).insertSubmit(submit);

		// The id is queried again with the same key to get the row just inserted, because the
		// return of insertSubmit is not used.
		int newSubmitId = new SubmitDB(this).selectSubmitIdNotCheckOut(bundle.getInt("planId"),
				bundle.getInt("wayId"), storeId, targetId, menuType, 0);
		// 插入 SubmitItem 表
		SubmitItem submitItem = new SubmitItem();
		submitItem.setSubmitId(newSubmitId);
		// A type-5 item stores the whole table JSON as its value under the Func's id as the
		// parameter name.
		submitItem.setType(5);
		submitItem.setTargetId("" + func.getTargetid());
		submitItem.setParamName(func.getFuncId().toString());
		submitItem.setParamValue(tableJson);
		submitItem.setIsCacheFun(func.getIsCacheFun());

		new SubmitItemTempDB(this).insertSubmitItem(submitItem);
	}

	private void cleanDataMethodByNoSubmit() {
		// 删除数据库中的数据
		new SubmitDB(this).deleteSubmitById(submitId);
		new SubmitItemTempDB(this).deleteTempSubmitItem(submitId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Before closing, Back deletes the submission in submitId; if modify was never tapped,
			// that id is still 0.
			cleanDataMethodByNoSubmit();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class GroupViewHodler {
		// 是否展开标记
		public ImageView iv_isExpanded;

		public TextView tv_time;

		public TextView tv_data;

	}
}
