/*
 * Lists earlier nearby-visit records for one store and task in a table, with row buttons to
 * modify, audit or copy a record. Intent extras give the store, target, mode type and patch id;
 * these set the query parameters, the title and which buttons show. Clicking modify/audit or copy
 * turns the row's field map into a fresh local Submit with its SubmitItem rows through saveData.
 * It then opens the edit screen with the same bundle, broadcasts BROADCAST_ACTION_NEARBY_COPY and
 * finishes. The copy path sets isCopy first, because saveData reads it to choose the timestamp and
 * the field list.
 */
package com.privaria.beauty.nearbyVisit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.ChangeModuleFuncActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.list.activity.TableListActivity;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.SharedPreferencesUtilForNearby;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 历史数据清单页面
 *
 */
public class NearbyVisitHistoryActivity extends TableListActivity {

	private int storeId;
	/**
	 * Mode selector used throughout: 7 is modify, 4 is audit, and any other value is view-only.
	 */
	private int type;
	private String patchId;
	/**
	 * Set to true only by copy() just before it calls saveData; saveData reads it to pick a new
	 * timestamp and the nearby field list.
	 */
	boolean isCopy = false;

	@Override
	protected void init() {
		super.init();
		queryIconContainer.setVisibility(View.GONE); // 历史页面不显示搜索的按钮
	}

	@Override
	public void initIntentData() {
		// The same bundle object is kept and later extended with extra keys, then forwarded to the
		// next screen by update() and copy().
		bundle = getIntent().getBundleExtra("bundle");
		storeId = bundle.getInt("storeId");
		targetId = bundle.getInt("targetId");
		type = bundle.getInt("type");
		patchId = bundle.getString("patchId");
	}

	@Override
	protected String titleName() {
		return type == 7 ? "修改" : (type == 4 ? "审核" : super.titleName());
	}

	@Override
	protected HashMap<String, String> getSearchParams() {
		HashMap<String, String> searchParams = new HashMap<String, String>();
		searchParams.put("taskid", String.valueOf(targetId));
		// Data status "0" marks local data, so the query filters by store id; any other status,
		// null included, filters by patch id instead.
		if ("0".equals(SharedPreferencesUtilForNearby.getInstance(this).getNearbyDataStatus(String.valueOf(targetId)))) {
			searchParams.put("storeid", String.valueOf(storeId));
		}else{
			searchParams.put("patchid", patchId);
		}		
		searchParams.put("type", String.valueOf(type));
		searchParams.put("nearby", "1");
		JLog.d(TAG, "searchParams:" + searchParams.toString());
		return searchParams;
	}

	@Override
	protected void initTitle(List<Func> viewCoum, LinearLayout ll_title) {
		unViewCoum = new FuncDB(this).findFuncListReplenish(targetId, 0, null, null);
		// With no configured columns the screen shows a toast and closes; the return stops the
		// header from being built on an empty list.
		if (viewCoum == null || viewCoum.isEmpty()) {
			ToastOrder.makeText(this, "未配置列,请联系管理员!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.viewCoum = viewCoum;
		// Default width for every column whose own colWidth is null or 0.
		unitViewWidth = computeViewWidth(viewCoum.size(), null);

		// 添加状态的表头
		TextView tv_title_1 = (TextView) View.inflate(this, R.layout.table_list_item_unit, null);
		tv_title_1.setGravity(Gravity.CENTER);
		tv_title_1.setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(this, 62),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_title_1.setText("状态");
		tv_title_1.setTextColor(Color.rgb(255, 255, 255));
		tv_title_1.setTextSize(18);
		ll_title.addView(tv_title_1);

		for (Func func : viewCoum) {
			TextView tv_title = (TextView) View.inflate(this, R.layout.table_list_item_unit, null);
			// A configured colWidth of 120 gives a width of 120; null or 0 falls back to
			// unitViewWidth.
			int width = (func.getColWidth() == null || func.getColWidth() == 0) ? unitViewWidth : func.getColWidth();
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv_title.setText(func.getName());
			tv_title.setTextColor(Color.rgb(255, 255, 255));
			tv_title.setTextSize(18);
			ll_title.addView(tv_title);
		}

		btName = getButtonName();
	}
	
	@Override
	public String getButtonName() {
		return type == 7 ? "修改" : (type == 4 ? "审核" : "上报");
	}

	@Override
	public void btnControl(View parentView, int groupPosition, final BtnBo bo) {
		Button bt_do = (Button) parentView.findViewById(R.id.bt_table_list_item_children_do);
		Button bt_copy = (Button) parentView.findViewById(R.id.bt_table_list_item_children_copy);

		bt_do.setText(getButtonName());
		bt_copy.setText("复制");

		bt_do.setTag(bo);
		bt_copy.setTag(bo);

		bt_do.setOnClickListener(this);
		bt_copy.setOnClickListener(this);
		// The action button shows only in modify and audit modes, while the copy button depends
		// only on isShowCopyBtn in every mode.
		if (type == 7) {// 修改
			bt_do.setVisibility(View.VISIBLE);
			if (isShowCopyBtn()) {
				bt_copy.setVisibility(View.VISIBLE);
			} else
				bt_copy.setVisibility(View.GONE);
		} else if (type == 4) {// 审核
			bt_do.setVisibility(View.VISIBLE);
			if (isShowCopyBtn()) {
				bt_copy.setVisibility(View.VISIBLE);
			} else
				bt_copy.setVisibility(View.GONE);
		} else {// 查看
			bt_do.setVisibility(View.GONE);
			if (isShowCopyBtn()) {
				bt_copy.setVisibility(View.VISIBLE);
			} else
				bt_copy.setVisibility(View.GONE);
		}
	}

	private boolean isShowCopyBtn() {
		// 当isDataCpy 为1 ，并且dataStus 为“0” 本地数据时才可以复制数据
		String isCopy = SharedPreferencesUtilForNearby.getInstance(this).getNearbyIsDataCpy(String.valueOf(targetId));
		String datastus = SharedPreferencesUtilForNearby.getInstance(this).getNearbyDataStatus(String.valueOf(targetId));
		// A null or any other string for either preference hides the copy button.
		return ("1".equals(isCopy) && "0".equals(datastus))?true:false;
	}

	@Override
	public void onClick(View v) {
		// Both buttons carry the row's BtnBo as their tag, set in btnControl.
		if (v.getId() == R.id.bt_table_list_item_children_do) { // 修改,审核
			update((BtnBo) v.getTag());
		} else if (v.getId() == R.id.bt_table_list_item_children_copy) { // 复制
			copy((BtnBo) v.getTag());
		} else {
			super.onClick(v);
		}
	}

	// 修改，审核
	private void update(BtnBo bo) {

		Intent intent = new Intent(NearbyVisitHistoryActivity.this, ChangeModuleFuncActivity.class);
		intent.putExtra("isNoWait", isNoWait);
		bundle.putInt("menuType", 7);
		bundle.putInt("targetId", targetId);
		// menuType is always 7, whatever the list mode; a non-numeric taskid makes parseInt throw.
		bundle.putInt("taskId", Integer.parseInt(bo.getTaskid()));
		bundle.putString("status", bo.getStatus());
		bundle.putString("buttonName", getButtonName());

		SubmitDB submitDB = new SubmitDB(this);
		SubmitItemDB submitItemDB = new SubmitItemDB(this);
		ArrayList<String> orgString = new ArrayList<String>();
		// Writes the row into local Submit records before the next screen starts; the org strings
		// collected there are forwarded under "map" only when at least one was produced.
		saveData(targetId, 7, bo.getItemData(), submitDB, submitItemDB, orgString, false, 0, null);
		if (orgString != null && !orgString.isEmpty()) {
			bundle.putStringArrayList("map", orgString);
		}
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		
		sendBroadcast(new Intent("BROADCAST_ACTION_NEARBY_COPY"));
		finish();
	}

	// 复制
	private void copy(BtnBo bo) {
		// Must be set before saveData below, which reads it.
		isCopy = true;
		Intent intent = new Intent(NearbyVisitHistoryActivity.this, NearbyVisitFuncActivity.class);
		intent.putExtra("isNoWait", isNoWait);
		bundle.putInt("menuType", 7);
		bundle.putInt("targetId", targetId);
		bundle.putInt("taskId", Integer.parseInt(bo.getTaskid()));
		// The copy is forced to status "0" and opens NearbyVisitFuncActivity rather than the
		// modify screen.
		bundle.putString("status", "0");
		bundle.putString("buttonName", getButtonName());

		SubmitDB submitDB = new SubmitDB(this);
		SubmitItemDB submitItemDB = new SubmitItemDB(this);
		ArrayList<String> orgString = new ArrayList<String>();
		saveData(targetId, 7, bo.getItemData(), submitDB, submitItemDB, orgString, false, 0, null);
		if (orgString != null && !orgString.isEmpty()) {
			bundle.putStringArrayList("map", orgString);
		}
		intent.putExtra("bundle", bundle);
		startActivity(intent);

		sendBroadcast(new Intent("BROADCAST_ACTION_NEARBY_COPY"));
		finish();
	}

	@Override
	public void saveData(int targetId, int menuType, Map<String, String> saveItem, SubmitDB submitDB,
			SubmitItemDB submitItemDB, ArrayList<String> orgString, boolean isLink, int submitParentId,
			Func linkItemFunc) {

		// 清理当前非提交的
		cleanCurrentNoSubmit(targetId);
		// 数据为空则直接返回

		if (saveItem == null || saveItem.isEmpty()) {
			return;
		}
		// 初始化submit
		Submit submit = new Submit();
		submit.setTargetid(targetId);
		submit.setTargetType(menuType);
		// 复制时用当前时间作为时间戳，否则用patchId
		String patchId = saveItem.get("patchid");
		// The timestamp stays unset when patchid is empty; a copy gets the current millis so it
		// has its own batch identity.
		if(!TextUtils.isEmpty(patchId)){
			
			if(isCopy){
				submit.setTimestamp(String.valueOf(System.currentTimeMillis()));
			}else{
				submit.setTimestamp(patchId);
			}
		}
		String taskId = saveItem.get("taskid");// 复访的id
		if (!TextUtils.isEmpty(taskId)) {
			// Integer.valueOf throws on a non-numeric taskid.
			submit.setDoubleId(Integer.valueOf(taskId));
		}
		submit.setStoreId(storeId);
		submit.setState(0);
		// For a linked module, the parent submit gets a type-13 item whose value is this child's
		// timestamp, which ties parent to child.
		if (isLink) {
			submit.setParentId(submitParentId);

			// 设置新的数据到关联项
			Submit parentSubmit = submitDB.findSubmitById(submitParentId);
			SubmitItem submitItem = new SubmitItem();
			submitItem.setSubmitId(parentSubmit.getId());
			submitItem.setType(13);
			submitItem.setParamName(linkItemFunc.getFuncId().toString());
			submitItem.setParamValue(submit.getTimestamp());
			submitItem.setIsCacheFun(linkItemFunc.getIsCacheFun());
			submitItem.setTargetId("" + linkItemFunc.getTargetid());

			submitItemDB.insertSubmitItem(submitItem);
		}
		submit.setMenuId(menuId);
		submit.setMenuType(menuType);
		submit.setMenuName(menuName);
		submitDB.insertSubmit(submit);
		// The new id comes from a lookup on target id, menu type and state 0, the values just
		// written, not from the insert.
		int submitId = submitDB.selectSubmitIdNotCheckOut(null, null, null, targetId, menuType, 0);

		// 取到当前module下面的所有控件
		List<Func> funcs;
		// Copy uses the nearby field list with status "0"; otherwise fields are chosen by the
		// row's status.
		if(isCopy){
			funcs = new FuncDB(NearbyVisitHistoryActivity.this).findNearbyFuncList(
					targetId, "0");
		}else{
			funcs = new FuncDB(NearbyVisitHistoryActivity.this).findFuncListByTargetidReplash(targetId,
					saveItem.get("status"), isSqlLink);
		}
		
		StringBuilder sb = new StringBuilder(); // 存储管辖区域
		for (Func func : funcs) {
			// Types 1, 37, 40, 36 and 16 are never stored, and type 2 is also skipped when
			// copying.
			if (func.getType() != 1 && 
					func.getType() != 37 &&
					func.getType() != 40 &&
					func.getType() != 36 &&
					func.getType() != 16 &&
					(!isCopy||(isCopy && func.getType() != 2))) {
				// Fields with no value in the row produce no item.
				if (TextUtils.isEmpty(saveItem.get(func.getFuncId().toString()))) {// 判断是否有值
					continue;
				}
				if (func.getType() == 13) { // 如果是关联
					// A type-13 value is link JSON; it is parsed to a map and saved recursively
					// under the field's menu id, with this submit as parent and the same orgString
					// list shared.
					saveData(func.getMenuId(), menuType,
							parseLinkJson(saveItem.get(func.getFuncId().toString())), submitDB, submitItemDB,
							orgString, true, submitId, func);
					continue;
				}

				SubmitItem submitItem = new SubmitItem();
				submitItem.setSubmitId(submitId);
				submitItem.setType(func.getType());
				submitItem.setIsCacheFun(func.getIsCacheFun());
				submitItem.setTargetId("" + func.getTargetid());

				// 如果是门店
				if (func.getOrgOption() != null && func.getOrgOption() == 3) {
					submitItem.setNote("store");
				}
				// 如果是关联门店
				if (func.getOrgOption() != null && func.getOrgOption() == 4) {
					// Finds only a store item already inserted for this submit, so the result
					// depends on the store field coming earlier in funcs.
					SubmitItemDB db = new SubmitItemDB(this);
					SubmitItem item = db.findSubmitItemByNote(submitId, "store");
					if (item != null && !TextUtils.isEmpty(item.getParamValue())) {
						submitItem.setNote(item.getParamName());
					}
				}

				submitItem.setParamName(func.getFuncId().toString());

				// The value is a JSON array like ["12","abc"], giving paramValue "12" and note
				// "abc"; on a parse error the trace is printed and the item is still inserted.
				if (func.getType() == 35) {// 判断如果是组合控件，拆分成两个内容包含
					String json = saveItem.get(func.getFuncId().toString());
					try {
						JSONArray array = new JSONArray(json);
						submitItem.setParamValue(array.getString(0));
						submitItem.setNote(array.getString(1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else { // 非组合控件
					submitItem.setParamValue(saveItem.get(func.getFuncId().toString()));
				}
				submitItemDB.insertSubmitItem(submitItem);

				// For types 15 and 29 the value "-1" means "other", so the free text under key
				// funcId_other is stored as a second item.
				if ((func.getType() == 15 || func.getType() == 29)
						&& saveItem.get(func.getFuncId().toString()).equals("-1")) {
					SubmitItem submitItem_other = new SubmitItem();
					submitItem_other.setSubmitId(submitId);
					submitItem_other.setType(func.getType());
					submitItem_other.setTargetId("" + func.getTargetid());
					submitItem_other.setParamName(func.getFuncId().toString() + "_other");
					submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString() + "_other"));
					submitItemDB.insertSubmitItem(submitItem_other);
				}

				// Org level 2 with value 35 appends ";2:35".
				if (func.getOrgOption() != null && func.getOrgOption() == 1) {
					sb.append(";").append(func.getOrgLevel()).append(":")
							.append(saveItem.get(func.getFuncId().toString()));
				}

				// 比较点控件存储比较内容
				if (func.getType() == 34) {
					// 获取比较内容
					if (!TextUtils.isEmpty(saveItem.get("compare_content"))) {
						String compareContent = saveItem.get("compare_content");
						SharedPreferencesUtil.getInstance(this).setCompareContent("content_" + func.getTargetid(), compareContent);
					}
				}

			}
		}
		// A length over 1 means at least one segment; target 8 with ";2:35" adds "8;2:35".
		if (sb != null && sb.length() > 1) {
			orgString.add(targetId + sb.toString());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only storeId and type are kept across recreation; onRestoreInstanceState reads them back
		// under the same keys.
		outState.putInt("storeId", storeId);
		outState.putInt("type", type);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		storeId = savedInstanceState.getInt("storeId");
		type = savedInstanceState.getInt("type");
	}

}
