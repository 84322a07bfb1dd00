package com.privaria.beauty.module.replenish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.bo.Query;
import com.privaria.beauty.comp.CompDialog;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.QueryDB;
import com.privaria.beauty.list.activity.TableListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件: the query screen of a module (its form targetId's controls marked isSearch). The
 * values entered are kept per module (QueryDB) and sent with the module's list requests;
 * 查询 opens the list (TableListActivity) with the same bundle.
 */
public class QueryFuncActivity extends AbsBaseActivity {

	private Bundle bundle;
	private int targetId;
	private final List<EditText> edits = new ArrayList<EditText>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getIntent().getBundleExtra("bundle");
		if (bundle == null) {
			bundle = new Bundle();
		}
		targetId = bundle.getInt("targetId");
		setContentView(R.layout.func_activity);
		Module module = (Module) bundle.getSerializable("module");
		((TextView) findViewById(R.id.tv_titleName)).setText(module != null ? module.getName() : null);
		((TextView) findViewById(R.id.tv_submit_label)).setText(R.string.activity_after_query);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout funcLayout = (LinearLayout) findViewById(R.id.ll_func_layout);
		List<Query> saved = new QueryDB(this).findQueryByMid(targetId);
		for (Func func : new FuncDB(this).findFuncListReplenish(targetId, null, 1, null)) {
			View row = View.inflate(this, R.layout.func_item, null);
			((TextView) row.findViewById(R.id.tv_func_name)).setText(func.getName());
			EditText edit = (EditText) row.findViewById(R.id.et_func_value);
			edit.setTag(func);
			for (Query q : saved) {
				if (String.valueOf(func.getFuncId()).equals(q.getFuncId())) {
					edit.setText(q.getValue());
				}
			}
			// a date or number condition is a range, filled in through its dialog
			if (CompDialog.hasRangeComp(func)) {
				edit.setFocusable(false);
				final Func condition = func;
				final EditText shown = edit;
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle replenish = new Bundle();
						if (!TextUtils.isEmpty(shown.getText())) {
							replenish.putString(String.valueOf(condition.getFuncId()), shown.getText().toString());
						}
						new CompDialog(QueryFuncActivity.this, condition, shown, replenish).show(shown.getText().toString());
					}
				});
			}
			edits.add(edit);
			funcLayout.addView(row);
		}
		findViewById(R.id.submit_data_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();
			}
		});
	}

	private void query() {
		List<Query> querys = new ArrayList<Query>();
		for (EditText edit : edits) {
			String value = edit.getText().toString().trim();
			if (!TextUtils.isEmpty(value)) {
				Query q = new Query();
				q.setFuncId(String.valueOf(((Func) edit.getTag()).getFuncId()));
				q.setValue(value);
				querys.add(q);
			}
		}
		new QueryDB(this).saveQuery(targetId, querys);
		Intent intent = new Intent(this, TableListActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("isNoWait", getIntent().getBooleanExtra("isNoWait", true));
		startActivity(intent);
		finish();
	}
}
