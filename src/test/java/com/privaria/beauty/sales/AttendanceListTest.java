/*
 * Checks that the attendance list screen groups the server's records by day. Each day's children
 * are its check-in and, when present, its check-out. setUp seeds two days for one person and signs
 * in before the screen is built. The test waits for the rows to arrive and be parsed before
 * reading the adapter.
 */
package com.privaria.beauty.sales;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.attendance.AttendanceListActivity;
import com.privaria.beauty.sales.server.SalesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The attendance records of the server are listed by day; a day opens to its check-in and check-out. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceListTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		server.modules(server.user(SalesTestSupport.PHONE).company)
				.attendance("张三", "2026-05-06", "08:58", "朝阳店", "116.40", "39.91", "1", "18:02", "朝阳店")
				.attendance("张三", "2026-05-07", "09:05", "海淀店", "116.30", "39.96", "2", "", "");
		SalesTestSupport.login(SalesTestSupport.PHONE);
	}

	@After
	public void tearDown() {
		// Stops the server so the next test starts with a new one.
		server.stop();
	}

	@Test
	public void daysOpenToTheirCheckInAndOut() throws Exception {
		AttendanceListActivity list = Robolectric.setupActivity(AttendanceListActivity.class);
		ExpandableListView days = (ExpandableListView) list.findViewById(R.id.elv_search);
		ExpandableListAdapter adapter = days.getExpandableListAdapter();
		// fewer than a page's 20 days: once parsed, no "more" footer
		SalesTestSupport.waitFor(() -> adapter.getGroupCount() == 2 && days.getFooterViewsCount() == 0);

		// Group 1 is the later day, 2026-05-07.
		View day = adapter.getGroupView(1, false, null, days);
		assertEquals("2026-05-07", ((TextView) day.findViewById(R.id.tv_attendance_item_date)).getText().toString());
		// The first day has a check-in and a check-out; the second day, with an empty check-out,
		// has only its check-in.
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(1, adapter.getChildrenCount(1));
		// Child 1 of day 0 is the check-out at 18:02 in 朝阳店.
		View checkOut = adapter.getChildView(0, 1, true, null, days);
		assertEquals("18:02", ((TextView) checkOut.findViewById(R.id.tv_attendance_item_children_time)).getText().toString());
		assertEquals("朝阳店", ((TextView) checkOut.findViewById(R.id.tv_attendance_item_children_location)).getText().toString());
	}
}
