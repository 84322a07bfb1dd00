/*
 * Walks the leave screens by hand, building each started activity from the intent its click
 * produced. The hub's first entry leads to the leave form, which is filled in and submitted. The
 * test then waits for the form's list to show the new request and checks it in three places: the
 * row text, the server's leave list for the user's company, and the local leave table. The hub's
 * second entry leads to the approval screen, whose two sections are checked by label.
 */
package com.privaria.beauty.sales;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.privaria.beauty.R;
import com.privaria.beauty.attendance.leave.ApprovalLeaveActivity;
import com.privaria.beauty.attendance.leave.AskForLeaveActivity;
import com.privaria.beauty.attendance.leave.AskForLeaveInfoDB;
import com.privaria.beauty.attendance.leave.InitiateLeaveActivity;
import com.privaria.beauty.sales.server.SalesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A leave request handed in (请假 → 我发起的) is kept by the server and listed waiting for approval; 我审批的 lists the approvals. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesTestSupport.login(SalesTestSupport.PHONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void askForLeaveThenListed() throws Exception {
		AskForLeaveActivity ask = Robolectric.setupActivity(AskForLeaveActivity.class);
		// Entries are found by position in this group: child 0 starts the initiated-leave screen
		// and child 1 starts the approval screen.
		ViewGroup entries = (ViewGroup) ask.findViewById(R.id.ll_order3_layout);
		// 我发起的
		entries.getChildAt(0).performClick();
		// Robolectric records the started intent without launching anything, so nextStarted(ask)
		// returns that intent and the activity is built from it here.
		InitiateLeaveActivity leave = Robolectric.buildActivity(InitiateLeaveActivity.class,
				SalesTestSupport.nextStarted(ask)).setup().get();
		ListView list = (ListView) leave.findViewById(R.id.lv_leave);
		set(leave, R.id.et_leave_name, "事假");
		set(leave, R.id.et_leave_start, "2026-05-06 09:00");
		set(leave, R.id.et_leave_end, "2026-05-07 18:00");
		set(leave, R.id.et_leave_days, "2");
		leave.findViewById(R.id.btn_leave_submit).performClick();
		// Submitting is asynchronous, so this polls until the list holds exactly the one new
		// request.
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

		// The row shows the name, then start ~ end, then the day count followed by 天, then the
		// status, with two spaces between each part.
		assertEquals("事假  2026-05-06 09:00 ~ 2026-05-07 18:00  2天  待审批", list.getAdapter().getItem(0));
		// The server keeps leaves under server.vans for the logged-in user's company, and this
		// submit is the only one that adds to it.
		assertEquals(1, server.vans(server.user(SalesTestSupport.PHONE).company).leaves.size());
		assertEquals("待审批", new AskForLeaveInfoDB(leave).findAllLeaves().get(0).getStatusName());

		// 我审批的: the approvals, waiting and done
		entries.getChildAt(1).performClick();
		ApprovalLeaveActivity approval = Robolectric.buildActivity(ApprovalLeaveActivity.class,
				SalesTestSupport.nextStarted(ask)).setup().get();
		ViewGroup approvals = (ViewGroup) approval.findViewById(R.id.ll_order3_layout);
		// The approval screen shows two sections, the waiting one first and the done one second.
		assertEquals(2, approvals.getChildCount());
		assertEquals("待审批", ((TextView) approvals.getChildAt(0).findViewById(R.id.label)).getText().toString());
		assertEquals("已审批", ((TextView) approvals.getChildAt(1).findViewById(R.id.label)).getText().toString());
	}

	private static void set(InitiateLeaveActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
