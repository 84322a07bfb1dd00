/*
 * Shows a private one-to-one chat with another user on top of the shared ExchangeActivity chat
 * screen, converting each locally stored PersonalWechat for the pair of user ids into a Reply for
 * the shared adapter. onCreate reads the partner's id and name from the launching intent,
 * registers a receiver, loads the stored messages, and marks them read. Sending builds a
 * PersonalWechat and adds it to the list as soon as the request starts. It then posts the message
 * as JSON and stores it in the local database only when the server returns result code "0000". A
 * BROADCAST_WECHAT_PRIVATE broadcast reloads the whole list from the database.
 */
package com.privaria.beauty.wechat.exchange;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil;
import com.privaria.beauty.wechat.bo.PersonalWechat;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.db.PersonalWechatDB;
import com.privaria.beauty.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privaria.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalWechatActivity extends ExchangeActivity {

	/**
	 * Messages read from the local database for this partner; getData fills it, and their Reply
	 * forms are appended to replyListAll.
	 */
	private List<PersonalWechat> personalWechatList;
	private PersonalWechatDB personalWechatDB;
	/**
	 * Partner's id from the "userId" extra, 0 when the extra is absent; used as the receiving id
	 * when sending and, with the own id from preferences, to query stored messages.
	 */
	private int userId;
	private String userName;
	/**
	 * Message currently being sent; submitParams reads it, so submitReply sets it before calling
	 * submitParams.
	 */
	private PersonalWechat submitPW;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that userId and userName are already set during the base
		// setup.
		intentData();
		super.onCreate(savedInstanceState);
		isPersonalWechat = true;
		btn_exchange_property.setVisibility(View.INVISIBLE);
		personalWechatList = new ArrayList<PersonalWechat>();
		personalWechatDB = new PersonalWechatDB(PersonalWechatActivity.this);
		registSubmitSuccessReceiver();
		// getData shows the stored messages and starts a server search before the messages are
		// marked read.
		getData();
		// Marks every stored message between the partner and the logged-in user as read.
		personalWechatDB.updateAllPersonalWechatToIsRead(userId,
						SharedPreferencesUtil.getInstance(this).getUserId());
	}

	// 注册发送成功的广播
	@Override
	public void registSubmitSuccessReceiver() {
		IntentFilter filter = new IntentFilter(
				"BROADCAST_WECHAT_PRIVATE");
		registerReceiver(wechat_broadcast_receiver, filter);
	}

	/**
	 * Rebuilds the list from the database on each private-chat broadcast rather than appending
	 * only new messages.
	 */
	private BroadcastReceiver wechat_broadcast_receiver = new BroadcastReceiver() {// 更新回复后的广播

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("BROADCAST_WECHAT_PRIVATE".equals(
						intent.getAction())) {
					List<PersonalWechat> pList = personalWechatDB.findPersonalWechatList(
									userId,
									SharedPreferencesUtil.getInstance(PersonalWechatActivity.this)
											.getUserId());
					// Clearing first keeps reloaded messages from duplicating those already shown,
					// including ones added in onStart before they were stored.
					replyListAll.clear();
					for (int i = 0; i < pList.size(); i++) {
						PersonalWechat pw = pList.get(i);
						Reply reply = personalWechatToReply(pw);
						replyListAll.add(reply);
						JLog.d(TAG, "PW:" + pw.getContent());
					}
					exchangeAdapter.setReplyList(replyListAll);
					exchangeAdapter.refresh(replyListAll);
					scrollToBottom();
				}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topic_back:
			finish();
			break;
		case R.id.btn_exchange_add:
			add();
			break;
		case R.id.btn_exchange_submit:// 提交回复的按钮
			submitReply();
			break;
		default:
			break;
		}
	}

	@Override
	public void submitReply() {
		String content = ed_exchange_comment.getText().toString();
		// A send is refused only when text, photo and attachment path are all empty, so a photo
		// with no text is still sent.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(replyPhoto)
				&& TextUtils.isEmpty(atachmentPath)) {// 内容为空,附件为空和图片为空
			Toast.makeText(this, "您没有内容可发送", Toast.LENGTH_LONG).show();
			return;
		}
		// 私聊
		submitPW = new PersonalWechat();
		submitPW.setAttachment(atachmentPath);
		submitPW.setPhoto(replyPhoto);
		submitPW.setContent(content);
		submitPW.setdUserId(userId);
		submitPW.setsUserId(SharedPreferencesUtil.getInstance(this).getUserId());
		submitPW.setDate(DateUtil.getCurDateTime());
		// The key is the millisecond clock value with the phone number appended, so two sends from
		// one phone in the same millisecond would share a key.
		submitPW.setMsgKey(String.valueOf(System.currentTimeMillis())
				+ PublicUtils.receivePhoneNO(this));
		// Sender id and partner id are joined with no separator; ids 12 and 345 give "12345".
		String groupKey = String.valueOf(submitPW.getsUserId())
				+ String.valueOf(submitPW.getdUserId());
		submitPW.setGroupKey(groupKey);
		// The user's own outgoing message is stored as already read.
		submitPW.setIsRead(1);
		submitPW.setsUserName(SharedPreferencesUtil.getInstance(this).getUserName());
		submitPW.setdUserName(userName);
		Reply r = personalWechatToReply(submitPW);
		// The listener captures this final copy, so if submitPW is replaced by a later send before
		// the response, the pending request still inserts its own message.
		final PersonalWechat sentPW = submitPW;
		submitAtachment(r);
		submitReplyPhoto(r);
		String url = UrlInfo.doWeChatPrivateInfo(this);
		GcgHttpClient.getInstance(this).post(url, submitParams(),
				new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						JLog.d(TAG, "content:" + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String resultcode = jsonObject.getString("resultcode");
							// A code other than "0000", a missing key, or an unparsable body all
							// reach the catch and show the failure toast; the local insert happens
							// only on "0000".
							if (!"0000".equals(resultcode)) {// 接口调用失败，服务器失败
								throw new Exception();
							} else {// 接口调用成功
								PersonalWechatDB dB = new PersonalWechatDB(
										PersonalWechatActivity.this);
								dB.insert(sentPW);
							}
						} catch (Exception e) {
							Toast.makeText(PersonalWechatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						}
						// Sent after both the stored and the failed outcome of a successful HTTP
						// response.
						sendBroadcast(new Intent(
								"BROADCAST_WECHAT_PERSON"));
					}
					@Override
					public void onStart() {
						if (ed_exchange_comment != null) {
							ed_exchange_comment.setText("");
							ed_exchange_comment
									.setHint("");
							PublicUtils
									.hideKeyboard(PersonalWechatActivity.this);
						}
						replyListAll
								.add(personalWechatToReply(sentPW));
						exchangeAdapter.setReplyList(replyListAll);
						exchangeAdapter.refresh(replyListAll);
						scrollToBottom();
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(PersonalWechatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
		// submitParams was evaluated as an argument to post, so the request JSON is already built
		// and clearing the compose state here does not affect it.
		atachmentPath = "";
		videoPathList.clear();
		videoViewList.clear();
		voicePathList.clear();
		voiceViewList.clear();
		photoPathList.clear();
		photoViewList.clear();
		filePathList.clear();
		fileViewList.clear();
		if (contentFragments != null)
			contentFragments.setWechatMsg("");
	}

	/**
	 * 生成发布数据的json
	 * 
	 * @param pw
	 * @return
	 */
	private String msgJson(PersonalWechat pw) {
		// Stays empty if any step throws, for example when the attachment string is not a JSON
		// object.
		String json = "";
		try {
			JSONObject dObj = new JSONObject();
			dObj.put("toId", pw.getdUserId());
			dObj.put("fromId", pw.getsUserId());
			dObj.put("content", pw.getContent());
			dObj.put("time", pw.getDate());
			dObj.put("lon", "");
			dObj.put("lat", "");
			dObj.put("address", "");
			dObj.put("gisType", "");
			dObj.put("params", "");
			// The msgKey stored on the message is sent, so it matches the local copy.
			dObj.put("msgKey", pw.getMsgKey());
			// The attachment string is a JSON object mapping a key to a file URL; each entry
			// becomes one element of "annexFile".
			if (!TextUtils.isEmpty(pw.getAttachment())) {
				JSONObject attObj = new JSONObject(
						pw.getAttachment());
				JSONArray attArr = new JSONArray();
				Iterator<String> iterator = attObj.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String url = attObj.getString(key);
					JSONObject aObj = new JSONObject();
					// For voice files, the name is the last path segment, so ".../a/b.3gp" gives
					// "b.3gp". Other files send the key as name and a display name stored under
					// that key.
					if (url.endsWith(".3gp")) {// 语音文件
						int index = url.lastIndexOf("/");
						String fileName = url.substring(index + 1);
						aObj.put("name", fileName);
						aObj.put("showName", fileName);
					} else {
						aObj.put("name", key);
						String showName = SharedPrefrencesForWechatUtil
								.getInstance(PersonalWechatActivity.this)
								.getGetFileName(key);
						aObj.put("showName", showName);
					}
					attArr.put(aObj);
				}
				dObj.put("annexFile", attArr);
			}
			if (!TextUtils.isEmpty(pw.getPhoto())) {
				// Photos are comma-separated; "x.jpg,y.jpg" becomes photo1 = "x.jpg" and photo2 =
				// "y.jpg".
				String[] img = pw.getPhoto().split(",");
				for (int i = 0; i < img.length; i++) {
					dObj.put("photo" + (i + 1), img[i]);
				}
			}
			json = dObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JLog.d(TAG, "json:" + json);
		return json;
	}

	private void intentData() {
		Intent intent = getIntent();
		userId = intent.getIntExtra("userId", 0);
		userName = intent.getStringExtra("userName");
	}

	@Override
	public void initData() {
		replyDB = new ReplyDB(PersonalWechatActivity.this);
		topicDB = new TopicDB(PersonalWechatActivity.this);
		if (!TextUtils.isEmpty(userName))
			tv_topic_name.setText(userName);
		// The last-updated label on the pull-to-refresh header shows the current date and time.
		String label = DateUtils
				.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		lv_exchange_chat.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Both pull directions are enabled; pulling from the end asks for more with "on", pulling
		// from the start refreshes with "off", and either then calls search.
		lv_exchange_chat.setMode(Mode.BOTH);
		lv_exchange_chat.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					loadType = "on";
				}
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					loadType = "off";
				}
				search();
			}
		});
	}

	/**
	 * 获取展示的数据,replyList
	 */
	private void getData() {
		// Queried by partner id and the logged-in user's id.
		personalWechatList = personalWechatDB
				.findPersonalWechatList(
						userId,
						SharedPreferencesUtil
								.getInstance(PersonalWechatActivity.this)
								.getUserId());
		// Appends to replyListAll, which the adapter created next wraps directly.
		pListToRlist(personalWechatList);
		exchangeAdapter = new ExchangeAdapter(this, replyListAll);
		exchangeAdapter.setListener(this);
		lv_exchange_chat.setAdapter(exchangeAdapter);
		scrollToBottom();
		search();
	}

	/**
	 * 从服务器获取信息
	 */
	private void search() {
		// Only the result code of the response is checked; a failed search is logged and nothing
		// more.
		String url = UrlInfo.weChatPrivateInfo(this);
		GcgHttpClient.getInstance(this).post(url, paramsSearch(),
				new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						JLog.d(TAG, "content:" + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String resultcode = jsonObject.getString("resultcode");
							if (!"0000".equals(resultcode)) {// 接口调用失败，服务器失败
								throw new Exception();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Ends the pull-to-refresh indicator whatever the outcome, since onFinish
						// follows both success and failure.
						lv_exchange_chat.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
					}
				});
	}

	/**
	 * 请求参数，loadType 加载类型：off 刷新，on 加载更多
	 */
	private RequestParams paramsSearch() {
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("loadType", loadType);
		return params;
	}

	/**
	 * 请求参数
	 */
	private RequestParams submitParams() {
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("data", msgJson(submitPW));
		return params;
	}

	/**
	 * 将PersonalWechat 转换为Reply
	 * 
	 * @param pw
	 */
	private Reply personalWechatToReply(PersonalWechat pw) {
		// Only the displayed fields are copied; userId is the sender's id, and msgKey, groupKey
		// and read state are not carried over.
		Reply reply = new Reply();
		reply.setPrivate(true);
		reply.setAttachment(pw.getAttachment());
		reply.setContent(pw.getContent());
		reply.setDate(pw.getDate());
		reply.setUserId(pw.getsUserId());
		reply.setPhoto(pw.getPhoto());
		return reply;
	}

	private List<Reply> pListToRlist(List<PersonalWechat> pList) {
		// An empty list leaves replyListAll unchanged; the shared list itself is returned, not a
		// copy.
		if (!pList.isEmpty()) {
			for (int i = 0; i < pList.size(); i++) {
				PersonalWechat pw = pList.get(i);
				Reply r = personalWechatToReply(pw);
				replyListAll.add(r);
			}

		}
		return replyListAll;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered, so any exception here is
		// swallowed to let the destroy finish.
		try {
			unregisterReceiver(wechat_broadcast_receiver);
		} catch (Exception e) {
		}
	}

}
