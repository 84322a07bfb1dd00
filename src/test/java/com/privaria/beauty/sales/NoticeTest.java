/*
 * Covers the notice list in Robolectric against a SalesServer fake that setUp creates and tearDown
 * stops. One test opens the first listed notice and checks that it expands, is flagged read in
 * NoticeDB, and, once SubmitWorkService empties the pending queue, is marked read at the server.
 * The other seeds 21 notices, two of them sharing the oldest time, scrolls to the loading row and
 * checks the count after the next page loads.
 */
package com.privaria.beauty.sales;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.database.NoticeDB;
import com.privaria.beauty.notify.NotifyListActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notices of init are listed; opening one shows it and tells the server it was read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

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
	public void openingANoticeMarksItRead() throws Exception {
		SalesTestSupport.init();
		NotifyListActivity list = Robolectric.setupActivity(NotifyListActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.notify_list_listView);
		// The list is measured and laid out by hand, so it has child rows to read.
		listView.measure(0, 0);
		listView.layout(0, 0, 720, 1280);
		View row = listView.getChildAt(0);
		assertEquals("五月促销", ((TextView) row.findViewById(R.id.tv_notify_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_notify_unread).getVisibility());

		row.performClick();
		// Row 0 is rendered again through the adapter so the state after the click shows.
		View opened = listView.getAdapter().getView(0, null, listView);
		TextView content = (TextView) opened.findViewById(R.id.tv_notify_content);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("全场八折", content.getText().toString());
		// The first notice in NoticeDB is flagged read (1) before any upload.
		assertEquals(1, new NoticeDB(list).findAllNotice().get(0).getIsRead());

		// the read mark waits in the upload queue until SubmitWorkService sends it
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		com.privaria.beauty.database.TablePendingDB queue = new com.privaria.beauty.database.TablePendingDB(list);
		// The read mark counts as sent once the pending queue is empty.
		SalesTestSupport.waitFor(() -> queue.findAllTablePending().isEmpty());
		// The server's read marks for the phone must then include 501.
		assertTrue(server.readMarks(SalesTestSupport.PHONE).contains(501));
	}

	@Test
	public void noticesOfOneTimeOnBothSidesOfAPageEndAreAllListed() throws Exception {
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Ids run from 601 to 621. The day of the month is max(22 − i, 2): i = 1 gives 21, i = 19
		// gives 3, and both i = 20 and i = 21 give 2.
		for (int i = 1; i <= 21; i++) {
			// the 20th and 21st newest share a time
			c.notice(600 + i, "通知" + i, "", String.format("2026-06-%02d 09:00:00", Math.max(22 - i, 2)));
		}
		SalesTestSupport.init();
		NotifyListActivity list = Robolectric.setupActivity(NotifyListActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.notify_list_listView);
		// scrolled down to the loading row
		int shown = list.noticeListAdapter.getNoticeList().size();
		list.onScroll(listView, 0, shown + 1, shown + 1);
		list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// After the next page the adapter must hold 22 notices, with neither of the two sharing a
		// time lost at the page boundary.
		assertEquals(22, list.noticeListAdapter.getNoticeList().size());
	}
}
