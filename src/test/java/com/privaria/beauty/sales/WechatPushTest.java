/*
 * Checks that content another user sends to the server reaches the logged-in user's chat list
 * while it is open. The post helper performs that user's side: it sends a form-encoded request to
 * a server endpoint and requires a success code. The row helper lays out the list and returns a
 * view from its first row. The test waits for the list to change on its own, since delivery to the
 * device runs without any action by the test.
 */
package com.privaria.beauty.sales;

import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.wechat.WechatActivity;
import com.privaria.beauty.wechat.db.GroupDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Messaging job: what another user writes reaches the receiver's 汇聊 list through the JPush push. */
@RunWith(RobolectricTestRunner.class)
public class WechatPushTest {

	private SalesServer server;
	private SalesServer.User me;
	private SalesServer.User lisi;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		me = server.user(SalesTestSupport.PHONE);
		lisi = server.addUser(me.company, "13800000002", "李四");
		// Init runs after the second user is added, so the app starts with the full company data.
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What 李四's phone posts to the server. */
	private void post(String endpoint, JSONObject data) throws Exception {
		// The body is a form with the sender's phone and the URL-encoded JSON payload.
		HttpURLConnection con = (HttpURLConnection) new URL(server.url() + endpoint).openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(("phoneno=" + lisi.phone + "&data=" + URLEncoder.encode(data.toString(), "UTF-8"))
				.getBytes(StandardCharsets.UTF_8));
		// Asserting resultcode "0000" here makes a rejected post fail at once, instead of
		// surfacing later as a waitFor timeout.
		assertEquals("0000", new JSONObject(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getString("resultcode"));
	}

	private static TextView row(ListView list, int id) {
		// Rows exist only after layout, and only the first row is read, since each test expects a
		// single entry.
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		return (TextView) list.getChildAt(0).findViewById(id);
	}

	@Test
	public void aTopicOfTheGroupAppears() throws Exception {
		// The group is created on the server only. Waiting until GroupDB holds group 31 ensures
		// the device knows the group before a topic for it is posted.
		me.company.group(31, "华北销售群", 1, lisi, me, lisi);
		SalesTestSupport.waitFor(() -> new GroupDB(SalesTestSupport.context()).findGroupByGroupId(31) != null);
		WechatActivity wechat = Robolectric.setupActivity(WechatActivity.class);
		ListView list = (ListView) wechat.findViewById(R.id.lv_chat);
		// Nothing is listed before the topic is posted.
		assertEquals(0, list.getCount());

		post("doWebChatTopicInfo.do", new JSONObject().put("groupId", 31).put("title", "五月活动").put("explain", "大家说说")
				.put("type", "1").put("classify", 1).put("from", "").put("to", ""));
		// The open list must update itself to one entry without being reopened.
		SalesTestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("[公开] 五月活动", row(list, R.id.tv_chat_title).getText().toString());
	}

	@Test
	public void aPrivateMessageShowsForItsReceiver() throws Exception {
		WechatActivity wechat = Robolectric.setupActivity(WechatActivity.class);
		ListView list = (ListView) wechat.findViewById(R.id.lv_chat);

		post("doWeChatPrivateInfo.do", new JSONObject().put("toId", me.id).put("fromId", lisi.id).put("content", "在吗")
				.put("time", "2026-05-03 10:00"));
		SalesTestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("[私聊] 李四", row(list, R.id.tv_chat_title).getText().toString());
		assertEquals("在吗", row(list, R.id.tv_chat_content).getText().toString());
	}
}
