/*
 * Checks a topic's exchange screens against the test server. setUp adds a second user, topic 701
 * in group 1 and one post by that user, then logs in and stores the user's id and name locally.
 * Tests insert the topic locally, open ExchangeActivity or PropertyActivity and wait for server
 * data. They cover loading replies, sending a reply and a comment, downloading a reply's
 * attachment, recording and sending a voice message, and following and closing a topic. The
 * server's company.messages list holds the seeded post first, followed by messages in the order
 * they are sent.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.CommentDB;
import com.privaria.beauty.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.exchange.ExchangeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messaging: a topic's replies come from the server; a reply and a comment go to it. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	private SalesServer server;
	private SalesServer.Company company;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		company = me.company;
		SalesServer.User lisi = server.addUser(company, "13800000002", "李四");
		company.topic(701, 1, "五月活动", "1", lisi);
		company.post(lisi, 701, "k-lisi-1", "", "大家好", "2026-05-03 09:00:00");
		SalesTestSupport.login(SalesTestSupport.PHONE);
		// The screens read the current user's id and name from preferences; the recent-content
		// text below is built with that name.
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setUserId(me.id);
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setUserName(me.name);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void repliesAreLoadedAndAReplyAndACommentAreSent() throws Exception {
		// the topic as its push keeps it
		Topic topic = new Topic();
		topic.setTopicId(701);
		topic.setGroupId(1);
		topic.setTitle("五月活动");
		topic.setType("1");
		TopicDB topicDB = new TopicDB(SalesTestSupport.context());
		topicDB.insert(topic);
		ReplyDB replyDB = new ReplyDB(SalesTestSupport.context());

		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class,
				new Intent().putExtra("topicId", 701)).setup().get();
		assertEquals("五月活动", ((TextView) activity.findViewById(R.id.tv_topic_name)).getText().toString());
		// Only the seeded post is expected once the screen has loaded from the server.
		SalesTestSupport.waitFor(() -> activity.exchangeAdapter.getCount() == 1);
		ListView list = activity.lv_exchange_chat.getRefreshableView();
		View row = activity.exchangeAdapter.getView(0, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.tv_wechat_name)).getText().toString());
		assertEquals("大家好", ((TextView) row.findViewById(R.id.tv_wechat_content)).getText().toString());

		// a reply
		((EditText) activity.findViewById(R.id.ed_exchange_comment)).setText("收到");
		activity.findViewById(R.id.btn_exchange_submit).performClick();
		// The seeded post is reply 1, so the new reply is expected to be stored locally as reply
		// 2.
		SalesTestSupport.waitFor(() -> replyDB.findReplyByReplyId(2) != null);
		assertEquals("收到", replyDB.findReplyByReplyId(2).getContent());
		// The topic's recent content becomes the sender's name, a colon and the text.
		assertEquals("张三:收到", topicDB.findTopicById(701).getRecentContent());
		assertEquals(2, activity.exchangeAdapter.getCount());

		// a comment on 李四's reply
		row.findViewById(R.id.btn_wechat_comment).performClick();
		((EditText) activity.findViewById(R.id.ed_exchange_comment_2)).setText("好的");
		activity.findViewById(R.id.btn_exchange_submit_2).performClick();
		CommentDB commentDB = new CommentDB(SalesTestSupport.context());
		SalesTestSupport.waitFor(() -> commentDB.findRecentCommentByRplayId(1) != null);
		// The path code joins topic 701, reply 1 and the new comment's id 3.
		assertEquals("701-1-3", commentDB.findRecentCommentByRplayId(1).getPathCode());
		// Index 2 comes after the seeded post and the reply, so it is the comment.
		JSONObject sent = company.messages.get(2);
		assertEquals("好的", sent.getString("content"));
		assertEquals("李四", sent.getString("repliesUserName"));
	}

	@Test
	public void anAttachmentOfAReplyIsDownloadedWhenOpened() throws Exception {
		SalesServer.User lisi = server.user("13800000002");
		company.files.put("report.pdf", "周报内容".getBytes("UTF-8"));
		JSONObject reply = company.post(lisi, 701, "k-lisi-2", "", "", "2026-05-03 09:30:00");
		// The attachment field is a JSON object mapping the shown name to its URL, stored as a
		// string.
		reply.put("attachment", new JSONObject().put("周报.pdf", server.url() + "files/report.pdf").toString());
		Topic topic = new Topic();
		topic.setTopicId(701);
		topic.setTitle("五月活动");
		new TopicDB(SalesTestSupport.context()).insert(topic);

		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class,
				new Intent().putExtra("topicId", 701)).setup().get();
		// Two rows: the first seeded post and this one with the attachment.
		SalesTestSupport.waitFor(() -> activity.exchangeAdapter.getCount() == 2);
		View row = activity.exchangeAdapter.getView(1, null, activity.lv_exchange_chat.getRefreshableView());
		TextView attachment = (TextView) row.findViewById(R.id.tv_wechat_attachment);
		assertEquals("周报.pdf", attachment.getText().toString());
		((View) attachment.getParent()).performClick();
		// The file is saved under the name taken from the URL, report.pdf, not the shown name.
		java.io.File file = new java.io.File(com.privaria.beauty.utility.Constants.WECHAT_PATH_LOAD + "report.pdf");
		SalesTestSupport.waitFor(() -> file.length() > 0);
		assertEquals("周报内容", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void aVoiceMessageIsRecordedAndSent() throws Exception {
		Topic topic = new Topic();
		topic.setTopicId(701);
		topic.setTitle("五月活动");
		new TopicDB(SalesTestSupport.context()).insert(topic);
		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class,
				new Intent().putExtra("topicId", 701)).setup().get();

		activity.findViewById(R.id.btn_voice).performClick();
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The first tap starts recording and the second stops it, after which the label reads 播放.
		bar.findViewById(R.id.record_view).performClick();
		bar.findViewById(R.id.record_view).performClick();
		assertEquals("播放", ((TextView) bar.findViewById(R.id.record_time)).getText().toString());
		bar.findViewById(R.id.btn_record_save).performClick();
		// Runs the pending transaction so the content dialog fragment exists before its button is
		// read.
		activity.getFragmentManager().executePendingTransactions();
		activity.contentFragments.getDialog().findViewById(R.id.btn_content_confirm).performClick();
		activity.findViewById(R.id.btn_exchange_submit).performClick();

		// Two messages: the seeded post and the voice message.
		SalesTestSupport.waitFor(() -> company.messages.size() == 2);
		JSONObject annex = new JSONObject(company.messages.get(1).getString("attachment"));
		String name = annex.keys().next();
		assertTrue(name.endsWith(".amr"));
		// The attachment maps an .amr file name to its path under RECORD_PATH.
		assertEquals(com.privaria.beauty.utility.Constants.RECORD_PATH + name, annex.getString(name));
	}

	@Test
	public void theCreatorFollowsAndClosesHisTopicFromItsProperties() throws Exception {
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		company.topic(702, 1, "周会", "1", me);
		Topic topic = new Topic();
		topic.setTopicId(702);
		topic.setGroupId(1);
		topic.setTitle("周会");
		// The logged-in user created this topic and is stored as its creator locally.
		topic.setCreateUserId(me.id);
		topic.setCreateUserName(me.name);
		new TopicDB(SalesTestSupport.context()).insert(topic);
		com.privaria.beauty.wechat.bo.GroupUser member = new com.privaria.beauty.wechat.bo.GroupUser();
		member.setGroupId(1);
		member.setUserId(me.id);
		member.setUserName(me.name);
		// Group 1's membership is stored locally so the properties grid lists the user.
		new com.privaria.beauty.wechat.db.GroupUserDB(SalesTestSupport.context()).insert(member);

		com.privaria.beauty.wechat.exchange.PropertyActivity activity = Robolectric.buildActivity(
				com.privaria.beauty.wechat.exchange.PropertyActivity.class,
				new Intent().putExtra("topicId", 702).putExtra("groupId", 1)).setup().get();
		assertEquals("张三", ((TextView) activity.findViewById(R.id.activity_property_name)).getText().toString());
		android.widget.GridView members = (android.widget.GridView) activity.findViewById(R.id.property_gridview);
		assertEquals("张三", ((TextView) members.getAdapter().getView(0, null, members)
				.findViewById(R.id.tv_group_user_name)).getText().toString());

		activity.findViewById(R.id.btn_exchange_attention).performClick();
		SalesTestSupport.waitFor(() -> new TopicDB(activity).findTopicById(702).getIsAttention() == 1);
		// The server records a follow as "groupId:topicId", here "1:702".
		assertTrue(server.follows(SalesTestSupport.PHONE).contains("1:702"));
		// The close button is expected to be visible on this creator's topic.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_exchange_close_topic).getVisibility());
		activity.findViewById(R.id.btn_exchange_close_topic).performClick();
		// Closing sets isClose to 1 on the server's copy of topic 702.
		SalesTestSupport.waitFor(() -> company.topics.get(702).optInt("isClose") == 1);
	}
}
