/*
 * Shows the stored properties of one topic, lets the user follow or unfollow it, and lets its
 * creator close it. The topic is read from TopicDB and the group's members from GroupUserDB; the
 * grid shows at most 12 members. Follow and close requests go to the server through GcgHttpClient,
 * and only their success callbacks change the screen and the local topic. The action field carries
 * the follow state from setData into each request, and isHistory is handed back to the caller as
 * the activity result code. Both requests share the single dialog field for their progress dialog.
 */
package com.privaria.beauty.wechat.exchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.bo.GroupUser;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.GroupUserDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.survey.MyGridView;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PropertyActivity extends AbsBaseActivity {
	private Button btn_property_goback, btn_exchange_close_topic,btn_exchange_attention;
	private TextView activity_property_title, activity_property_explain;
	private Button activity_property_start_time, activity_property_end_time;
	private RadioButton activity_property_exchange, activity_property_survey, activity_property_approval;
	private TextView activity_property_speakNum;
	private RadioButton activity_property_no_must, activity_property_must,activity_property_everybody,activity_property_owner;
	private RadioButton activity_property_to_everybody,activity_property_to_owner;
	private TextView tv_exchange_title;// 第一行标题
	private TextView activity_property_name,activity_property_department,activity_property_date;// 创建人
	private MyGridView property_gridview;
	private int topicId;
	private int groupId;
	private int RESULT_CODE = 101;
	
	/**
	 * "c" is sent while the topic is not followed and "d" while it is. setData sets the starting
	 * value from the topic's attention flag, and guanzhu flips it only after a successful reply.
	 */
	private String action = "c";// 关注
	/**
	 * This value is also the result code passed to setResult on back. close() sets it to 1 after
	 * the server accepts, so the caller receives 1.
	 */
	private int isHistory = 0;// 是否是历史话题，默认为0    0代表不是，1代表是
	private LinearLayout ll_show_all_groupusers;
	/**
	 * One slot is reused by close() and guanzhu(). Each call replaces it before sending, and that
	 * request's onStart and onFinish show and dismiss whatever the field holds at that moment.
	 */
	private Dialog dialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property);
		// Created before init() because init() calls setGridViewData(), which queries this
		// database.
		groupUserDB = new GroupUserDB(this);
		init();
	};

	private GroupUserDB groupUserDB;
	/**
	 * Holds every member of the group as read from the database, while groupUsers holds at most
	 * the first 12 and backs the grid adapter.
	 */
	private List<GroupUser> groupUserList = new ArrayList<GroupUser>();;
	private List<GroupUser> groupUsers = new ArrayList<GroupUser>();

	private TopicDB topicDB;

	// 属性数据是将数据存在本地
	private void init() {
		// Created first because getData() at the end of init() reads the topic from it.
		topicDB = new TopicDB(this);
		Intent intent = getIntent();
		// All three extras default to 0 when the intent lacks them.
		topicId = intent.getIntExtra("topicId", 0);
		groupId = intent.getIntExtra("groupId", 0);
		isHistory = intent.getIntExtra("isHistory", 0);
		btn_property_goback = (Button) findViewById(R.id.btn_property_goback);
		property_gridview = (MyGridView) findViewById(R.id.property_gridview);
		
		btn_exchange_close_topic = (Button) findViewById(R.id.btn_exchange_close_topic);
		btn_exchange_attention = (Button) findViewById(R.id.btn_exchange_attention);
		activity_property_title = (TextView) findViewById(R.id.activity_property_title);
		activity_property_explain = (TextView) findViewById(R.id.activity_property_explain);
		activity_property_start_time = (Button) findViewById(R.id.activity_property_start_time);
		activity_property_end_time = (Button) findViewById(R.id.activity_property_end_time);
		activity_property_exchange = (RadioButton) findViewById(R.id.activity_property_exchange);
		activity_property_survey = (RadioButton) findViewById(R.id.activity_property_survey);
		activity_property_approval = (RadioButton) findViewById(R.id.activity_property_approval);
		activity_property_speakNum = (TextView) findViewById(R.id.activity_property_speakNum);

		activity_property_no_must = (RadioButton) findViewById(R.id.activity_property_no_must);
		activity_property_must = (RadioButton) findViewById(R.id.activity_property_must);

		activity_property_everybody = (RadioButton) findViewById(R.id.activity_property_everybody);
		activity_property_owner = (RadioButton) findViewById(R.id.activity_property_owner);

		activity_property_to_everybody = (RadioButton) findViewById(R.id.activity_property_to_everybody);
		activity_property_to_owner = (RadioButton) findViewById(R.id.activity_property_to_owner);
		
		tv_exchange_title = (TextView) findViewById(R.id.tv_exchange_title);
		activity_property_name = (TextView) findViewById(R.id.activity_property_name);
		activity_property_department = (TextView) findViewById(R.id.activity_property_department);
		activity_property_date = (TextView) findViewById(R.id.activity_property_date);
		ll_show_all_groupusers = (LinearLayout) findViewById(R.id.ll_show_all_groupusers);
		
		// Runs after the lookups because it needs property_gridview and ll_show_all_groupusers.
		setGridViewData();// 加载gridview数据

		btn_property_goback.setOnClickListener(this);
		btn_exchange_close_topic.setOnClickListener(this);
		btn_exchange_attention.setOnClickListener(this);
		ll_show_all_groupusers.setOnClickListener(this);

		// Runs after every view is found because setData writes into them.
		getData();
		
		// 强制获取焦点
		activity_property_title.setFocusable(true);
		activity_property_title.setFocusableInTouchMode(true);
		activity_property_title.requestFocus();
	}

	/**
	 * Loaded from TopicDB by getData, replaced by search, and changed and saved back by guanzhu.
	 */
	private Topic topic;

	private void setData() {
		// The close button appears only when the creator id equals the user id stored in
		// SharedPreferences and isClose is 0. Otherwise it keeps its layout visibility.
		if (!TextUtils.isEmpty(String.valueOf(topic.getCreateUserId())) && topic.getCreateUserId() == SharedPreferencesUtil.getInstance(this).getUserId() && topic.getIsClose() == 0) {// 话题是当前用户创建的，并且未关闭，显示关闭按钮
			btn_exchange_close_topic.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(topic.getCreateUserName())) {
			activity_property_name.setText(topic.getCreateUserName());
		}
		if (!TextUtils.isEmpty(topic.getCreateOrgName())) {
			activity_property_department.setText(topic.getCreateOrgName());
		}
		if (1 == isHistory) {
			btn_exchange_attention.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(topic.getCreateTime())) {
			// Keeps at most the first 10 characters: a 19-character value is cut to 10, and an
			// 8-character value is shown whole.
			activity_property_date.setText(topic.getCreateTime().length() > 10 ? topic.getCreateTime().substring(0, 10) : topic.getCreateTime());
		}

		// An empty title puts "空" in both the header and the body title.
		if (TextUtils.isEmpty(topic.getTitle())) {
			activity_property_title.setText("空");
			tv_exchange_title.setText("空");
		} else {
			activity_property_title.setText(topic.getTitle());
			tv_exchange_title.setText(topic.getTitle());
			
		}
		if (TextUtils.isEmpty(topic.getExplain())) {
			activity_property_explain.setText("空");
		} else {
			activity_property_explain.setText(topic.getExplain());
		}
		if (!TextUtils.isEmpty(topic.getFrom())) {
			activity_property_start_time.setText(topic.getFrom());
		}
		if (!TextUtils.isEmpty(topic.getTo())) {
			activity_property_end_time.setText(topic.getTo());
		}
		// An attention flag of 0 gives the follow icon and action "c". Any other value gives the
		// followed icon and action "d".
		if (!TextUtils.isEmpty(String.valueOf(topic.getIsAttention())) ){
			if (topic.getIsAttention() == 0) {
				btn_exchange_attention.setBackgroundResource(R.drawable.wechat_focus_m);
				action = "c";
			} else {
				btn_exchange_attention.setBackgroundResource(R.drawable.wechat_yishoucang);
				action = "d";
			}
		}
	}

	/**
	 * Reads only the local copy; no request is made here.
	 */
	private void getData() {
		topic = topicDB.findTopicById(topicId);
		setData();
	}

	/**
	 * Form fields for search: the phone number from PublicUtils, topicId and groupId.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("topicId", topicId);
		params.put("groupId", groupId);
		JLog.d(TAG, "params:" + params.toString());
		return params;
	}

	/**
	 * Posts to the topic-info URL. On resultcode "0000" with a non-empty "topic", it parses the
	 * topic through WechatUtil and redraws with setData. The success toast shows for any "0000"
	 * reply, even when the topic is empty. Other codes throw into the empty catch, so nothing is
	 * shown.
	 */
	private void search() {

		String url = UrlInfo.weChatTopicInfo(this);
		GcgHttpClient.getInstance(this).post(url, params(), new HttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d(PropertyActivity.this.TAG, "content:" + content);
				try {
					JSONObject obj = new JSONObject(content);
					String resultcode = obj.getString("resultcode");
					// getString throws when "topic" is absent, which also lands in the empty
					// catch.
					String topicStr = obj.getString("topic");

					JLog.d("abby", resultcode);
					if ("0000".equals(resultcode)) {

						if (TextUtils.isEmpty(topicStr)) {
							ToastOrder.makeText(getApplicationContext(), "暂无话题信息！", Toast.LENGTH_SHORT).show();
						} else
						{
							JSONObject topObj = obj.getJSONObject("topic");
							WechatUtil wechatUtil = new WechatUtil(getApplicationContext());
							topic = wechatUtil.parserSearchTopicListItem(topObj);
							setData();
						}
						ToastOrder.makeText(getApplicationContext(), "查询成功 ！", Toast.LENGTH_LONG).show();

					} else {
						throw new Exception();
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 加载gridview数据
	 */
	private void setGridViewData() {
		
		groupUserList = groupUserDB.findGroupUserByGroupId(groupId);
		// With 15 members, the first 12 are added and the show-all row becomes visible. With 12 or
		// fewer, all are added and the row keeps its layout visibility.
		if (groupUserList.size()>12) {
			for (int i = 0; i < 12; i++) {
				groupUsers.add(groupUserList.get(i));
			}
			ll_show_all_groupusers.setVisibility(View.VISIBLE);
		}else {
			for (int i = 0; i < groupUserList.size(); i++) {
				groupUsers.add(groupUserList.get(i));
			}
		}
		
		WechatGrridViewAdapter wechatGrridViewAdapter = new WechatGrridViewAdapter(this, groupUsers);
		property_gridview.setAdapter(wechatGrridViewAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_property_goback:// 返回键
			// Returns isHistory (0 or 1) as the result code, not RESULT_CODE.
			setResult(isHistory);
			finish();
			
			break;
		case R.id.btn_exchange_attention:// 关注
			guanzhu();

			break;
		case R.id.btn_exchange_close_topic:// 关闭
			close();
			break;

		case R.id.ll_show_all_groupusers://显示全部成员
			// Only groupId is passed; GroupUserActivity receives no member data from here.
			Intent intent = new Intent(getApplicationContext(), GroupUserActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the topic with status 0 as a JSON string in the "data" parameter via GET. Reading the
	 * title and classify requires topic to be loaded.
	 */
	private void close() {
		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在关闭...");
		String url = UrlInfo.doWebChatTopicInfo(this);

		String data = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("topicId", topicId);
			obj.put("status", 0);
			obj.put("groupId", groupId);
			obj.put("title", topic.getTitle());
			obj.put("classify", topic.getClassify());
			data = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("data", data);
		JLog.d("abby", params.toString());
		GcgHttpClient.getInstance(this).get(url, params, new HttpResponseListener() {
			@Override
			public void onStart() {
				// 启动进度条
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d("abby", "content" + content);
				try {
					JSONObject obj = new JSONObject(content);
					String resultCode = obj.getString("resultcode");
					// On "0000" it hides both buttons and sets isHistory to 1, so back then
					// returns 1. Any other code changes nothing and shows no toast; a parse
					// failure shows "关闭失败".
					if ("0000".equals(resultCode)) {
						ToastOrder.makeText(PropertyActivity.this, "已关闭话题", Toast.LENGTH_SHORT).show();
						btn_exchange_close_topic.setVisibility(View.GONE);
						btn_exchange_attention.setVisibility(View.GONE);
						isHistory = 1;
					}
				} catch (Exception e) {
					ToastOrder.makeText(PropertyActivity.this, "关闭失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {

			}

			@Override
			public void onFinish() {
				
				// onFinish dismisses the dialog whichever way the request ended.
				dialog.dismiss();
			}
		});

	}

	/**
	 * 监听back键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes, so holding the key does not finish twice. Back keys
		// return true; every other key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(isHistory);
			finish();
		}
		// Back is consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	};

	/**
	 * 关注
	 */
	private void guanzhu() {

		// Toggles the follow state of this topic on the server using the current action.
		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在提交...");
		String url = UrlInfo.doWeChatFollowInfo(this);

		String data = "";
		try {
			JSONObject obj = new JSONObject();
			// followId is the topicId, type is fixed at 1, and action is "c" or "d".
			obj.put("followId", topicId);
			obj.put("type", 1);
			obj.put("action", action);
			data = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("data", data);
		GcgHttpClient.getInstance(this).get(url, params, new HttpResponseListener() {
			@Override
			public void onStart() {

				// 启动进度条
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {

					JSONObject obj = new JSONObject(content);
					String resultCode = obj.getString("resultcode");
					if ("0000".equals(resultCode)) {
						// The action checked here is the one that was sent, because only this
						// callback and setData change it.
						if ("c".equals(action)) {
							// For example, with action "c": isAttention becomes 1 and is saved to
							// TopicDB, the icon switches to followed, and action becomes "d", so
							// the next tap unfollows.
							topic.setIsAttention(1);
							topicDB.updateTopic(topic);
							btn_exchange_attention.setBackgroundResource(R.drawable.wechat_yishoucang);
							action = "d";
						} else if ("d".equals(action)) {
							
							topic.setIsAttention(0);
							topicDB.updateTopic(topic);
							ToastOrder.makeText(PropertyActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
							btn_exchange_attention.setBackgroundResource(R.drawable.wechat_focus_m);
							action = "c";
							
						}
						// The broadcast goes out after a successful change in either direction. A
						// reply other than "0000" sends nothing.
						sendBroadcast(new Intent("BROADCAST_WECHAT_FOCUS"));
						
					}
				} catch (Exception e) {
					// Only a JSON parse failure or a missing resultcode reaches here. onFailure is
					// empty, so a network error shows no toast.
					ToastOrder.makeText(PropertyActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {

			}

			@Override
			public void onFinish() {
				// 关闭进度条
				dialog.dismiss();
			}
		});
	}

}
