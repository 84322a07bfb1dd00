/*
 * Tests the work plan screens against a local sales server. The first test seeds three plans and
 * expects only the current year's month plan to be listed, and to open by id. The second creates a
 * month plan through the type dialog and the line editor, then reopens it from the list for its
 * year. The third checks the end date given to a month plan opened after a day plan. Plans are
 * created through SalesServer.Company.plan, and submissions are read back from the company's plans
 * and planItems.
 */
package com.privaria.beauty.sales;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.workplan.WorkPlanActivity;
import com.privaria.beauty.workplan.WorkPlanDetailActivity;
import com.privaria.beauty.workplan.WorkPlanNewPlanActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The work plan screen lists this year's month plans of the user from the server. */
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
		// The year comes from the clock, so the seeded dates stay in the current year whenever the
		// test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		SalesServer.Company c = me.company;
		// Type 3 is the one listed: plan 8 is last year's and plan 9 has type 1. Of the three
		// plans, only plan 7 is expected in the list.
		c.plan(7, me.id, 3, "五月计划", year + "-05-01", year + "-05-31");
		c.plan(8, me.id, 3, "去年计划", (year - 1) + "-05-01", (year - 1) + "-05-31");
		c.plan(9, me.id, 1, "日计划", year + "-05-02", year + "-05-02");
		c.planItems.put(new JSONObject().put("plan_id", 7).put("plan_title", "拜访门店").put("plan_detail", "朝阳店"));

		WorkPlanActivity plan = Robolectric.setupActivity(WorkPlanActivity.class);
		ListView list = (ListView) plan.findViewById(R.id.lvTrace);
		// The adapter is set once the server answer arrives, so both its presence and a row count
		// are awaited.
		SalesTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		assertEquals("五月计划", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(plan).getNextStartedActivity();
		assertEquals(WorkPlanDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The clicked plan's id travels to the detail screen as the int extra planId.
		assertEquals(7, opened.getIntExtra("planId", 0));
	}

	@Test
	public void aNewMonthPlanIsSubmittedAndReopenedFromTheServer() throws Exception {
		SalesTestSupport.init();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		ActivityController<WorkPlanActivity> list = Robolectric.buildActivity(WorkPlanActivity.class).setup();
		list.get().findViewById(R.id.workplan_add).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);  // 月计划
		Intent opened = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(WorkPlanNewPlanActivity.class.getName(), opened.getComponent().getClassName());
		WorkPlanNewPlanActivity plan = Robolectric.buildActivity(WorkPlanNewPlanActivity.class, opened).setup().get();
		LinearLayout lines = (LinearLayout) plan.findViewById(R.id.workplan_detail_container);
		// A new plan starts with no lines.
		assertEquals(0, lines.getChildCount());
		for (String title : new String[] { "拜访门店", "整理陈列" }) {
			plan.findViewById(R.id.workplan_detail_addplan).performClick();
			// Each added line is appended last. Its child 1 is the edit area, whose child 0 is the
			// title field and child 3 the save button.
			ViewGroup edit = (ViewGroup) ((ViewGroup) lines.getChildAt(lines.getChildCount() - 1)).getChildAt(1);
			((EditText) edit.getChildAt(0)).setText(title);
			edit.getChildAt(3).performClick();  // 保存
		}
		plan.findViewById(R.id.workplan_detail_submit).performClick();
		// Two items on the server means both saved lines were submitted.
		SalesTestSupport.waitFor(() -> c.planItems.length() == 2);

		// the list, for the plan's year, opens it again with its lines as the server holds them
		String start = c.plans.getJSONObject(0).getString("start_date");
		// Pausing and resuming the list activity brings it back in front after the new plan
		// screen.
		list.pause().resume();
		list.get().findViewById(R.id.workplan_date).performClick();
		DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Only the year of the start date matters here; month and day are set to January 1.
		year.updateDate(Integer.parseInt(start.substring(0, 4)), 0, 1);
		year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView plans = (ListView) list.get().findViewById(R.id.lvTrace);
		// Exactly one plan is expected for that year: the one just submitted.
		SalesTestSupport.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 1);
		plans.measure(0, 0);
		plans.layout(0, 0, 720, 1280);
		plans.performItemClick(plans.getChildAt(0), 0, 0);
		WorkPlanDetailActivity detail = Robolectric.buildActivity(WorkPlanDetailActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		lines = (LinearLayout) detail.findViewById(R.id.workplan_detail_container);
		java.util.Set<String> shown = new java.util.HashSet<String>();
		for (int i = 0; i < lines.getChildCount(); i++) {  // the lines go out in no fixed order
			// Each line's child 2 holds the title text as its child 0.
			shown.add(((TextView) ((ViewGroup) ((ViewGroup) lines.getChildAt(i)).getChildAt(2)).getChildAt(0)).getText().toString());
		}
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("拜访门店", "整理陈列")), shown);
	}
	@Test
	public void aMonthPlanOpenedAfterADayPlanRunsOverNextMonth() throws Exception {
		SalesTestSupport.init();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		Intent day = new Intent(SalesTestSupport.context(), WorkPlanNewPlanActivity.class).putExtra("currentType", "day");
		Robolectric.buildActivity(WorkPlanNewPlanActivity.class, day).setup();
		WorkPlanNewPlanActivity plan = Robolectric.buildActivity(WorkPlanNewPlanActivity.class,
				new Intent(day).putExtra("currentType", "month")).setup().get();
		plan.findViewById(R.id.workplan_detail_addplan).performClick();
		LinearLayout lines = (LinearLayout) plan.findViewById(R.id.workplan_detail_container);
		ViewGroup edit = (ViewGroup) ((ViewGroup) lines.getChildAt(0)).getChildAt(1);
		((EditText) edit.getChildAt(0)).setText("拜访门店");
		edit.getChildAt(3).performClick();  // 保存
		plan.findViewById(R.id.workplan_detail_submit).performClick();
		// One plan on the server means the month plan was submitted.
		SalesTestSupport.waitFor(() -> c.plans.length() == 1);
		Calendar last = Calendar.getInstance();
		// Moving to day 1 before adding a month, then to the month's actual maximum, gives the
		// last day of next month. For example, any day in January leads to February 1 and then to
		// February 28 or 29.
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.MONTH, 1);
		last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(last.getTime()), c.plans.getJSONObject(0).getString("end_date"));
	}
}
