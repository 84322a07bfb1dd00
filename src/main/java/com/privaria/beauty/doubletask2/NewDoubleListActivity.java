/*
 * Lists the double tasks of one form and opens a chosen one in NewDoubleDetailActivity. onCreate
 * reads targetId and looks up the form's func once. onStart uses the func's id and targetId to
 * fill doubleList and the adapter. onItemClick takes the task at the tapped position, reads its
 * stored row again and hands its values to the detail screen, along with the module from the
 * caller's "bundle" extra.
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
import com.privaria.beauty.adapter.DoubleListAdapter;
import com.privaria.beauty.bo.DoubleTask;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 双向任务 (new version, module type 9): the tasks of a form (extra "targetId"), newest first;
 * a task opens NewDoubleDetailActivity with its progress (cut/total), state and master task.
 * The list is read again each time the screen shows, so a cancelled task is gone.
 */
public class NewDoubleListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {

	private int targetId;
	private List<DoubleTask> doubleList = new ArrayList<DoubleTask>();
	private ListView listView;
	private Func func;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.double_way_list);
		initBase();
		// Defaults to 0 when the extra is missing. The func lookup and every task query then use
		// 0.
		targetId = getIntent().getIntExtra("targetId", 0);
		((TextView) findViewById(R.id.doubleHead)).setText(getIntent().getStringExtra("doubleHead"));
		listView = (ListView) findViewById(R.id.double_list_listView);
		listView.setOnItemClickListener(this);
		// Looked up once per screen. When no func matches, it stays null and onStart shows an
		// empty list instead of querying.
		func = new FuncDB(this).findFuncByFirstColumn(targetId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list is rebuilt and a new adapter is set over that same list, so positions in
		// onItemClick always index the rows on screen.
		doubleList = func == null ? new ArrayList<DoubleTask>()
				: new DoubleDB(this).findDoubleTaskList(String.valueOf(func.getFuncId()), targetId);
		listView.setAdapter(new DoubleListAdapter(this, func, doubleList, targetId));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoubleTask task = doubleList.get(position);
		// The row map uses lowercase keys ("datastatus", "taskno"), which are renamed below to the
		// keys the detail screen reads.
		Map<String, String> values = new DoubleDB(this).findDoubleTask(String.valueOf(task.getTaskId()), targetId);
		Bundle bundle = new Bundle();
		bundle.putInt("taskId", task.getTaskId());
		bundle.putInt("targetId", targetId);
		bundle.putString("createTime", task.getCreateTime());
		bundle.putString("total", values.get("total"));
		bundle.putString("cut", values.get("cut"));
		bundle.putString("dataStatus", values.get("datastatus"));
		bundle.putString("doubleMasterTaskNo", values.get("taskno"));
		// The starting intent must carry a "bundle" extra holding "module", since menuBundle is
		// used without a null check.
		Bundle menuBundle = getIntent().getBundleExtra("bundle");
		bundle.putSerializable("module", (Module) menuBundle.getSerializable("module"));
		Intent intent = new Intent(this, NewDoubleDetailActivity.class);
		intent.putExtra("currentDoubleTask", bundle);
		// Passed through unchanged, defaulting to true when the caller did not set it.
		intent.putExtra("isNoWait", getIntent().getBooleanExtra("isNoWait", true));
		startActivity(intent);
	}
}
