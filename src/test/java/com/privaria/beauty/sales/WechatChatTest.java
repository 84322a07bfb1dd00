/*
 * Tests the chat list and the private conversation screen against a local sales server. Setup
 * writes one open-group topic and one private message from a second user into the device's local
 * databases, as if delivered earlier. The tests then drive the list, the conversation screen and
 * its send button. They check both the local database and what the server received, through
 * server.privateMessages(). Sending is asynchronous, so each check on its result first polls with
 * SalesTestSupport.waitFor.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.wechat.WechatActivity;
import com.privaria.beauty.wechat.bo.PersonalWechat;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.PersonalWechatDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.exchange.PersonalWechatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messaging, the way in: 汇聊 lists conversations and topics; a private conversation is answered. */
@RunWith(RobolectricTestRunner.class)
public class WechatChatTest {

	/**
	 * Started fresh for each test and stopped in tearDown, so messages recorded by one test never
	 * leak into the next.
	 */
	private SalesServer server;
	/**
	 * Same company as the logged-in user. Its id is the sender of the seeded message and the
	 * recipient every reply must carry as toId.
	 */
	private SalesServer.User lisi;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		lisi = server.addUser(me.company, "13800000002", "李四");
		SalesTestSupport.login(SalesTestSupport.PHONE);
		// The chat screens read the current user's id back from these preferences. It must equal
		// me.id, or the seeded message's receiver id would not match and the conversation query
		// would find nothing.
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setUserId(me.id);
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setUserName(me.name);
		// what the pushes left: an open group's topic and a private message from 李四
		Topic topic = new Topic();
		topic.setTopicId(701);
		topic.setTitle("五月活动");
		// Classify 1 is the value the list later renders with the "[公开]" prefix in the first test.
		topic.setClassify(1);
		topic.setRecentContent("李四:大家好");
		new TopicDB(SalesTestSupport.context()).insert(topic);
		PersonalWechat pw = new PersonalWechat();
		pw.setsUserId(lisi.id);
		pw.setsUserName("李四");
		pw.setdUserId(me.id);
		pw.setdUserName(me.name);
		pw.setContent("在吗");
		pw.setDate("2026-05-03 10:00");
		new PersonalWechatDB(SalesTestSupport.context()).insert(pw);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aPrivateConversationOpensFromTheListAndIsAnswered() throws Exception {
		WechatActivity wechat = Robolectric.setupActivity(WechatActivity.class);
		// With one private message and one topic seeded, the count badge is expected to read
		// exactly "1".
		assertEquals("1", ((TextView) wechat.findViewById(R.id.tv_shopping_car_ll_number)).getText().toString());
		ListView list = (ListView) wechat.findViewById(R.id.lv_chat);
		// A ListView creates its row views only when laid out. Without measure and layout,
		// getChildAt returns null; 720x1280 is tall enough for both rows.
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		assertEquals(2, list.getCount());
		// The private conversation is expected in row 0 and the topic in row 1, so the private
		// entry sorts first.
		assertEquals("[私聊] 李四", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_title)).getText().toString());
		assertEquals("[公开] 五月活动", ((TextView) list.getChildAt(1).findViewById(R.id.tv_chat_title)).getText().toString());

		// Robolectric records the started intent instead of launching it. The test therefore takes
		// the intent and builds the conversation activity from it, which also proves the row
		// passes the right extras.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(wechat).getNextStartedActivity();
		assertEquals(PersonalWechatActivity.class.getName(), opened.getComponent().getClassName());
		PersonalWechatActivity chat = Robolectric.buildActivity(PersonalWechatActivity.class, opened).setup().get();
		assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_topic_name)).getText().toString());
		// The adapter holds just the seeded message.
		assertEquals(1, chat.exchangeAdapter.getCount());
		PersonalWechatDB db = new PersonalWechatDB(chat);
		// Right after opening, findAllPersonalWechatCount is expected to be 0, whereas the list
		// badge showed 1 before the conversation was opened.
		assertEquals(0, db.findAllPersonalWechatCount());

		((EditText) chat.findViewById(R.id.ed_exchange_comment)).setText("在的");
		chat.findViewById(R.id.btn_exchange_submit).performClick();
		// The wait ends when the conversation between the two ids holds two rows: the received
		// message plus the reply stored locally.
		SalesTestSupport.waitFor(() -> db.findPersonalWechatList(lisi.id, SharedPreferencesUtil.getInstance(chat).getUserId()).size() == 2);
		// Exactly one request reached the server, with the typed text and the other user's id as
		// toId.
		assertEquals(1, server.privateMessages().size());
		assertEquals("在的", server.privateMessages().get(0).optString("content"));
		assertEquals(lisi.id, server.privateMessages().get(0).optInt("toId"));
	}

	@Test
	public void twoMessagesSentOneAfterTheOtherAreEachKeptUnderTheKeyTheServerGot() throws Exception {
		Intent open = new Intent(SalesTestSupport.context(), PersonalWechatActivity.class)
				.putExtra("userId", lisi.id).putExtra("userName", "李四");
		PersonalWechatActivity chat = Robolectric.buildActivity(PersonalWechatActivity.class, open).setup().get();
		PersonalWechatDB db = new PersonalWechatDB(chat);
		((EditText) chat.findViewById(R.id.ed_exchange_comment)).setText("在的");
		chat.findViewById(R.id.btn_exchange_submit).performClick();
		((EditText) chat.findViewById(R.id.ed_exchange_comment)).setText("马上到");
		chat.findViewById(R.id.btn_exchange_submit).performClick();
		int me = SharedPreferencesUtil.getInstance(chat).getUserId();
		// Three rows means the seeded message plus the two replies. Both server messages must also
		// have arrived before the keys are compared.
		SalesTestSupport.waitFor(() -> db.findPersonalWechatList(lisi.id, me).size() == 3 && server.privateMessages().size() == 2);
		java.util.Map<String, String> kept = new java.util.HashMap<String, String>();
		for (PersonalWechat pw : db.findPersonalWechatList(lisi.id, me)) {
			// Rows sent by the other user are skipped, leaving only the current user's two
			// outgoing messages, keyed by their text.
			if (pw.getsUserId() != lisi.id) {
				kept.put(pw.getContent(), pw.getMsgKey());
			}
		}
		// Two distinct texts, so a row lost or stored twice under one text would change this size.
		assertEquals(2, kept.size());
		for (org.json.JSONObject sent : server.privateMessages()) {
			// For each message the server got, the key it received must equal the key kept locally
			// for that text.
			assertEquals(sent.optString("msgKey"), kept.get(sent.optString("content")));
		}
	}

	@Test
	public void aMessageThatCannotBeSentIsReported() throws Exception {
		Intent open = new Intent(SalesTestSupport.context(), PersonalWechatActivity.class)
				.putExtra("userId", lisi.id).putExtra("userName", "李四");
		PersonalWechatActivity chat = Robolectric.buildActivity(PersonalWechatActivity.class, open).setup().get();
		((EditText) chat.findViewById(R.id.ed_exchange_comment)).setText("在的");
		// Stopping the server before the click makes the send request fail. The test only ends
		// when the latest toast shows the failure text; otherwise waitFor runs out.
		server.stop(); // the network is gone
		chat.findViewById(R.id.btn_exchange_submit).performClick();
		SalesTestSupport.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
