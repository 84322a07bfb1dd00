/*
 * Reads the task bundle and loads the task's stored values, keyed "data_<funcId>", and the form's
 * controls. It adds one name/value row for each control that has a value, in control-list order.
 * The submit button is relabelled as execute. Pressing it passes targetId, taskId, module and menu
 * type 5 to ModuleFuncActivity and closes this screen.
 */
package com.privaria.beauty.doubletask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;

import java.util.List;
import java.util.Map;

/**
 * 双向任务详情: the values of one double task (extra "currentDoubleTask": taskId, targetId,
 * headContent, module), one row per control of its form. 执行 opens the module's form for
 * this task (menu type 5); its submission closes the task.
 */
public class DoubleDetailActivity extends AbsBaseActivity {

	private int taskId;
	private int targetId;
	private Module module;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.func_detail);
		initBase();
		// The extra is required; it is read without a null check.
		final Bundle task = getIntent().getBundleExtra("currentDoubleTask");
		taskId = task.getInt("taskId");
		targetId = task.getInt("targetId");
		module = (Module) task.getSerializable("module");
		((TextView) findViewById(R.id.tv_titleName)).setText(task.getString("headContent"));
		Map<String, String> values = new DoubleDB(this).findDoubleTask(String.valueOf(taskId), targetId);
		LinearLayout list = (LinearLayout) findViewById(R.id.ll_func_detail);
		List<Func> funcs = new FuncDB(this).findFuncListByTargetid(targetId);
		for (Func func : funcs) {
			String value = values.get("data_" + func.getFuncId());
			// A control with no stored value gets no row at all rather than an empty one; for
			// example, control 12 with no data_12.
			if (value == null) {
				continue;
			}
			View row = View.inflate(this, R.layout.func_detail_item, null);
			((TextView) row.findViewById(R.id.tv_func_name)).setText(func.getName());
			((TextView) row.findViewById(R.id.tv_func_value)).setText(value);
			list.addView(row);
		}
		((TextView) findViewById(R.id.tv_submit_label)).setText(R.string.double_execute);
		findViewById(R.id.ll_func_show_detail_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				execute();
			}
		});
	}

	private void execute() {
		Intent intent = new Intent(this, ModuleFuncActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", targetId);
		bundle.putInt("taskId", taskId);
		bundle.putSerializable("module", module);
		bundle.putInt("menuType", 5);
		intent.putExtra("bundle", bundle);
		// The isNoWait flag is passed through, defaulting to true when the caller did not set it.
		intent.putExtra("isNoWait", getIntent().getBooleanExtra("isNoWait", true));
		startActivity(intent);
		// Finishing here means going back from the form does not return to this detail screen.
		finish();
	}
}
