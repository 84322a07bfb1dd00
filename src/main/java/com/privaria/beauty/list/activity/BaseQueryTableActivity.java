package com.privaria.beauty.list.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the query tables: the rows of form targetId (bundle "targetId") as a table, one row a
 * group with the form's listed columns (isReplenish 1) under a header (R.id.header), its other
 * columns as the row's children. isNeedSearch: the rows are asked of the server (replenish.do);
 * otherwise they come with the intent, as "sqlLinkJson" when isSqlLink, else as "linkJson".
 */
public abstract class BaseQueryTableActivity extends AbsBaseActivity {

	protected Bundle bundle;
	protected ExpandableListView expListView;
	protected boolean isNeedSearch = true;
	protected boolean isSqlLink = false;

	private int targetId;
	private List<Func> shown = new ArrayList<Func>();
	private List<Func> others = new ArrayList<Func>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private final RowAdapter adapter = new RowAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
		initViews();
		initBase();
		FuncDB funcDB = new FuncDB(this);
		shown = funcDB.findFuncListReplenish(targetId, 1, null, null);
		others = funcDB.findFuncListReplenish(targetId, 0, null, null);
		LinearLayout header = (LinearLayout) findViewById(R.id.header);
		if (header != null) {
			for (Func func : shown) {
				header.addView(cell(func.getName(), true));
			}
		}
		expListView.setAdapter(adapter);
		if (isNeedSearch) {
			search();
		} else {
			show(getIntent().getStringExtra(isSqlLink ? "sqlLinkJson" : "linkJson"));
		}
	}

	/** Reads the intent: its "bundle" and the form it names. */
	protected void initParams() {
		bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			targetId = bundle.getInt("targetId");
		}
	}

	/** Sets the screen's layout and finds expListView in it. */
	protected abstract void initViews();

	private void search() {
		RequestParams params = new RequestParams();
		params.put("taskid", String.valueOf(targetId));
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("page", "1");
		GcgHttpClient.getInstance(this).post(UrlInfo.getUrlReplenish(this), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				show(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(BaseQueryTableActivity.this, getString(R.string.activity_after_02), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void show(String json) {
		rows.clear();
		try {
			if (!TextUtils.isEmpty(json)) {
				rows.addAll(new ReplenishParse().parseSearchResult(json).getResultList());
			}
		} catch (Exception e) {
			// "0001" and the like: nothing found
		}
		if (rows.isEmpty()) {
			ToastOrder.makeText(this, getString(R.string.activity_after_01), Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
	}

	private TextView cell(String text, boolean head) {
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tv.setPadding(8, 12, 8, 12);
		tv.setTextColor(head ? Color.WHITE : Color.DKGRAY);
		tv.setText(text == null ? "" : text);
		return tv;
	}

	/** The hidden columns of a row that have a value. */
	private List<Func> childrenOf(Map<String, String> row) {
		List<Func> list = new ArrayList<Func>();
		for (Func func : others) {
			if (!TextUtils.isEmpty(row.get(String.valueOf(func.getFuncId())))) {
				list.add(func);
			}
		}
		return list;
	}

	private class RowAdapter extends BaseExpandableListAdapter {

		public int getGroupCount() {
			return rows.size();
		}

		public int getChildrenCount(int groupPosition) {
			return childrenOf(rows.get(groupPosition)).size();
		}

		public Object getGroup(int groupPosition) {
			return rows.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childrenOf(rows.get(groupPosition)).get(childPosition);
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
			LinearLayout line = new LinearLayout(BaseQueryTableActivity.this);
			Map<String, String> row = rows.get(groupPosition);
			for (Func func : shown) {
				line.addView(cell(row.get(String.valueOf(func.getFuncId())), false));
			}
			return line;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			Func func = childrenOf(rows.get(groupPosition)).get(childPosition);
			return cell(func.getName() + ": " + rows.get(groupPosition).get(String.valueOf(func.getFuncId())), false);
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
}
