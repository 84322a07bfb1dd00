/*
 * Tests notices against a local sales server whose company holds notice 601 with two attachments.
 * The first test inserts the notice locally as a push would leave it: title only, unread. It then
 * opens the notice screen and waits for the details fetched from the server and the local read
 * flag, checks the formatting and attachments, and then marks the notice as kept. The second test
 * lets a publisher create a notice, then wipes the device tables, logs in as another user and
 * delivers the notice through a push broadcast. That user opens it from the notice list. The
 * private noticeTab helper opens the messaging screen on its notice tab for both parts.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.InitActivity;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.wechat.WechatActivity;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.fragments.CreateNoticeActivity;
import com.privaria.beauty.wechat.fragments.WechatNoticeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messaging: a pushed notice opens with its details from the server, is marked read and kept (收藏);
 * a publisher publishes one that another user reads.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatNoticeTest {

	/**
	 * Created per test and stopped in tearDown.
	 */
	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// The attachments are a name-to-URL map with two entries. The first test expects only the
		// .pdf entry to be listed.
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
		// Read state is kept as a string flag: "0" here, and the test later waits for "1".
		pushed.setIsRead("0");
		db.insert(pushed);

		WechatNoticeActivity activity = Robolectric.buildActivity(WechatNoticeActivity.class,
				new Intent().putExtra("noticeId", 601)).setup().get();
		TextView content = (TextView) activity.findViewById(R.id.tv_item_context);
		// Loading the details and marking the notice read both happen asynchronously, so the wait
		// covers both before any assertion.
		SalesTestSupport.waitFor(() -> content.getText().length() > 0 && "1".equals(db.findNotifacationById(601).getIsRead()));
		// The body is expected with two full-width spaces in front, as paragraph indentation.
		assertEquals("　　周五下午三点开会", content.getText().toString());
		// The sender line combines the company name with the publisher's name in parentheses.
		assertEquals("示例公司(李四)", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		// Only the date part of the stored timestamp is shown; the time of day is dropped.
		assertEquals("2026-05-02", ((TextView) activity.findViewById(R.id.tv_item_time)).getText().toString());
		// the archive is not listed
		LinearLayout attachments = (LinearLayout) activity.findViewById(R.id.ll_fujian);
		// Of the two attachments on the server, only one row is built.
		assertEquals(1, attachments.getChildCount());
		assertEquals("议程.pdf", ((TextView) attachments.getChildAt(0).findViewById(R.id.tv_fujian_name)).getText().toString());
		// Opening the notice also reports this phone number as a reader of notice 601 to the
		// server.
		assertTrue(server.noticeReaders(601).contains(SalesTestSupport.PHONE));

		activity.findViewById(R.id.ib_shoucang).performClick();
		// Tapping the keep button sets isNoticed to "1" locally. The server is then expected to
		// list a follow made of 2, a colon and the notice id.
		SalesTestSupport.waitFor(() -> "1".equals(db.findNotifacationById(601).getIsNoticed()));
		assertEquals(1, db.findNotifacationListByIsNoticed().size());
		assertTrue(server.follows(SalesTestSupport.PHONE).contains("2:601"));
	}

	@Test
	public void aPublisherPublishesANoticeAndAnotherUserReadsIt() throws Exception {
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		// The publish right is set before init runs, so the app receives it along with the rest of
		// the user's data.
		me.publisher = true;
		SalesServer.User lisi = server.addUser(me.company, "13800000002", "李四");
		SalesTestSupport.init();
		WechatActivity wechat = noticeTab();
		View add = wechat.findViewById(R.id.tv_notice_tianjia);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		CreateNoticeActivity create = Robolectric.buildActivity(CreateNoticeActivity.class,
				shadowOf(wechat).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.et_notice_title)).setText("六月例会");
		((EditText) create.findViewById(R.id.et_notice_content)).setText("周一上午九点");
		create.findViewById(R.id.btn_notice_submit).performClick();
		// The create screen finishing is the sign that the submit round trip completed.
		SalesTestSupport.waitFor(create::isFinishing);
		// The new notice is expected under key 602, the id after the seeded 601.
		assertEquals("六月例会", me.company.wechatNotices.get(602).getString("title"));

		// 李四's phone: his init (no right to publish), the notice's push, his list
		DatabaseHelper.getInstance(SalesTestSupport.context()).deteleAllTable();
		SalesTestSupport.login(lisi.phone);
		SalesTestSupport.nextStarted(Robolectric.setupActivity(InitActivity.class));
		// This simulates the push receiver getting a custom message. The extras JSON carries
		// action "notice", operation "c", the new id as a string, the title and the publisher's
		// name.
		SalesTestSupport.context().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.setPackage(SalesTestSupport.context().getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "")
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("action", "notice").put("operation", "c")
						.put("noticeId", "602").put("title", "六月例会").put("userName", me.name).toString()));
		wechat = noticeTab();
		// Without the publish right, the add button is hidden but keeps its space (INVISIBLE).
		assertEquals(View.INVISIBLE, wechat.findViewById(R.id.tv_notice_tianjia).getVisibility());
		ListView list = (ListView) wechat.findViewById(R.id.lv_notice);
		// The list must be laid out before row 0 exists to be clicked.
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		list.performItemClick(list.getChildAt(0), 0, 0);
		WechatNoticeActivity opened = Robolectric.buildActivity(WechatNoticeActivity.class,
				shadowOf(wechat).getNextStartedActivity()).setup().get();
		TextView content = (TextView) opened.findViewById(R.id.tv_item_context);
		// Both the server-side read record and the loaded text are awaited, since they arrive
		// independently.
		SalesTestSupport.waitFor(() -> server.noticeReaders(602).contains(lisi.phone) && content.getText().length() > 0);
		assertEquals("　　周一上午九点", content.getText().toString());
	}

	/**
	 * Opens the messaging screen and switches to its notice tab. Idling the main looper runs the
	 * work posted by the tab click, so the notice views and list are ready when the activity is
	 * returned.
	 */
	private static WechatActivity noticeTab() {
		WechatActivity wechat = Robolectric.setupActivity(WechatActivity.class);
		wechat.findViewById(R.id.fl_notice).performClick();
		ShadowLooper.idleMainLooper();
		return wechat;
	}
}
