/*
 * Exercises the app's push receiver under Robolectric by sending it JPush message-received
 * broadcasts and then checking the local notice and group tables and the system notification
 * manager. The fake sales server is started and the test phone is logged in before each test, and
 * the server is stopped after it. The push helper turns a JSON object into one broadcast and
 * drains the main looper, so the receiver's effects are in place by the time it returns.
 */
package com.privaria.beauty.sales;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.wechat.db.GroupDB;
import com.privaria.beauty.wechat.db.NotificationDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Custom messages from the push SDK reach the receiver the manifest registers and update 汇聊's tables. */
@RunWith(RobolectricTestRunner.class)
public class JPushTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesTestSupport.login(SalesTestSupport.PHONE);
		// This is set before any push is sent, so each message in the test is delivered with the
		// init flag already true.
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setIsInit(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void push(JSONObject extras) {
		// The message body is left empty and all data travels as the extras JSON string;
		// setPackage limits delivery to receivers inside the app's own package.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(SalesTestSupport.context().getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "").putExtra(JPushInterface.EXTRA_EXTRA, extras.toString());
		SalesTestSupport.context().sendBroadcast(intent);
		// Runs the receiver's queued main-thread work now, so assertions made right after push see
		// its results.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void noticeAndGroupPushesAreKept() throws Exception {
		Context context = SalesTestSupport.context();
		// With operation "c" the notice is created under its numeric id, so the lookup by 701
		// below finds it.
		push(new JSONObject().put("action", "notice").put("operation", "c").put("noticeId", "701").put("title", "盘点通知")
				.put("content", "周六盘点").put("userName", "李四").put("userId", "99").put("count", "0"));
		assertEquals("盘点通知", new NotificationDB(context).findNotifacationById(701).getTitle());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification title is the sender's userName followed by a fixed phrase, not the
		// notice's own title, which is stored in the table instead.
		assertEquals("李四发布了一条新公告",
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());

		push(new JSONObject().put("action", "group").put("operation", "c").put("groupId", "31").put("groupName", "华北群").put("type", "2"));
		assertEquals("华北群", new GroupDB(context).findGroupByGroupId(31).getGroupName());
		// A delete with the same groupId removes the row that the create above added, so the
		// lookup returns null.
		push(new JSONObject().put("action", "group").put("operation", "d").put("groupId", "31"));
		assertNull(new GroupDB(context).findGroupByGroupId(31));
	}
}
