package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.workplan.WorkPlanActivity;
import com.privaria.beauty.workplan.WorkPlanDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the work plan screen lists this year's month plans of the user from the server. */
@RunWith(RobolectricTestRunner.class)
public class WorkPlanTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void monthPlansOfThisYearAreListed() throws Exception {
		SalesTestSupport.init();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		SalesServer.Company c = me.company;
		c.plan(7, me.id, 3, "五月计划", year + "-05-01", year + "-05-31");
		c.plan(8, me.id, 3, "去年计划", (year - 1) + "-05-01", (year - 1) + "-05-31");
		c.plan(9, me.id, 1, "日计划", year + "-05-02", year + "-05-02");
		c.planItems.put(new JSONObject().put("plan_id", 7).put("plan_title", "拜访门店").put("plan_detail", "朝阳店"));

		WorkPlanActivity plan = Robolectric.setupActivity(WorkPlanActivity.class);
		ListView list = (ListView) plan.findViewById(R.id.lvTrace);
		SalesTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		assertEquals("五月计划", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(plan).getNextStartedActivity();
		assertEquals(WorkPlanDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(7, opened.getIntExtra("planId", 0));
	}
}
