/*
 * Seeds the local sales server with a day plan, one plan line and a summary for the 15th of the
 * current month. It then opens the summary screen, taps day 15 in the calendar and checks the plan
 * row, summary text and date shown. ShownMonth finds the visible page of the paged calendar and
 * the cell for a day of that month, skipping cells from the months around it.
 */
package com.privaria.beauty.sales;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.workSummary.WorkSummaryMainActivity;
import com.privaria.beauty.workSummary.view.CalendarDateView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** A day tapped in the calendar shows that day's plan and the summary written for it. */
@RunWith(RobolectricTestRunner.class)
public class WorkSummaryTest {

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
	public void tappedDayShowsItsPlanAndSummary() throws Exception {
		SalesTestSupport.init();
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. For month index 2 this gives "-03-15" after
		// the zero-padded year.
		String day = String.format("%04d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		me.company.plan(31, me.id, 1, "日计划", day, day);
		me.company.planItems.put(new JSONObject().put("plan_id", 31).put("plan_title", "拜访门店").put("plan_detail", "朝阳店"));
		// user_id is stored as a string, matching what the server hands back.
		me.company.summaries.put(new JSONObject().put("user_id", String.valueOf(me.id)).put("sum_date", day)
				.put("sum_marks", "拜访了三家门店"));

		WorkSummaryMainActivity summary = Robolectric.setupActivity(WorkSummaryMainActivity.class);
		CalendarDateView calendar = (CalendarDateView) summary.findViewById(R.id.calendarDateView);
		ShownMonth month = new ShownMonth(calendar);
		month.dayOfThisMonth(15).performClick();

		LinearLayout summaries = (LinearLayout) summary.findViewById(R.id.work_summary_layout);
		// The summary rows are filled after the server answers, so their presence is awaited.
		SalesTestSupport.waitFor(() -> summaries.getChildCount() > 0);
		assertEquals("拜访了三家门店",
				((TextView) summaries.getChildAt(0).findViewById(R.id.tv_summary_content)).getText().toString());
		// One plan line was seeded, so one row is expected in the plan area.
		assertEquals(1, ((LinearLayout) summary.findViewById(R.id.work_plan_layout)).getChildCount());
		assertEquals(day, ((TextView) summary.findViewById(R.id.work_summary_date)).getText().toString());
	}

	/** The shown month's cells, Monday first, days of the months around it included. */
	private static final class ShownMonth {
		/**
		 * The page currently scrolled into view; it holds one child per day cell.
		 */
		private final android.view.ViewGroup month;

		ShownMonth(CalendarDateView calendar) {
			android.view.ViewGroup shown = null;
			for (int i = 0; i < calendar.getChildCount(); i++) {
				android.view.ViewGroup page = (android.view.ViewGroup) calendar.getChildAt(i);
				// The visible page is the one whose left edge equals the calendar's horizontal
				// scroll offset. If no page matches, month stays null and dayOfThisMonth fails on
				// its first call.
				if (page.getLeft() == calendar.getScrollX()) {
					shown = page;
				}
			}
			month = shown;
		}

		View dayOfThisMonth(int day) {
			boolean inMonth = false;
			for (int i = 0; i < month.getChildCount(); i++) {
				String text = ((TextView) month.getChildAt(i).findViewById(R.id.text)).getText().toString();
				// Leading cells belong to the previous month, so matching starts at the first "1".
				// For cells 29, 30, 31, 1, 2, and so on, a request for day 30 skips the first 30
				// and returns the one after day 1. Trailing cells of the next month come after
				// every day of this month, so they are never reached first.
				inMonth = inMonth || "1".equals(text);
				if (inMonth && String.valueOf(day).equals(text)) {
					return month.getChildAt(i);
				}
			}
			// Thrown when the shown page has no such day after its first "1".
			throw new AssertionError("no day " + day);
		}
	}
}
