/*
 * Sets up two schedules on the server for the user's company, one with shifts on two days and one
 * with a single day. The test drives the search list and the schedule screen. The search activity
 * loads on a worker thread and is awaited through its pages field. Clicking the first row opens
 * that schedule, whose shift text follows the date given to setDate, or reads 无排班 on a day without
 * a shift. The calendar popup is then confirmed to show that it keeps the date already shown.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.attendance.SchedulingActivity;
import com.privaria.beauty.attendance.SearchSchedulingActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedules of the server are listed; one opens on its first day, and another day shows its shift. */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// Each schedule gives a name, a first and a last date, then for each day with a shift its
		// day, shift name and hours.
		server.vans(server.user(SalesTestSupport.PHONE).company)
				.schedule("张三", "2026-05-04", "2026-05-10", "2026-05-04", "早班", "08:00-16:00", "2026-05-05", "晚班", "14:00-22:00")
				.schedule("李四", "2026-05-04", "2026-05-10", "2026-05-04", "晚班", "14:00-22:00");
		SalesTestSupport.login(SalesTestSupport.PHONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchOpensAScheduleOnItsDays() throws Exception {
		SearchSchedulingActivity search = Robolectric.setupActivity(SearchSchedulingActivity.class);
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.scheduling_list)).getRefreshableView();
		// The wait polls the activity's pages field, which reaches 2 once the list has loaded.
		SalesTestSupport.waitFor(() -> search.pages == 2);
		// Header and footer rows are subtracted, so only the two schedules are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// the row under the pull header: 张三
		list.performItemClick(null, 1, 1);
		Intent open = SalesTestSupport.nextStarted(search);
		// The schedule opens on its first day's shift.
		SchedulingActivity scheduling = Robolectric.buildActivity(SchedulingActivity.class, open).setup().get();
		assertEquals("张三", text(scheduling, R.id.tv_scheduling_name));
		assertEquals("早班  08:00-16:00", text(scheduling, R.id.tv_scheduling_shift));
		// setDate accepts slash-separated dates here and dash-separated ones below, and both must
		// select the same day.
		scheduling.setDate("2026/05/05");
		assertEquals("晚班  14:00-22:00", text(scheduling, R.id.tv_scheduling_shift));
		scheduling.setDate("2026/05/06");
		// A day inside the schedule without a shift shows the no-shift text.
		assertEquals("无排班", text(scheduling, R.id.tv_scheduling_shift));

		// the calendar opens on the day shown; confirming a day shows its shift
		scheduling.setDate("2026-05-05");
		scheduling.findViewById(R.id.btn_scheduling_date).performClick();
		// The calendar is reached as the application shadow's latest popup window.
		android.widget.PopupWindow calendar = shadowOf(scheduling.getApplication()).getLatestPopupWindow();
		assertTrue(calendar.isShowing());
		// Confirming without picking another day keeps the date that was shown before the calendar
		// opened.
		calendar.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertFalse(calendar.isShowing());
		assertEquals("2026-05-05", text(scheduling, R.id.tv_scheduling_date));
		assertEquals("晚班  14:00-22:00", text(scheduling, R.id.tv_scheduling_shift));
	}

	/**
	 * Reads the text of the TextView with that id.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
