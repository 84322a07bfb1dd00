/*
 * Checks a type-9 double-task module: its task list, the task's progress, and cancelling it. setUp
 * seeds the server with the module, its accept and cancel buttons, one function and one task, then
 * runs init. The test builds the list intent as the module screen would, opens the task's detail
 * from the list's next started intent, and cancels the task through a reason dialog. It then
 * checks the local DB, the last request posted and the server's task store.
 */
package com.privaria.beauty.sales;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.doubletask2.NewDoubleDetailActivity;
import com.privaria.beauty.doubletask2.NewDoubleListActivity;
import com.privaria.beauty.sales.server.SalesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a task of a new-version double-task module shows its progress and is cancelled at the server. */
@RunWith(RobolectricTestRunner.class)
public class NewDoubleTaskTest {

	/**
	 * Created in setUp and stopped in tearDown.
	 */
	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// modButtons "1:接受,4:取消" maps button 4 to 取消, which the detail's btn4 must show. The
		// task's cut "1" and total "4" drive the progress checks below.
		server.user(SalesTestSupport.PHONE).company.mod(16, 9, "整改任务").modButtons("1:接受,4:取消", null)
				.func(1601, 16, "问题", 2, 0)
				.doubleTask(16, 8001, "李四", "2026-05-03 09:00:00", 1601, "价签缺失", "taskno", "M1",
						"datastatus", "1", "total", "4", "cut", "1");
		// init runs after the seeding, so the local module and task tables start from this server
		// state.
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void taskIsShownAndCancelledWithAReason() throws Exception {
		// the intent ModuleActivity.executeNew gives a type-9 module
		Module module = new ModuleDB(SalesTestSupport.context()).findModuleByMenuId(16).get(0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("module", module);
		Intent intent = new Intent(SalesTestSupport.context(), NewDoubleListActivity.class)
				.putExtra("targetId", module.getMenuId()).putExtra("doubleHead", module.getName())
				.putExtra("bundle", bundle);
		NewDoubleListActivity list = Robolectric.buildActivity(NewDoubleListActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.double_list_listView);
		// Exactly the one seeded task is listed.
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);

		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		NewDoubleDetailActivity detail = Robolectric.buildActivity(NewDoubleDetailActivity.class, detailIntent).setup().get();
		// Progress is cut over total, so "1/4"; the bar label is 1 / 4 × 100 = 25%.
		assertEquals("1/4", ((TextView) detail.findViewById(R.id.new_double_detail_complete_tv)).getText().toString());
		assertEquals("25%", ((TextView) detail.findViewById(R.id.new_double_detail_bar_tv)).getText().toString());
		LinearLayout content = (LinearLayout) detail.findViewById(R.id.ll_double_detail_content);
		// The first content line shows the text given for function 1601.
		assertEquals("价签缺失", ((TextView) content.getChildAt(0).findViewById(R.id.double_detail_item_content)).getText().toString());
		// The text view is read here, but the click in the next line goes to its parent, the
		// clickable button layout.
		TextView cancel = (TextView) detail.findViewById(R.id.tv_new_double_detail_btn4);
		assertEquals("取消", cancel.getText().toString());
		((android.view.View) cancel.getParent()).performClick();

		// The reason dialog is the most recent dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_delete_reason)).setText("门店已关闭");
		dialog.findViewById(R.id.btn_delete_tempstore_confirm).performClick();
		// The detail screen finishes once the cancel is done.
		SalesTestSupport.waitFor(detail::isFinishing);

		// No local task may remain for menu 16.
		assertEquals(0, new DoubleDB(SalesTestSupport.context()).findAllDoubleTaskNumber(16));
		// The last request posted must be the delete call, carrying the typed reason as "cancel"
		// and the task id 8001 as "dataId".
		SalesServer.Posted posted = server.posted().get(server.posted().size() - 1);
		assertEquals("getUrlDeleteExecute.do", posted.path);
		assertEquals("门店已关闭", posted.fields.get("cancel"));
		assertEquals("8001", posted.fields.get("dataId"));
		assertTrue(server.user(SalesTestSupport.PHONE).company.doubles.length() == 0);
	}
}
