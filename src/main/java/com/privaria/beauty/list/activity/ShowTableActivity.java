/*
 * Shows a read-only table on screen from a title, a target id and a JSON string of rows passed in
 * the launching intent. onCreate reads these extras and passes them to getTableView. getTableView
 * loads the column definitions from FuncDB, parses the JSON into one map per row, and has
 * getTableContent turn each row and column pair into display text before PreviewTable builds the
 * view. Cell text comes from the dictionary, store, user or org tables, depending on each column's
 * type and org option.
 */
package com.privaria.beauty.list.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.comp.PreviewTable;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.parser.TableParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowTableActivity extends AbsBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_table);
		initBase();
		Integer menuType = getIntent().getIntExtra("menuType", 0);
		// A missing tableId extra gives 0, which is still used as the target id for the column
		// lookup.
		Integer tableId = getIntent().getIntExtra("tableId", 0);
		String funcName = getIntent().getStringExtra("funcName");
		String jsonStr = getIntent().getStringExtra("tableJson");
		LinearLayout ll_table_view = (LinearLayout) findViewById(R.id.ll_show_table);
		TextView tv_name = (TextView) findViewById(R.id.tv_show_table_name);
		tv_name.setText(funcName);
		getTableView(ll_table_view, funcName, tableId, menuType, jsonStr);
	}

	protected void getTableView(LinearLayout ll_table_view, String funcName,
			Integer id, Integer menuType, String jsonValue) {
		List<Func> funcTableList = new FuncDB(this)
				.findFuncListContainHiddenByTargetid(id);
		List<HashMap<String, String>> tableList = getTableList(jsonValue);
		// Cells are added row by row, so with 2 rows and 3 columns row 0's cells come first;
		// PreviewTable is also given the row count.
		List<String> contentList = getTableContent(tableList, funcTableList);
		View tableView = new PreviewTable(this, tableList.size(), contentList,
				funcTableList).getObject();
		ll_table_view.addView(tableView);
	}

	private List<String> getTableContent(
			List<HashMap<String, String>> tablelist, List<Func> funcTableList) {
		List<String> sList = new ArrayList<String>();
		for (int i = 0; i < tablelist.size(); i++) {
			HashMap<String, String> table = tablelist.get(i);
			for (int j = 0; j < funcTableList.size(); j++) {
				Func func = funcTableList.get(j);
				// Each row map is keyed by the column's funcId as a string, and a missing or empty
				// value becomes an empty cell.
				String did = table.get("" + func.getFuncId());
				if (TextUtils.isEmpty(did)) {
					sList.add("");
				} else if (func.getType() == 34 // 纯文本，原样显示
						|| func.getType() == 20
						|| func.getType() == 21
						|| func.getType() == 1
						|| func.getType() == 37
						|| func.getType() == 36
						|| func.getType() == 40
						|| func.getType() == 3
						|| func.getType() == 11
						|| func.getType() == 10
						|| (func.getType() == 14 && (func
								.getDefaultType() != null && func
								.getDefaultType() != 99))) {
					// These column types are shown as stored; type 14 only qualifies when
					// defaultType is set and is not 99.
					sList.add(did);
				} else if (func.getType() == 15 // 显示字典对象文本信息
						|| func.getType() == 29) {
					// A stored value of "-1" means the other choice, whose text is read from the
					// key funcId plus "_other", for example "12_other".
					if (table.get("" + func.getFuncId()).equals("-1")) {
						sList.add(table.get(func.getFuncId() + "_other"));
					} else {
						if (TextUtils.isEmpty(did)) {
							sList.add("");
						} else {
							String tableName = func.getDictTable();
							String dataId = func.getDictDataId();
							Dictionary dic = new DictDB(this).findDictListByTable(tableName, dataId, did);
							// Shows the matched dictionary entry's ctrlCol, or an empty cell when
							// no entry matches.
							sList.add(dic != null ? dic.getCtrlCol() : "");
						}
					}
				} else if (func.getOrgOption() == null || func.getOrgOption() == 4) { // 显示字典中的指定字段信息
					String tableName = func.getDictTable(); // 字典表
					String dataId = func.getDictDataId(); // 值字段
					if (!TextUtils.isEmpty(did)) {
						String rc = new DictDB(this).findDictMultiChoiceValueStr(
								did, dataId, tableName);
						sList.add(rc);
					} else {
						sList.add("");
					}
				} else if (func.getOrgOption() == 3) {
					// Option 3 shows the names of the stores found for the stored value.
					List<OrgStore> orgStoreList = new OrgStoreDB(this)
							.findOrgListByStoreId(did);
					StringBuffer sb = new StringBuffer();
					for (int k = 0; k < orgStoreList.size(); k++) {
						sb.append(",").append(orgStoreList.get(k).getStoreName());
					}
					// substring(1) drops the leading comma, so ",A,B" becomes "A,B"; with no match
					// the raw stored value is shown instead.
					if (sb.length() > 0) {
						did = sb.substring(1).toString();
					}
					sList.add(did);
				} else if (func.getOrgOption() == 2) {
					// Option 2 does the same with user names.
					List<OrgUser> orgUserList = new OrgUserDB(this)
							.findOrgUserByUserId(did);
					StringBuffer sb = new StringBuffer();
					for (int k = 0; k < orgUserList.size(); k++) {
						sb.append(",").append(orgUserList.get(k).getUserName());
					}
					if (sb.length() > 0) {
						did = sb.substring(1).toString();
					}
					sList.add(did);
				} else if (func.getOrgOption() == 1) {
					// Option 1 does the same with org names.
					List<Org> orgList = new OrgDB(this).findOrgByOrgId(did);
					StringBuffer sb = new StringBuffer();
					for (int k = 0; k < orgList.size(); k++) {
						sb.append(",").append(orgList.get(k).getOrgName());
					}
					if (sb.length() > 0) {
						did = sb.substring(1).toString();
					}
					sList.add(did);
				}
			}
		}
		return sList;
	}

	private List<HashMap<String, String>> getTableList(String tjson) {
		// The parser returns one map per row, keyed by funcId.
		return new TableParse().parseJason(tjson);
	}
}
