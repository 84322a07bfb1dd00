/*
 * Runs a double task from init to upload against the test server. setUp defines module 15 with two
 * fields and one double task, id 7001, whose first field is filled in, then runs init. The test
 * builds the intent used for an execute module, checks the listed task, opens its detail, opens
 * the form from it, fills the second field and confirms through the preview. The task must then
 * leave the local list at once; the submit service uploads the answer, and the server then holds
 * no double tasks.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.doubletask.DoubleDetailActivity;
import com.privaria.beauty.doubletask.DoubleWayActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: a double task sent at init is listed, opened, executed through its form, and leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class DoubleTaskTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// Fields 1501 and 1502 belong to module 15; task 7001 arrives with 1501 already set to
		// 端架缺货.
		server.user(SalesTestSupport.PHONE).company.mod(15, 5, "陈列整改")
				.func(1501, 15, "问题", 1, 0).func(1502, 15, "整改结果", 1, 0)
				.doubleTask(15, 7001, "李四", "2026-05-02 10:00:00", 1501, "端架缺货");
		// init pulls the module, its fields and the double task into the local database that the
		// screens below read.
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void executedTaskIsSubmittedAndLeavesTheList() throws Exception {
		// the intent ModuleActivity.execute gives an execute module
		Module module = new ModuleDB(SalesTestSupport.context()).findModuleByMenuId(15).get(0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("module", module);
		Intent intent = new Intent(SalesTestSupport.context(), DoubleWayActivity.class)
				.putExtra("targetId", module.getMenuId()).putExtra("doubleHead", module.getName())
				.putExtra("bundle", bundle);
		DoubleWayActivity list = Robolectric.buildActivity(DoubleWayActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.double_list_listView);
		// The one task from setUp is the only row, showing its 1501 value.
		assertEquals(1, rows.getAdapter().getCount());
		TextView first = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_double_content);
		assertEquals("端架缺货", first.getText().toString());
		shadowOf(rows).performItemClick(0);

		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		DoubleDetailActivity detail = Robolectric.buildActivity(DoubleDetailActivity.class, detailIntent).setup().get();
		LinearLayout values = (LinearLayout) detail.findViewById(R.id.ll_func_detail);
		// Row 0 of the detail view is field 1501 with the value sent from the server.
		assertEquals("端架缺货", ((TextView) values.getChildAt(0).findViewById(R.id.tv_func_value)).getText().toString());
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();

		Intent formIntent = shadowOf(detail).getNextStartedActivity();
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, formIntent).setup().get();
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		((EditText) fields.getChildAt(1).findViewById(R.id.et_func_value)).setText("已补货");
		form.findViewById(R.id.submit_data_layout).performClick();
		// Submitting opens a preview for result rather than sending directly; confirming in the
		// preview completes the task.
		Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(FuncDetailActivity.class, preview).setup().get()
				.findViewById(R.id.ll_func_show_detail_data).performClick();

		// The task is removed from the local list before any upload takes place.
		assertEquals(0, new DoubleDB(SalesTestSupport.context()).findAllDoubleTaskNumber(15));
		// The submit service is started by hand to upload what the form queued.
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		// The upload carries the task id and the new 1502 value as separate fields.
		assertEquals("7001", submitted().fields.get("taskid"));
		assertEquals("已补货", submitted().fields.get("1502"));
		// Once the submit is received, the server no longer holds the double task.
		assertEquals(0, server.user(SalesTestSupport.PHONE).company.doubles.length());
	}

	/**
	 * Returns the first post to submit.do, or null while none has arrived, which lets waitFor poll
	 * on it.
	 */
	private SalesServer.Posted submitted() {
		for (SalesServer.Posted p : server.posted()) {
			if (p.path.equals("submit.do")) {
				return p;
			}
		}
		return null;
	}
}
