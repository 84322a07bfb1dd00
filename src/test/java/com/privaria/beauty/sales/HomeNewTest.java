/*
 * Checks the home page built from the server's menus. setUp marks the company's second menu as
 * module type 3, and each test runs SalesTestSupport.init to load the setup. One test checks the
 * themed title bar and the counts HomePageActivity logs under the "views" tag. Another checks that
 * after a recreate, switching tabs leaves a single visible content child. The last checks that a
 * task detail marks its task read and deletes it through a confirm popup.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.bo.Task;
import com.privaria.beauty.database.TaskDB;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.activity.TaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new home page: its themed title and the home data by module type; a task's detail, read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// 门店拜访 is a 报表 (module type 3) of the home page
		server.user(SalesTestSupport.PHONE).company.menus.getJSONObject(1).put("moduletype", 3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homePageHeadShowsThemeAndReadsHomeData() throws Exception {
		// init returns the intent that starts the home page.
		Intent start = SalesTestSupport.init();
		// The theme colour is set before the activity is built, so the title is created with it.
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setThemeColor("#87CEEB");
		// Clearing the log keeps only lines written by this home page.
		ShadowLog.clear();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, start).setup().get();
		View title = home.findViewById(R.id.rl_title);
		assertEquals(View.VISIBLE, title.getVisibility());
		// "#87CEEB" is parsed as opaque, so the drawable's colour carries alpha FF: 0xFF87CEEB.
		assertEquals(0xFF87CEEB, ((ColorDrawable) title.getBackground()).getColor());
		List<String> got = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("views")) {
			got.add(item.msg);
		}
		// The logged main menu count must equal the menus stored in MainMenuDB. Type 3 counts the
		// one menu changed in setUp, and type 2 counts none.
		assertTrue(got.toString(), got.contains("responseMainMenu: " + new com.privaria.beauty.database.MainMenuDB(home).findAllMenuList().size()));
		assertTrue(got.toString(), got.contains("responseType3: 1"));
		assertTrue(got.toString(), got.contains("responseType2: 0"));
		// the old home menu stays beside it
		assertTrue(title.isShown());
		assertTrue(home.homeFragment.isVisible());
		// Switching to the personal tab hides the title bar.
		home.findViewById(R.id.tab_personal).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(!title.isShown());
	}

	@Test
	public void aRecreatedHomePageShowsOneTabAtATime() throws Exception {
		Intent start = SalesTestSupport.init();
		org.robolectric.android.controller.ActivityController<HomePageActivity> controller =
				Robolectric.buildActivity(HomePageActivity.class, start).setup();
		// Recreating rebuilds the activity from its saved state before the tab switch.
		controller.recreate();
		HomePageActivity home = controller.get();
		home.findViewById(R.id.tab_personal).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.view.ViewGroup content = (android.view.ViewGroup) home.findViewById(R.id.fl_home_content);
		// Counts the visible children of the content frame; exactly one must be visible after the
		// switch.
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);  // the personal tab only
	}

	@Test
	public void taskDetailMarksReadAndDeletes() throws Exception {
		SalesTestSupport.init();
		TaskDB db = new TaskDB(SalesTestSupport.context());
		Task task = new Task();
		task.setTaskTitle("补货");
		task.setDetailTask("朝阳店端架补货");
		task.setCreateTime("2026-05-02 10:00:00");
		task.setModuleid(12);
		// setIsread(1) counts as unread here: the count right after the insert is 1.
		task.setIsread(1);
		int id = db.insertTaskData(task).intValue();
		assertEquals(1, db.findAllUnreadTaskNumber(12));
		// The detail reads the task from a Bundle under the "currentTask" extra. The id must be
		// the one insertTaskData returned, so that marking read and deleting hit this row.
		Bundle b = new Bundle();
		b.putString("currentTaskTitle", "补货");
		b.putString("currentTaskDetail", "朝阳店端架补货");
		b.putString("currentTaskData", "2026-05-02 10:00:00");
		b.putInt("currentTaskId", id);
		b.putInt("moduleId", 12);
		TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
				new Intent(SalesTestSupport.context(), TaskDetailActivity.class).putExtra("currentTask", b)).setup().get();
		// The head shows the name of module 12's menu, not the task title.
		assertEquals("门店拜访", ((TextView) detail.findViewById(R.id.task_detail_head)).getText().toString());
		assertEquals("朝阳店端架补货", ((TextView) detail.findViewById(R.id.task_detail_content)).getText().toString());
		// Opening the detail marks the task read.
		assertEquals(0, db.findAllUnreadTaskNumber(12));

		detail.findViewById(R.id.notify_detail_delete).performClick();
		// Delete asks for confirmation through a popup window; confirming finishes the activity
		// and removes the task.
		View prompt = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
		prompt.findViewById(R.id.btn_confirm).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, db.findTaskListByModuleid(12).size());
	}
}
