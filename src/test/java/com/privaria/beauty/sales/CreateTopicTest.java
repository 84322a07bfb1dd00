package com.privaria.beauty.sales;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.privaria.beauty.R;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.wechat.bo.Group;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.GroupDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.survey.SurveyActivity;
import com.privaria.beauty.wechat.topic.CreateTopicActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messaging job 4: a survey topic is written with its choices and created at the server, and answered. */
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
		group.setType(2);
		new GroupDB(SalesTestSupport.context()).insert(group);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aSurveyTopicIsCreated() throws Exception {
		CreateTopicActivity activity = Robolectric.setupActivity(CreateTopicActivity.class);
		((Spinner) activity.findViewById(R.id.sp_wechat_group)).setSelection(1);
		ShadowLooper.idleMainLooper();
		((EditText) activity.findViewById(R.id.tv_wechat_create_topic_title)).setText("新品试吃");
		((EditText) activity.findViewById(R.id.tv_wechat_create_topic_explain)).setText("哪款更受欢迎");

		activity.findViewById(R.id.rd_survey).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout subs = (LinearLayout) dialog.findViewById(R.id.ll_survey_sub);
		((EditText) subs.getChildAt(0).findViewById(R.id.et_survey_content)).setText("原味");
		((EditText) subs.getChildAt(1).findViewById(R.id.et_survey_content)).setText("辣味");
		dialog.findViewById(R.id.btn_survey_confirm).performClick();

		activity.findViewById(R.id.btn_wechat_create_topic_create).performClick();
		SalesTestSupport.waitFor(activity::isFinishing);
		SalesServer.Company company = server.user(SalesTestSupport.PHONE).company;
		assertEquals(1, company.topics.size());
		JSONObject topic = company.topics.values().iterator().next();
		assertEquals("新品试吃", topic.getString("title"));
		assertEquals(31, topic.getInt("groupId"));
		assertEquals("2", topic.getString("type"));
		assertEquals("[\"原味\",\"辣味\"]", topic.getJSONArray("options").toString());
		assertTrue(topic.getString("from").matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void aSurveyIsAnsweredWithOneChoice() throws Exception {
		SalesServer.User me = server.user(SalesTestSupport.PHONE);
		me.company.topic(702, 31, "新品试吃", "2", me);
		Topic topic = new Topic();
		topic.setTopicId(702);
		topic.setTitle("新品试吃");
		topic.setType("2");
		topic.setOptions("[\"原味\",\"辣味\"]");
		topic.setSurveyType(1);
		new TopicDB(SalesTestSupport.context()).insert(topic);

		SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class,
				new Intent().putExtra("topicId", 702)).setup().get();
		activity.findViewById(R.id.btn_exchange_notice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout options = (LinearLayout) dialog.findViewById(R.id.ll_survey_options);
		CheckBox first = (CheckBox) options.getChildAt(0).findViewById(R.id.cb_wechat_survey);
		CheckBox second = (CheckBox) options.getChildAt(1).findViewById(R.id.cb_wechat_survey);
		first.performClick();
		second.performClick();
		assertFalse(first.isChecked());
		dialog.findViewById(R.id.btn_survey_submit).performClick();
		SalesTestSupport.waitFor(() -> me.company.messages.size() == 1);
		assertEquals("投票：辣味", me.company.messages.get(0).getString("content"));
	}
}
