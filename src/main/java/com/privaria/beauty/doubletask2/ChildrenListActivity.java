/*
 * Lists the double tasks of form targetId whose stored "taskno" equals the master task number from
 * the bundle. With no master number every task is listed. Tasks are found through the form's
 * first-column control; with no such control the list stays empty. Picking a row copies the
 * incoming bundle, adds the chosen taskId, opens ModuleFuncActivity and finishes.
 */
package com.privaria.beauty.doubletask2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.adapter.DoubleListAdapter;
import com.privaria.beauty.bo.DoubleTask;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 补报: the tasks of the module's form (bundle "targetId") under one master task
 * (DOUBLE_MASTER_TASK_NO); choosing one opens the form again for it, marked as a late report.
 */
public class ChildrenListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {

	private Bundle bundle;
	private int targetId;
	private List<DoubleTask> children = new ArrayList<DoubleTask>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.double_way_list);
		initBase();
		bundle = getIntent().getBundleExtra("bundle");
		targetId = bundle.getInt("targetId");
		Module module = (Module) bundle.getSerializable("module");
		((TextView) findViewById(R.id.doubleHead)).setText(module != null ? module.getName() : null);
		String master = bundle.getString(NewDoubleDetailActivity.DOUBLE_MASTER_TASK_NO);
		Func func = new FuncDB(this).findFuncByFirstColumn(targetId);
		if (func != null) {
			DoubleDB db = new DoubleDB(this);
			for (DoubleTask task : db.findDoubleTaskList(String.valueOf(func.getFuncId()), targetId)) {
				// Each task needs one more lookup for its values, only to read its "taskno".
				String taskNo = db.findDoubleTask(String.valueOf(task.getTaskId()), targetId).get("taskno");
				// For example, master "A1" keeps a task whose taskno is "A1" and drops one with
				// "A2" or with none.
				if (master == null || master.equals(taskNo)) {
					children.add(task);
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.double_list_listView);
		list.setAdapter(new DoubleListAdapter(this, func, children, targetId));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A copy, so every key of the incoming bundle reaches the form while this screen's bundle
		// stays unchanged.
		Bundle form = new Bundle(bundle);
		form.putInt("taskId", children.get(position).getTaskId());
		Intent intent = new Intent(this, ModuleFuncActivity.class);
		intent.putExtra("bundle", form);
		// isNoWait is passed on, defaulting to true when absent.
		intent.putExtra("isNoWait", getIntent().getBooleanExtra("isNoWait", true));
		startActivity(intent);
		finish();
	}
}
