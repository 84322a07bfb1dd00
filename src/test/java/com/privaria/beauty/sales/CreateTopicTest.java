/*
 * Drives the messaging screens against the test server. setUp logs in and stores one group, id 31,
 * locally. The first test writes a survey topic with two choices through the create screen and
 * checks the topic the server stored. The second test checks that a title already used in the
 * group is refused with a toast. The third delivers two push broadcasts for a survey and an
 * approval, waits until each topic and its choices are stored locally, then opens each from the
 * chat list and answers it. open taps the row with a given title and starts the screen that the
 * tap launches.
 */
package com.privaria.beauty.sales;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.wechat.WechatActivity;
import com.privaria.beauty.wechat.approval.ApprovalActivity;
import com.privaria.beauty.wechat.bo.Group;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.GroupDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.survey.SurveyActivity;
import com.privaria.beauty.wechat.topic.CreateTopicActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messaging: a survey topic is written with its choices and created at the server; pushed surveys and
 * approvals open from 汇聊's list with their choices from the server, and are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesTestSupport.login(SalesTestSupport.PHONE);
		Group group = new Group();
		group.setGroupId(31);
		group.setGroupName("华北销售群");
		// The group is stored only in the local database, so the create screen's group spinner
		// lists it.
		group.setType(2);
		new GroupDB(SalesTestSupport.context()).insert(group);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aSurveyTopicIsCreated() throws Exception {
		// Position 1 of the spinner is expected to be group 31, as the groupId assertion below
		// checks.
		CreateTopicActivity activity = Robolectric.setupActivity(CreateTopicActivity.class);
		((Spinner) activity.findViewById(R.id.sp_wechat_group)).setSelection(1);
		// Lets the spinner's selection callback run before the fields are filled.
		ShadowLooper.idleMainLooper();
		((EditText) activity.findViewById(R.id.tv_wechat_create_topic_title)).setText("新品试吃");
		((EditText) activity.findViewById(R.id.tv_wechat_create_topic_explain)).setText("哪款更受欢迎");

		// Choosing the survey type opens a dialog with one row per choice; the first two rows are
		// filled, in this order.
		activity.findViewById(R.id.rd_survey).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout subs = (LinearLayout) dialog.findViewById(R.id.ll_survey_sub);
		((EditText) subs.getChildAt(0).findViewById(R.id.et_survey_content)).setText("原味");
		((EditText) subs.getChildAt(1).findViewById(R.id.et_survey_content)).setText("辣味");
		dialog.findViewById(R.id.btn_survey_confirm).performClick();

		activity.findViewById(R.id.btn_wechat_create_topic_create).performClick();
		// The activity finishes only after creation, so waiting for isFinishing waits for the
		// server's answer.
		SalesTestSupport.waitFor(activity::isFinishing);
		SalesServer.Company company = server.user(SalesTestSupport.PHONE).company;
		assertEquals(1, company.topics.size());
		JSONObject topic = company.topics.values().iterator().next();
		assertEquals("新品试吃", topic.getString("title"));
		assertEquals(31, topic.getInt("groupId"));
		// Type "2" is what a survey topic is stored as.
		assertEquals("2", topic.getString("type"));
		// The choices keep the order they were typed in.
		assertEquals("[\"原味\",\"辣味\"]", topic.getJSONArray("options").toString());
		// The from field holds a date in four-digit year, two-digit month and two-digit day form.
		assertTrue(topic.getString("from").matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void aTitleTakenInTheGroupIsRefused() throws Exception {
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		// Topic 701 already uses this title in group 31, so the new one must be refused.
		me.company.topic(701, 31, "新品试吃", "1", me);
		CreateTopicActivity activity = Robolectric.setupActivity(CreateTopicActivity.class);
		((Spinner) activity.findViewById(R.id.sp_wechat_group)).setSelection(1);
		ShadowLooper.idleMainLooper();
		((EditText) activity.findViewById(R.id.tv_wechat_create_topic_title)).setText("新品试吃");
		((EditText) activity.findViewById(R.id.tv_wechat_create_topic_explain)).setText("再问一次");
		activity.findViewById(R.id.btn_wechat_create_topic_create).performClick();
		SalesTestSupport.waitFor(() -> "话题名称重复！".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays open on refusal, and the server still holds only the existing topic.
		assertFalse(activity.isFinishing());
		assertEquals(1, me.company.topics.size());
	}

	@Test
	public void aPushedSurveyAndApprovalAreAnsweredFromTheChatList() throws Exception {
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		SalesServer.User lisi = server.addUser(me.company, "13800000002", "李四");
		// A survey (type "2") and an approval (type "3"), both created by the second user in group
		// 31.
		me.company.topic(702, 31, "新品试吃", "2", lisi).topic(703, 31, "采购申请", "3", lisi);
		me.company.topics.get(702).put("options", new JSONArray("[\"原味\",\"辣味\"]")).put("surveyType", 1);
		me.company.topics.get(703).put("options", new JSONArray("[\"同意\",\"不同意\"]")).put("surveyType", 1);
		// Marks init as done before the pushes are delivered.
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setIsInit(true);
		TopicDB db = new TopicDB(SalesTestSupport.context());
		for (int id : new int[] { 702, 703 }) {
			JSONObject t = me.company.topics.get(id);
			// Simulates a push message for topic creation (operation "c"), with the topic's id,
			// group, title and type in the extras.
			SalesTestSupport.context().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
					.setPackage(SalesTestSupport.context().getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "")
					.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("action", "topic").put("operation", "c")
							.put("topicId", String.valueOf(id)).put("groupId", "31").put("title", t.getString("title"))
							.put("type", t.getString("type")).put("classify", "1").toString()));
			// Waits for each topic and its options to be stored locally before the next push is
			// sent.
			SalesTestSupport.waitFor(() -> db.findTopicById(id) != null && db.findTopicById(id).getOptions() != null);
		}
		WechatActivity wechat = Robolectric.setupActivity(WechatActivity.class);

		SurveyActivity survey = open(wechat, "新品试吃", SurveyActivity.class);
		survey.findViewById(R.id.btn_exchange_notice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_survey_submit).performClick();
		// Submitting with nothing checked is refused with a toast.
		assertEquals("请选择", ShadowToast.getTextOfLatestToast());
		LinearLayout options = (LinearLayout) dialog.findViewById(R.id.ll_survey_options);
		CheckBox first = (CheckBox) options.getChildAt(0).findViewById(R.id.cb_wechat_survey);
		first.performClick();
		((CheckBox) options.getChildAt(1).findViewById(R.id.cb_wechat_survey)).performClick();
		// Checking the second option unchecks the first, so only one choice can be sent.
		assertFalse(first.isChecked());
		dialog.findViewById(R.id.btn_survey_submit).performClick();
		SalesTestSupport.waitFor(() -> me.company.messages.size() == 1);
		// The vote reaches the server as a message whose content is 投票： followed by the chosen
		// option.
		assertEquals("投票：辣味", me.company.messages.get(0).getString("content"));

		// ApprovalActivity is a SurveyActivity, so the same helper opens it.
		SurveyActivity approval = open(wechat, "采购申请", ApprovalActivity.class);
		approval.findViewById(R.id.btn_exchange_notice).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((LinearLayout) dialog.findViewById(R.id.ll_survey_options)).getChildAt(0).findViewById(R.id.cb_wechat_survey).performClick();
		dialog.findViewById(R.id.btn_survey_submit).performClick();
		SalesTestSupport.waitFor(() -> me.company.messages.size() == 2);
		assertEquals("审批：同意", me.company.messages.get(1).getString("content"));
		// The approval answer is tied to topic 703, not the survey's 702.
		assertEquals(703, me.company.messages.get(1).getInt("topicId"));
	}

	/** Taps the topic titled title in 汇聊's list; the screen it opens, of class screen. */
	private static SurveyActivity open(WechatActivity wechat, String title, Class<? extends SurveyActivity> screen) {
		// Every row whose title matches is clicked; the next started activity is then read, so the
		// first launch is the one that is checked.
		ListView list = (ListView) wechat.findViewById(R.id.lv_chat);
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(((Topic) list.getItemAtPosition(i)).getTitle())) {
				list.performItemClick(null, i, i);
			}
		}
		Intent opened = shadowOf(wechat).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}
}
