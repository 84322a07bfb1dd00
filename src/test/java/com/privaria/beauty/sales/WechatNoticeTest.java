package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.fragments.WechatNoticeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messaging job 2: a pushed notice opens with its details from the server, is marked read and kept (收藏). */
@RunWith(RobolectricTestRunner.class)
public class WechatNoticeTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		server.user(SalesTestSupport.PHONE).company.wechatNotice(601, "五月例会", "周五下午三点开会", "李四",
				"2026-05-02 10:00:00", new JSONObject().put("议程.pdf", server.url() + "files/a.pdf")
						.put("素材.zip", server.url() + "files/b.zip"));
		SalesTestSupport.login(SalesTestSupport.PHONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void openingANoticeShowsItMarksItReadAndKeepsIt() throws Exception {
		// the notice as the push brings it: title only, unread
		NotificationDB db = new NotificationDB(SalesTestSupport.context());
		Notification pushed = new Notification();
		pushed.setNoticeId(601);
		pushed.setTitle("五月例会");
		pushed.setIsRead("0");
		db.insert(pushed);

		WechatNoticeActivity activity = Robolectric.buildActivity(WechatNoticeActivity.class,
				new Intent().putExtra("noticeId", 601)).setup().get();
		TextView content = (TextView) activity.findViewById(R.id.tv_item_context);
		SalesTestSupport.waitFor(() -> content.getText().length() > 0 && "1".equals(db.findNotifacationById(601).getIsRead()));
		assertEquals("　　周五下午三点开会", content.getText().toString());
		assertEquals("示例公司(李四)", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2026-05-02", ((TextView) activity.findViewById(R.id.tv_item_time)).getText().toString());
		// the archive is not listed
		LinearLayout attachments = (LinearLayout) activity.findViewById(R.id.ll_fujian);
		assertEquals(1, attachments.getChildCount());
		assertEquals("议程.pdf", ((TextView) attachments.getChildAt(0).findViewById(R.id.tv_fujian_name)).getText().toString());
		assertTrue(server.noticeReaders(601).contains(SalesTestSupport.PHONE));

		activity.findViewById(R.id.ib_shoucang).performClick();
		SalesTestSupport.waitFor(() -> "1".equals(db.findNotifacationById(601).getIsNoticed()));
		assertEquals(1, db.findNotifacationListByIsNoticed().size());
		assertTrue(server.follows(SalesTestSupport.PHONE).contains("2:601"));
	}
}
