/*
 * Checks the followed-notice list and unfollowing from it, using the test sales server and the
 * app's local notification store. setUp registers one follow on the server and writes the matching
 * notice into the local database, marked as noticed. The test opens the messaging screen and reads
 * that notice from the followed list. It then moves to the managing activity, clicks the row's
 * back action, and waits until both the local flag and the server follow are gone. tearDown stops
 * the server after each test.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.wechat.WechatActivity;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.fragments.FocusActivity;
import com.privaria.beauty.wechat.view.SlideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Messaging: the followed notices are listed; one is unfollowed at the server. */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesTestSupport.login(SalesTestSupport.PHONE);
		// The server-side follow and the local row with isNoticed "1" must both exist, because the
		// test asserts that each of them is cleared.
		server.follow(SalesTestSupport.PHONE, "2:601");
		Notification notice = new Notification();
		notice.setNoticeId(601);
		notice.setTitle("五月例会");
		notice.setCreateDate("2026-05-02 10:00:00");
		notice.setIsRead("1");
		notice.setIsNoticed("1");
		new NotificationDB(SalesTestSupport.context()).insert(notice);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aFollowedNoticeIsUnfollowed() throws Exception {
		WechatActivity wechat = Robolectric.setupActivity(WechatActivity.class);
		wechat.findViewById(R.id.layout_focus).performClick();
		// Runs the work the click posted to the main looper, so the followed list is filled before
		// it is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		ListView focus = (ListView) wechat.findViewById(R.id.lv_focus);
		// The list item is the notice title with a category prefix in front of it.
		assertEquals("[公告] 五月例会", focus.getAdapter().getItem(0));
		wechat.findViewById(R.id.tv_focus_manage).performClick();
		Intent opened = shadowOf(wechat).getNextStartedActivity();
		assertEquals(FocusActivity.class.getName(), opened.getComponent().getClassName());

		FocusActivity activity = Robolectric.buildActivity(FocusActivity.class, opened).setup().get();
		activity.findViewById(R.id.tv_notice).performClick();
		ListView notices = (ListView) activity.findViewById(R.id.lv_notice);
		// The row is built through the adapter rather than found in the list, which gives a
		// SlideView whose back action can be clicked directly.
		SlideView row = (SlideView) notices.getAdapter().getView(0, null, notices);
		assertEquals("五月例会", ((TextView) row.findViewById(R.id.tv_notice_title)).getText().toString());
		row.getBack().performClick();
		NotificationDB db = new NotificationDB(activity);
		// Unfollowing completes asynchronously, so the test polls until no local notice is still
		// marked as noticed.
		SalesTestSupport.waitFor(() -> db.findNotifacationListByIsNoticed().isEmpty());
		assertEquals("0", db.findNotifacationById(601).getIsNoticed());
		assertFalse(server.follows(SalesTestSupport.PHONE).contains("2:601"));
	}
}
