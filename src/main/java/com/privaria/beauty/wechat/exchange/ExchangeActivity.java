/*
 * Drives the screen for one chat topic. Replies are read from the local ReplyDB and shown through
 * ExchangeAdapter in a pull-to-refresh list. search() fetches server pages, merges them into the
 * database and reloads the list from it. Sending goes through submitReply, which builds a Reply
 * from the main input plus the photo names and attachment JSON that confrimMessage assembled from
 * the ContentFragments dialog; it posts the text, then queues each photo and each attachment
 * upload on its own. A second input bar (ll_send_2) serves comments on one WechatView, and
 * currentWechatView decides which bar a keyboard layout change shows. onCreate must register the
 * receiver and bind widgets before initData, because initData ends in getData, which builds the
 * adapter and starts the first search.
 */
package com.privaria.beauty.wechat.exchange;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.submitManager.core.SubmitWorkManager;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.utility.MD5Helper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.approval.ApprovalDialog;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.bo.TopicNotify;
import com.privaria.beauty.wechat.content.ContentFragments;
import com.privaria.beauty.wechat.content.ContentPhotoView;
import com.privaria.beauty.wechat.content.FileView;
import com.privaria.beauty.wechat.content.VideoView;
import com.privaria.beauty.wechat.content.VoiceView;
import com.privaria.beauty.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.pic.PhotoAlbumActivity;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import gcg.org.debug.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the callback target for keyboard control, comment
 * selection, user picking and content-fragment edits; those callbacks are the overrides near the
 * end of the class.
 */
public class ExchangeActivity extends AbsBaseActivity implements KeyboardControllListener, CommentSelectListener,
		ApprovalDialog.ApprovalGetUser, ContentFragments.ContentFragmentSelectCheck {

	public LinearLayout ll_b;
	public Button btn_exchange_property;
	public Button btn_exchange_add;
	private Button btn_exchange_sound;
	private Button btn_exchange_notice;
	private PopupWindow window;
	private MyViewFilpper viewFlipper;
	private LinearLayout ll_btn_container;
	private LinearLayout more;
	private Button btn_exchange_submit;
	private EditText contentFragmentEdit;
	public ContentFragments contentFragments;
	public LinearLayout ll_send;
	private LinearLayout ll_send_2;
	private LinearLayout ll_all_send;

	private ImageView btn_take_picture;
	private ImageView btn_picture;
	private ImageView btn_file;
	private ImageView btn_voice;

	private Button btn_exchange_cancel_2;
	private Button btn_exchange_submit_2;

	public EditText ed_exchange_comment_2;
	private Button btn_topic_back;
	private Dialog fileDialog;
	private String notifyContent;
	public PullToRefreshListView lv_exchange_chat;
	public TextView tv_topic_name;
	public ReplyDB replyDB;
	public TopicDB topicDB;

	public ExchangeAdapter exchangeAdapter;

	/**
	 * Server paging cursor, sent as repliesId. getData sets it to the newest cached reply, and
	 * pull refreshes set it from the first or last loaded reply before calling search.
	 */
	private int replyLastId;
	private ListView cListView;

	public int replyId;

	/**
	 * The picker gets GETUSER_FLAG as its getUser extra and is started with GROUPUSER_CODE.
	 * onActivityResult compares GROUPUSER_CODE with resultCode, so the fill-in branch runs only
	 * when the picker returns 123 as its result code.
	 */
	static final int GETUSER_FLAG = 124;
	static final int GROUPUSER_CODE = 123;

	public Topic topic;
	private String voiceFileName;

	public EditText ed_exchange_comment;

	private WechatVoicePopupWindow recordPopupWindow;

	/**
	 * Gates two things: the @ picker in the main input, and whether authUserId and authUserName
	 * are copied into a sent reply.
	 */
	public boolean isApproval;

	/**
	 * Id of the user picked from the group list. onActivityResult sets it, submitReply copies it
	 * into the reply, and submitReplyData's onStart resets it to 0.
	 */
	public int authUserId;

	public String authUserName;
	/**
	 * JSON object text that maps each attachment file name to its local path. confrimMessage
	 * builds it and submitReply clears it after each send.
	 */
	public String atachmentPath;

	/**
	 * Item whose comment bar is open; null means the main reply bar owns the keyboard.
	 * commentSelect sets it and focusing the main input clears it.
	 */
	public WechatView currentWechatView;

	public boolean isPersonalWechat;

	/**
	 * Comma-separated photo file names, without directories, for the next reply; submitReplyPhoto
	 * resets it.
	 */
	public String replyPhoto;

	private List<TopicNotify> notifyList = new ArrayList<TopicNotify>();
	private TopicNotify topicNotify = new TopicNotify();
	public List<Reply> replyListAll = new ArrayList<Reply>();
	/**
	 * A value of 1 hides the whole send area; it is read from the intent and passed on to
	 * PropertyActivity.
	 */
	public int isHistory = 0;
	/**
	 * Direction sent to the server: "on" asks for newer replies and lets the topic summary update,
	 * "off" asks for older ones.
	 */
	public String loadType = "on";
	public int groupId = 0;
	private int topicId;

	/**
	 * Draft attachment lists handed to ContentFragments. confrimMessage replaces them with the
	 * dialog's lists, and submitReply clears them after sending.
	 */
	public List<String> photoPathList = new ArrayList<String>();
	public List<String> voicePathList = new ArrayList<String>();
	public List<String> filePathList = new ArrayList<String>();
	public List<String> videoPathList = new ArrayList<String>();

	public List<ContentPhotoView> photoViewList = new ArrayList<ContentPhotoView>();
	public List<VoiceView> voiceViewList = new ArrayList<VoiceView>();
	public List<FileView> fileViewList = new ArrayList<FileView>();
	public List<VideoView> videoViewList = new ArrayList<VideoView>();

	/**
	 * Last index selected by scrollToBottom. Being static, it is shared by every instance of this
	 * activity.
	 */
	private static int msgPosition;
	/**
	 * EditText handed over through setResultShowName; the result-code-110 branch writes the picked
	 * name into it.
	 */
	private EditText et;
	public boolean isCloseTopic = false;
	/**
	 * Tells search's onFinish whether to select the last row: true after a pull from the end,
	 * false after a pull from the start.
	 */
	private boolean isBottom;

	final int PROPERTY_REQUEST_CODE = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_wechat);
		registSubmitSuccessReceiver();
		initWidget();
		initData();
	}

	/**
	 * Any started activity that returns result code 1 hides the send area and marks the topic
	 * closed, whatever request started it.
	 */
	final int CLOSED_RESULT_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CLOSED_RESULT_CODE == resultCode) {
			ll_all_send.setVisibility(View.GONE);
			isCloseTopic = true;
		}
		if (resultCode == GROUPUSER_CODE) {
			authUserId = data.getIntExtra("userId", 0);
			authUserName = data.getStringExtra("userName");
			// Replaces the whole input with @, the name and two spaces; picking Ann gives "@Ann
			// ". The next line moves the cursor to the end.
			ed_exchange_comment.setText("@" + authUserName + "  ");
			ed_exchange_comment.setSelection(ed_exchange_comment.getText().length());
		}
		if (resultCode == 110) {
			authUserId = data.getIntExtra("userId", 0);
			authUserName = data.getStringExtra("userName");
			if (authUserName != null) {
				et.setText("@" + authUserName + "  ");
			}
		}
		if (resultCode == 1100) {
			authUserId = data.getIntExtra("userId", 0);
			authUserName = data.getStringExtra("userName");
			if (contentFragmentEdit != null) {
				contentFragmentEdit.setText("@" + authUserName + "  ");
				contentFragmentEdit.setSelection(contentFragmentEdit.getText().length());
			}
		}
	}

	/**
	 * Binds the comment bar and hooks the main input. It runs inside initWidget after
	 * ed_exchange_comment is found, because the listeners attach to that field.
	 */
	private void initCommentSendView() {
		ll_send_2 = (LinearLayout) findViewById(R.id.ll_send_2);
		ed_exchange_comment_2 = (EditText) findViewById(R.id.ed_exchange_comment_2);
		btn_exchange_cancel_2 = (Button) findViewById(R.id.btn_exchange_cancel_2);
		btn_exchange_submit_2 = (Button) findViewById(R.id.btn_exchange_submit_2);
		btn_exchange_submit_2.setOnClickListener(this);
		btn_exchange_cancel_2.setOnClickListener(this);
		ll_b = (LinearLayout) findViewById(R.id.ll_b);
		ed_exchange_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the main input makes it the target again, so keyBoardState shows
					// ll_send rather than the comment bar.
					currentWechatView = null;
				}
			}
		});
		ed_exchange_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is 0 on pure deletions, so only inserted text is checked.
				if (count != 0) {
					String result = s.toString();
					char[] array = result.toCharArray();
					// Opens the picker only when the whole text is a single "@" and approval is
					// on. Example: the field is empty and the user types @; the length is 1, so
					// GroupUserActivity starts with GROUPUSER_CODE. Typing @ after other text does
					// nothing.
					if ((s.charAt(0) + "").equals("@") && array.length < 2 && isApproval) {
						Intent intent = new Intent(ExchangeActivity.this, GroupUserActivity.class);
						intent.putExtra("groupId", groupId);
						intent.putExtra("getUser", GETUSER_FLAG);
						startActivityForResult(intent, GROUPUSER_CODE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Binds views, routes every button to onClick and installs the layout listener. It must run
	 * before initData, which uses lv_exchange_chat.
	 */
	public void initWidget() {
		btn_exchange_notice = (Button) findViewById(R.id.btn_exchange_notice);
		btn_exchange_property = (Button) findViewById(R.id.btn_exchange_property2);
		tv_topic_name = (TextView) findViewById(R.id.tv_topic_name);
		btn_exchange_submit = (Button) findViewById(R.id.btn_exchange_submit);
		btn_exchange_sound = (Button) findViewById(R.id.btn_exchange_sound);
		lv_exchange_chat = (PullToRefreshListView) findViewById(R.id.lv_exchange_chat);
		ed_exchange_comment = (EditText) findViewById(R.id.ed_exchange_comment);
		btn_exchange_add = (Button) findViewById(R.id.btn_exchange_add);
		btn_topic_back = (Button) findViewById(R.id.btn_topic_back);
		ll_btn_container = (LinearLayout) findViewById(R.id.ll_btn_container);
		more = (LinearLayout) findViewById(R.id.more);
		btn_take_picture = (ImageView) findViewById(R.id.btn_take_picture);
		btn_file = (ImageView) findViewById(R.id.btn_file);
		btn_picture = (ImageView) findViewById(R.id.btn_picture);
		btn_voice = (ImageView) findViewById(R.id.btn_voice);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		ll_all_send = (LinearLayout) findViewById(R.id.ll_all_send);
		initCommentSendView();
		btn_picture.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		btn_file.setOnClickListener(this);
		btn_take_picture.setOnClickListener(this);
		ed_exchange_comment.setOnClickListener(this);
		btn_topic_back.setOnClickListener(this);
		btn_exchange_notice.setOnClickListener(this);
		btn_exchange_property.setOnClickListener(this);
		btn_exchange_submit.setOnClickListener(this);
		btn_exchange_sound.setOnClickListener(this);
		btn_exchange_add.setOnClickListener(this);
		keyBoardState();
	}

	/**
	 * Reads topicId and isHistory from the intent, marks the topic's stored replies as read, loads
	 * the Topic and sets up pull-to-refresh. It then finishes if the topic is missing, or shows it
	 * and calls getData.
	 */
	public void initData() {
		Intent intent = getIntent();

		replyDB = new ReplyDB(this);
		topicDB = new TopicDB(this);
		topicId = intent.getIntExtra("topicId", 0);
		// This runs before the topic lookup, so it happens even when the topic turns out to be
		// missing.
		replyDB.updateAllReplyToIsRead(topicId);
		isHistory = intent.getIntExtra("isHistory", 0);
		topic = topicDB.findTopicById(topicId);
		if (topic != null) {
			groupId = topic.getGroupId();
		}
		// Label shown under the pull indicator. It is computed once here, not on each refresh.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		lv_exchange_chat.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// BOTH lets the list be pulled from either end; the listener reads the current mode to
		// pick the direction.
		lv_exchange_chat.setMode(PullToRefreshBase.Mode.BOTH);
		lv_exchange_chat.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isBottom = true;
				// Pull from the end: reload newer replies with loadType "on" into an emptied list.
				// repliesId is 0 by the time search builds its params.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					if (replyListAll.size() > 0) {
						replyLastId = replyListAll.get(replyListAll.size() - 1).getReplyId();
					}
					loadType = "on";
					replyListAll.clear();
					replyLastId = 0;
					isBottom = true;
					if (cListView != null) {
						cListView.setSelection(msgPosition);
					}
					search();

				}
				// Pull from the start: ask for replies older than the first one shown, with
				// loadType "off". isBottom is false, so the scroll position is left alone.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (replyListAll.size() > 0) {
						replyLastId = replyListAll.get(0).getReplyId();
					}
					isBottom = false;
					loadType = "off";
					search();
				}
			}
		});
		// Finishing here skips getData, so no adapter is built for a missing topic.
		if (topic == null) {
			ToastOrder.makeText(this, "该话题不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			tv_topic_name.setText(topic.getTitle());
		}
		if (1 == isHistory) {
			ll_all_send.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(topic.getIsClose() + "")) {
			// getIsClose() returning 1 means the topic is closed, which hides the send area.
			if (1 == topic.getIsClose()) {
				ll_all_send.setVisibility(View.GONE);
			}
		}
		getData();
	}

	/**
	 * Reads replyLastId, topicId and loadType at call time, so callers set those fields before
	 * calling search.
	 */
	private RequestParams paramsSearch() {
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("repliesId", replyLastId);
		params.put("topicId", topicId);
		params.put("loadType", loadType);
		JLog.d(TAG, "params:" + params.toString());
		return params;
	}

	/**
	 * Posts the page request. On result code 0000 it merges each returned reply into ReplyDB, then
	 * reloads the topic's full list from the database and hands it to the adapter. Any other code,
	 * a parse error or an empty page leaves the adapter's list unchanged, and onFinish ends the
	 * refresh animation.
	 */
	private void search() {
		final String url = UrlInfo.weChatRepliesInfo(this);
		GcgHttpClient.getInstance(this).post(url, paramsSearch(), new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d(TAG, "content:" + content);
				JSONObject obj;
				try {
					obj = new JSONObject(content);
					String resultcode = obj.getString("resultcode");
					JLog.d("abby", resultcode);
					if ("0000".equals(resultcode)) {
						JSONArray array = obj.getJSONArray("replies");
						WechatUtil wechatUtil = new WechatUtil(getApplicationContext());
						List<Reply> newReply = wechatUtil.parserSearchListItem(array);
						if (newReply == null || newReply.isEmpty()) {
							return;
						}
						for (int i = 0; i < newReply.size(); i++) {
							Reply reply = newReply.get(i);
							Reply r = replyDB.findReplyByReplyId(reply.getReplyId());
							// Server replies are stored as read, since this screen is showing
							// them.
							reply.setIsRead(1);
							// 需要审核时只保存本人或话题创建者的回复
							int reviewAuth = topic.getReplyReview();
							// Replies are matched by replyId: new ones are inserted, known ones
							// updated. Under review only replies by the current user, or any reply
							// when the current user created the topic, are written. Example:
							// review 1, reply by user 7, current user 9; creator 9 means it is
							// stored, creator 5 means it is skipped.
							if (r == null) {
								if (reviewAuth == 1) {
									if ((reply.getUserId() == SharedPreferencesUtil
											.getInstance(getApplicationContext()).getUserId())
											|| (topic.getCreateUserId() == SharedPreferencesUtil
													.getInstance(getApplicationContext()).getUserId())) {
										replyDB.insert(reply);
									}
								} else {
									replyDB.insert(reply);
								}
							} else {
								if (reviewAuth == 1) {
									if ((reply.getUserId() == SharedPreferencesUtil
											.getInstance(getApplicationContext()).getUserId())
											|| (topic.getCreateUserId() == SharedPreferencesUtil
													.getInstance(getApplicationContext()).getUserId())) {
										replyDB.updateReply(reply);
									}
								} else {
									replyDB.updateReply(reply);
								}
							}
							// Only the last reply of a page fetched with loadType "on" updates the
							// topic's recent time and summary, under the same review rule. When
							// the reply's text is empty, the summary falls back to a photo notice,
							// or failing that an attachment notice.
							if (i == newReply.size() - 1) {
								if ("on".equals(loadType)) {
									if (reviewAuth == 1) {
										if ((reply.getUserId() == SharedPreferencesUtil
												.getInstance(getApplicationContext()).getUserId())
												|| (topic.getCreateUserId() == SharedPreferencesUtil
														.getInstance(getApplicationContext()).getUserId())) {
											Reply replyLast = newReply.get(i);
											topic.setRecentTime(replyLast.getDate());
											if (TextUtils.isEmpty(replyLast.getContent())) {
												if (!TextUtils.isEmpty(replyLast.getPhoto())) {
													topic.setRecentContent(replyLast.getReplyName() + ":" + "发送了照片！");
												} else if (!TextUtils.isEmpty(replyLast.getAttachment())) {
													topic.setRecentContent(replyLast.getReplyName() + ":" + "发送了附件！");
												}
											} else {
												topic.setRecentContent(replyLast.getReplyName() + ":"
														+ replyLast.getContent());
											}
											topicDB.updateTopic(topic);
										}
									} else {
										Reply replyLast = newReply.get(i);
										topic.setRecentTime(replyLast.getDate());
										if (TextUtils.isEmpty(replyLast.getContent())) {
											if (!TextUtils.isEmpty(replyLast.getPhoto())) {
												topic.setRecentContent(replyLast.getReplyName() + ":" + "发送了照片！");
											} else if (!TextUtils.isEmpty(replyLast.getAttachment())) {
												topic.setRecentContent(replyLast.getReplyName() + ":" + "发送了附件！");
											}
										} else {
											topic.setRecentContent(replyLast.getReplyName() + ":"
													+ replyLast.getContent());
										}
										topicDB.updateTopic(topic);
									}
								}
							}
						}

						// The screen list is rebuilt from the database rather than from the page,
						// so replies this page skipped under review are not added to the database
						// by it.
						replyListAll = replyDB.findAllReplyListByTopicId(topicId);
						exchangeAdapter.setReplyList(replyListAll);
					} else {
						// Codes other than 0000 jump to the catch below, which only prints the
						// stack trace.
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
				lv_exchange_chat.onRefreshComplete();
				// After a pull from the end this selects the last row. cListView was set by the
				// scrollToBottom call in getData.
				if (isBottom) {
					if (replyListAll != null) {
						cListView.setSelection(replyListAll.size() - 1);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

			}
		});

	}

	/**
	 * Loads cached replies and refreshes the topic summary from the newest one. It then builds the
	 * adapter, scrolls down and fetches newer pages from the server. It is called only from
	 * initData, after topic is known to be non-null.
	 */
	private void getData() {
		replyListAll = replyDB.findReplyListByTopicId(topicId);
		if (replyListAll.size() > 0) {
			Reply reply = replyListAll.get(replyListAll.size() - 1);
			topic.setRecentTime(reply.getDate());
			if (TextUtils.isEmpty(reply.getContent())) {
				if (!TextUtils.isEmpty(reply.getPhoto())) {
					topic.setRecentContent(reply.getReplyName() + ":" + "发送了照片！");
				} else if (!TextUtils.isEmpty(reply.getAttachment())) {
					topic.setRecentContent(reply.getReplyName() + ":" + "发送了附件！");
				}
			} else {
				topic.setRecentContent(reply.getReplyName() + ":" + reply.getContent());
			}
			topicDB.updateTopic(topic);
			// Makes the first search ask for replies after the newest cached one.
			replyLastId = reply.getReplyId();
		}
		exchangeAdapter = new ExchangeAdapter(this, replyListAll);
		exchangeAdapter.setRepliesAuth(topic);
		exchangeAdapter.setListener(this);
		exchangeAdapter.setCommentSelectListener(this);
		lv_exchange_chat.setAdapter(exchangeAdapter);
		scrollToBottom();
		search();
	}

	/**
	 * Sends the comment bar's trimmed text through the selected WechatView and hides the keyboard.
	 * It does nothing when no item is selected and shows a toast when the text is empty.
	 */
	private void submitComment() {
		if (currentWechatView != null) {
			String commentStr = ed_exchange_comment_2.getText().toString().trim();
			if (!TextUtils.isEmpty(commentStr)) {
				currentWechatView.submitComment(commentStr);
				cancelSendComment();
			} else {
				ToastOrder.makeText(this, "请输入评论内容后提交！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Serializes the topic and reply with WechatUtil into the data field. If that throws
	 * JSONException, the params carry only phoneno.
	 */
	private RequestParams replyParams(Topic topic, Reply reply) {
		RequestParams params = new RequestParams();
		try {
			params.put("phoneno", PublicUtils.receivePhoneNO(this));
			WechatUtil wechatUtil = new WechatUtil(this);
			JLog.d("abby", "data" + wechatUtil.submitRepliesJson(topic, reply));
			params.put("data", wechatUtil.submitRepliesJson(topic, reply));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JLog.d(TAG, "params:" + params.toString());
		return params;
	}

	/**
	 * Needs text, photo names or attachment JSON; with none of them it shows a toast. Otherwise it
	 * builds the reply with a fresh msgKey, the current time, the current user and isSend 0. It
	 * then starts the text post, queues photo uploads, posts attachments, and finally clears the
	 * draft lists and fields. The upload steps read the values already copied into reply, so
	 * clearing the fields afterwards does not affect them.
	 */
	public void submitReply() {
		String replyContent = ed_exchange_comment.getText().toString().trim();
		if (TextUtils.isEmpty(replyContent) && TextUtils.isEmpty(replyPhoto) && TextUtils.isEmpty(atachmentPath)) {
			ToastOrder.makeText(this, "您没有内容可发送", Toast.LENGTH_LONG).show();
		} else {
			String date = DateUtil.getCurDateTime();
			final Reply reply = new Reply();
			reply.setMsgKey(PublicUtils.chatMsgKey(this));
			reply.setDate(date);
			reply.setTopicId(topicId);
			reply.setContent(replyContent);
			reply.setReplyName(SharedPreferencesUtil.getInstance(this).getUserName());
			reply.setIsSend(0);
			reply.setIsRead(1);
			reply.setUserId(SharedPreferencesUtil.getInstance(this).getUserId());
			reply.setPhoto(replyPhoto);
			reply.setAttachment(atachmentPath);
			// The picked user is attached only when approval is on, a name is set and the id is
			// nonzero.
			if (isApproval) {
				if (authUserName != null) {
					if (authUserId != 0) {
						reply.setAuthUserId(authUserId);
						reply.setAuthUserName(authUserName);
					}
				}
			}
			submitReplyData(reply);
			submitReplyPhoto(reply);
			submitAtachment(reply);
			atachmentPath = "";
			if (contentFragments != null) {
				contentFragments.setWechatMsg("");
			}
			videoPathList.clear();
			videoViewList.clear();
			voicePathList.clear();
			voiceViewList.clear();
			photoPathList.clear();
			photoViewList.clear();
			filePathList.clear();
			fileViewList.clear();
		}
	}

	/**
	 * onStart shows the reply at once and clears the input. onSuccess stores the reply with the
	 * server's repliesId and pathCode, updating a row with that id or inserting one, then
	 * refreshes the topic summary.
	 */
	private void submitReplyData(final Reply reply) {
		final String url = UrlInfo.doWebRepliesInfo(this);
		GcgHttpClient.getInstance(this).post(url, replyParams(topic, reply), new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d(TAG, "content:" + content);
				JSONObject obj;
				try {
					obj = new JSONObject(content);
					String resultcode = obj.getString("resultcode");
					// pathCode and repliesId are read before the result code is checked. If either
					// key is absent, the JSONException goes to the catch, and neither the
					// reply row nor the topic summary is written.
					String pathCode = obj.getString("pathCode");
					int repliesId = obj.getInt("repliesId");
					if ("0000".equals(resultcode)) {
						reply.setReplyId(repliesId);
						reply.setPathCode(pathCode);
						Reply r = replyDB.findReplyByReplyId(reply.getReplyId());
						if (r != null) {
							replyDB.updateReply(reply);
						} else {
							replyDB.insert(reply);
						}
					} else {
						// Codes other than 0000 skip the database write and the topic update, and
						// the catch shows the send-failed toast.
						throw new Exception();
					}
					topic.setRecentTime(reply.getDate());
					if (TextUtils.isEmpty(reply.getContent())) {
						if (!TextUtils.isEmpty(reply.getPhoto())) {
							topic.setRecentContent(reply.getReplyName() + ":" + "发送了照片！");
						} else if (!TextUtils.isEmpty(reply.getAttachment())) {
							topic.setRecentContent(reply.getReplyName() + ":" + "发送了附件！");
						}
					} else {
						topic.setRecentContent(reply.getReplyName() + ":" + reply.getContent());
					}
					topicDB.updateTopic(topic);
				} catch (Exception e) {
					Toast.makeText(ExchangeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				if (ed_exchange_comment != null) {
					ed_exchange_comment.setText("");
					ed_exchange_comment.setHint("");
					PublicUtils.hideKeyboard(ExchangeActivity.this);
				}
				// The reply joins the shown list before the server answers, so it has no server
				// replyId and is not in ReplyDB until onSuccess.
				replyListAll.add(reply);
				exchangeAdapter.setReplyList(replyListAll);
				exchangeAdapter.refresh(replyListAll);
				// Clears the picked user so the next reply is not addressed to them; this reply
				// already holds its own copies.
				authUserId = 0;
				authUserName = "";
				scrollToBottom();
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(ExchangeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Queues one image upload per comma-separated name in the reply's photo field. Each file is
	 * read from Constants.WECHAT_PATH plus its name, and its MD5 goes out as both md5Code and
	 * weImg. commit runs after each queued upload. Example: "a.jpg,b.jpg" queues two uploads.
	 */
	public void submitReplyPhoto(Reply reply) {
		if (reply != null) {
			String photos = reply.getPhoto();
			if (!TextUtils.isEmpty(photos)) {
				String[] s = photos.split(",");
				for (int i = 0; i < s.length; i++) {
					String name = s[i];
					PendingRequestVO vo = new PendingRequestVO();
					vo.setContent("回帖");
					vo.setTitle("回帖图片");
					vo.setMethodType(16001);
					vo.setType(TablePending.TYPE_IMAGE);
					vo.setUrl(UrlInfo.getUrlPhoto(this));
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("name", name);
					params.put("companyid", String.valueOf(SharedPreferencesUtil.getInstance(this).getCompanyId()));
					params.put(
							"md5Code",
							MD5Helper
									.getMD5Checksum2(Constants.WECHAT_PATH + name));
					params.put("weImg",
							MD5Helper
									.getMD5Checksum2(Constants.WECHAT_PATH + name));
					vo.setParams(params);
					vo.setImagePath(Constants.WECHAT_PATH + name);
					SubmitWorkManager.getInstance(this).performImageUpload(vo);
					SubmitWorkManager.getInstance(this).commit();
				}
			}
		}
		// Reset even when reply is null or has no photos.
		replyPhoto = "";
	}

	/**
	 * Parses the attachment JSON and posts one upload per key through CoreHttpHelper. Each post
	 * sends the key as name and the MD5 of the mapped path. Any exception, including malformed
	 * JSON, ends the loop silently. Example: {"x.pdf": WECHAT_PATH + "x.pdf"} sends one upload
	 * named x.pdf.
	 */
	public void submitAtachment(Reply reply) {
		try {
			if (reply != null) {
				String atachment = reply.getAttachment();
				if (!TextUtils.isEmpty(atachment)) {
					JSONObject attObj = new JSONObject(atachment);
					for (Iterator<String> iterator = attObj.keys(); iterator.hasNext();) {
						String key = iterator.next();
						String url = attObj.getString(key);
						PendingRequestVO vo = new PendingRequestVO();
						vo.setTitle("汇聊");
						vo.setContent("汇聊附件");
						vo.addFiles("name", url);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("cid",
								String.valueOf(SharedPreferencesUtil.getInstance(this).getCompanyId()));
						params.put("name", key);
						params.put("fip", "help.example");
						params.put("md5Code", MD5Helper.getMD5Checksum2(url));
						vo.setParams(params);
						new CoreHttpHelper().performWehatUpload(this, vo);
					}
				}

			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topic_back:
			finish();
			break;
		case R.id.btn_exchange_property2:
			toProperty();
			break;
		case R.id.btn_exchange_add:
			add();
			break;
		case R.id.btn_take_picture:
			Intent photo = new Intent(this, WechatPhotoSelectActivity.class);
			photo.putExtra("isFirst", true);
			startActivityForResult(photo, 500);
			more.setVisibility(View.GONE);
			break;
		case R.id.btn_picture:
			Intent intent = new Intent(getApplicationContext(), PhotoAlbumActivity.class);
			startActivityForResult(intent, 100);
			more.setVisibility(View.GONE);
			break;
		case R.id.ed_exchange_comment:
			more.setVisibility(View.GONE);
			break;
		case R.id.btn_exchange_notice:
			showPopWindow();
			break;
		case R.id.btn_exchange_submit:
			submitReply();
			break;
		case R.id.btn_exchange_cancel_2:
			cancelSendComment();
			break;
		case R.id.btn_exchange_submit_2:
			submitComment();
			break;
		case R.id.btn_voice:
			voice();
			more.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the dialog once and shows it only when it is not already added. Before showing, it
	 * hands the dialog the current draft lists and the main input's text.
	 */
	public void add() {
		if (contentFragments == null) {
			contentFragments = new ContentFragments();
			contentFragments.setExchangeActivity(this);
			contentFragments.setContentFragmentSelectCheck(this);
		}
		if (!contentFragments.isAdded()) {
			contentFragments.setVideoViewList(videoViewList);
			contentFragments.setVideoPathList(videoPathList);
			contentFragments.setVoiceViewList(voiceViewList);
			contentFragments.setVoicePathList(voicePathList);
			contentFragments.setFileViewList(fileViewList);
			contentFragments.setFilePathList(filePathList);
			contentFragments.setPhotoViewList(photoViewList);
			contentFragments.setPhotoPathList(photoPathList);
			contentFragments.setWechatMsg(ed_exchange_comment.getText().toString());
			contentFragments.show(getFragmentManager(), TAG);
		}
	}

	private void cancelSendComment() {
		PublicUtils.hideKeyboard(this);
	}

	/**
	 * Dismisses and drops the dialog, so the next add, backVoice or voiceResult builds a new one.
	 */
	public void dismisContentFragment() {
		if (contentFragments != null) {
			contentFragments.dismiss();
		}
		contentFragments = null;
	}

	/**
	 * Entry point for a finished recording; name is relative to Constants.RECORD_PATH.
	 */
	public void saveVoice(String name) {
		voiceResult(name);
	}

	/**
	 * Same flow as add, except a dialog created here is not given a ContentFragmentSelectCheck.
	 */
	public void backVoice() {
		if (contentFragments == null) {
			contentFragments = new ContentFragments();
			contentFragments.setExchangeActivity(this);
		}
		if (!contentFragments.isAdded()) {
			contentFragments.setVideoViewList(videoViewList);
			contentFragments.setVideoPathList(videoPathList);
			contentFragments.setVoiceViewList(voiceViewList);
			contentFragments.setVoicePathList(voicePathList);
			contentFragments.setFileViewList(fileViewList);
			contentFragments.setFilePathList(filePathList);
			contentFragments.setPhotoViewList(photoViewList);
			contentFragments.setPhotoPathList(photoPathList);
			contentFragments.setWechatMsg(ed_exchange_comment.getText().toString());
			contentFragments.show(getFragmentManager(), TAG);
		}
	}

	public void voiceResult(String name) {
		if (contentFragments == null) {
			contentFragments = new ContentFragments();
			contentFragments.setExchangeActivity(this);
		}
		if (!contentFragments.isAdded()) {
			contentFragments.setVideoViewList(videoViewList);
			contentFragments.setVideoPathList(videoPathList);
			contentFragments.setVoiceViewList(voiceViewList);
			contentFragments.setVoicePathList(voicePathList);
			contentFragments.setFileViewList(fileViewList);
			contentFragments.setFilePathList(filePathList);
			contentFragments.setPhotoViewList(photoViewList);
			contentFragments.setPhotoPathList(photoPathList);
			contentFragments.setWechatMsg(ed_exchange_comment.getText().toString());
			contentFragments.show(getFragmentManager(), TAG);
			// The recording path is passed on only when the dialog was not already added.
			contentFragments.voiceForResult(Constants.RECORD_PATH + name);
		}
	}

	/**
	 * Closes the content dialog before opening the recorder popup anchored on ll_send.
	 */
	public void voice() {
		dismisContentFragment();
		recordPopupWindow = new WechatVoicePopupWindow(this);
		recordPopupWindow.setFileName(voiceFileName);
		recordPopupWindow.show(ll_send);
	}

	/**
	 * Opens the topic properties screen with the topic, group and history flag. A result code of 1
	 * from it hides the send area.
	 */
	private void toProperty() {
		Intent intent = new Intent();
		intent.putExtra("topicId", topicId);
		intent.putExtra("groupId", groupId);
		intent.putExtra("isHistory", isHistory);
		intent.setClass(this, PropertyActivity.class);
		startActivityForResult(intent, PROPERTY_REQUEST_CODE);
	}

	/**
	 * Builds a new focusable popup under the notice button on every click. The flipper is filled
	 * with the fixed notice text followed by each entry in notifyList.
	 */
	private void showPopWindow() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_poupwindow, null);

		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);

		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xff5b5b5b);
		window.setBackgroundDrawable(dw);

		// 显示弹出窗体
		window.showAsDropDown(btn_exchange_notice, 0, 0);

		// 加载资源
		viewFlipper = (MyViewFilpper) view.findViewById(R.id.viewFlipper);

		// 带公告
		topicNotify.setContent("群公告群公告群公告群公告群公告群公告群公告");
		viewFlipper.addView(getTextView(topicNotify));

		for (int i = 0; i < notifyList.size(); i++) {
			viewFlipper.addView(getTextView(notifyList.get(i)));
		}

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}

	/**
	 * 循环展示TextView
	 */
	private TextView getTextView(TopicNotify topicNotify) {
		TextView textView = new TextView(this);
		textView.setText(topicNotify.getContent());
		return textView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(wechat_broadcast_receiver);
		} catch (Exception e) {
		}
	}

	/*
	 * 注册广播
	 */
	public void registSubmitSuccessReceiver() {
		IntentFilter filter = new IntentFilter("BROADCAST_WECHAT_REPLY");
		registerReceiver(wechat_broadcast_receiver, filter);
	}

	/**
	 * On BROADCAST_WECHAT_REPLY it reloads the topic's replies from ReplyDB, marks each one read
	 * and writes it back, then refreshes the adapter and scrolls down. It relies on
	 * exchangeAdapter, which getData creates.
	 */
	private BroadcastReceiver wechat_broadcast_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("BROADCAST_WECHAT_REPLY".equals(action)) {
					replyListAll.clear();
					replyListAll = replyDB.findReplyListByTopicId(topicId);
					for (int i = 0; i < replyListAll.size(); i++) {
						Reply reply = replyListAll.get(i);
						if (reply != null) {
							reply.setIsRead(1);
							replyDB.updateReply(reply);
						}
					}
					exchangeAdapter.setReplyList(replyListAll);
					exchangeAdapter.refresh(replyListAll);
					scrollToBottom();
				}
			}
		}
	};

	// 滚动到底
	public void scrollToBottom() {
		// Also caches the inner ListView in cListView and records the last index in msgPosition,
		// which a pull from the end restores.
		cListView = lv_exchange_chat.getRefreshableView();
		if (cListView != null) {
			cListView.setSelection(cListView.getCount() - 1);
			msgPosition = cListView.getCount() - 1;
		}
	}

	// 滚动到头顶
	public void scrollToTop() {
		cListView = lv_exchange_chat.getRefreshableView();
		if (cListView != null) {
			cListView.setSelection(0);
		}
	}

	@Override
	public void keyboardControll(boolean isClose, WechatView wechatView) {
		if (isClose) {
			if (wechatView == null) {
				ed_exchange_comment.setText("");
				ed_exchange_comment.setHint("");
				PublicUtils.hideKeyboard(this);
			} else {
				ed_exchange_comment_2.setText("");
				ed_exchange_comment_2.setHint("");
			}
		} else {
			if (wechatView == null) {
				ed_exchange_comment.setFocusable(true);
				ed_exchange_comment.setFocusableInTouchMode(true);
				ed_exchange_comment.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) ed_exchange_comment.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_exchange_comment, 0);
			} else {
				ed_exchange_comment_2.setFocusable(true);
				ed_exchange_comment_2.setFocusableInTouchMode(true);
				ed_exchange_comment_2.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) ed_exchange_comment_2.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_exchange_comment_2, 0);
			}
		}
	}

	private void keyBoardState() {
		// Runs on every layout pass. With no keyboard it shows the main bar and clears both hints.
		// With a keyboard it shows and focuses the comment bar when currentWechatView is set, or
		// the main bar when it is not.
		ed_exchange_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (!isKeyboardShown(ed_exchange_comment.getRootView())) {
					ed_exchange_comment.setHint("");
					ed_exchange_comment_2.setHint("");
					ll_send_2.setVisibility(View.GONE);
					ll_send.setVisibility(View.VISIBLE);
				} else {
					if (currentWechatView != null) {
						ll_send_2.setVisibility(View.VISIBLE);
						ll_send.setVisibility(View.GONE);
						ed_exchange_comment_2.setFocusable(true);
						ed_exchange_comment_2.setFocusableInTouchMode(true);
						ed_exchange_comment_2.requestFocus();
					} else {
						ll_send_2.setVisibility(View.GONE);
						ll_send.setVisibility(View.VISIBLE);
						ed_exchange_comment.setFocusable(true);
						ed_exchange_comment.setFocusableInTouchMode(true);
						ed_exchange_comment.requestFocus();
					}
				}
			}
		});
	}

	/**
	 * Treats the keyboard as open when the visible frame's bottom sits more than 128 dp above the
	 * root view's bottom. Example: density 3, root bottom 2000, frame bottom 1100: the difference
	 * is 900, more than 384, so it counts as shown. A difference of 100 does not.
	 */
	private boolean isKeyboardShown(View rootView) {
		final int softKeyboardHeight = 128;
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > softKeyboardHeight * dm.density;
	}

	@Override
	public void commentSelect(String hint, WechatView wechatView) {
		currentWechatView = wechatView;
		ll_send.setVisibility(View.GONE);
		ll_send_2.setVisibility(View.VISIBLE);
		ed_exchange_comment_2.setFocusable(true);
		ed_exchange_comment_2.setFocusableInTouchMode(true);
		ed_exchange_comment_2.requestFocus();
		ed_exchange_comment_2.setHint(hint);
		InputMethodManager inputManager = (InputMethodManager) ed_exchange_comment_2.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(ed_exchange_comment_2, 0);
	}

	/**
	 * Shows a progress dialog, then on a worker thread copies the file into both WECHAT_PATH_LOAD
	 * and WECHAT_PATH under a new name, and saves the new-to-original name mapping. The new name
	 * is the current millisecond time, a dot, and the text between the first and second dots of
	 * the original name. Example: report.pdf becomes <millis>.pdf and report.v2.pdf becomes
	 * <millis>.v2. A name with no dot throws, which is caught and sent as message 2.
	 */
	private void fileResult(final File srcFile) {
		if (fileDialog == null) {
			fileDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在加载文件...");
		}
		if (fileDialog != null) {
			if (!fileDialog.isShowing()) {
				fileDialog.show();
			}
		}
		new Thread() {
			public void run() {
				try {
					String filePath = srcFile.getAbsolutePath();
					if (!TextUtils.isEmpty(filePath)) {
						int index = filePath.lastIndexOf("/");
						String name = filePath.substring(index + 1);
						FileHelper helper = new FileHelper();
						String[] fileStr = name.split("\\.");
						String newName = String.valueOf(System.currentTimeMillis()) + "." + fileStr[1];
						SharedPrefrencesForWechatUtil.getInstance(ExchangeActivity.this).setFileName(newName, name);
						helper.copyFile(filePath, Constants.WECHAT_PATH_LOAD + newName);
						helper.copyFile(filePath, Constants.WECHAT_PATH + newName);
						Message msg = fileHander.obtainMessage();
						msg.what = 1;
						msg.obj = newName;
						fileHander.sendMessage(msg);
					}
					JLog.d(TAG, "附件:" + atachmentPath);
				} catch (Exception e) {
					e.printStackTrace();
					fileHander.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Adopts the dialog's lists as the new drafts and joins the photo file names, with directories
	 * stripped, by commas into replyPhoto. It merges voice, file and video names into one JSON
	 * object: voice names map to RECORD_PATH, files and videos to WECHAT_PATH. Example: /a/1.jpg
	 * and /a/2.jpg give "1.jpg,2.jpg".
	 */
	public void confrimMessage(List<String> photoList, List<String> voiceList, List<String> fileList,
			List<String> videoList, String wechatMsg) {
		replyPhoto = "";
		atachmentPath = "";
		photoPathList = photoList;
		voicePathList = voiceList;
		filePathList = fileList;
		videoPathList = videoList;
		if (!photoPathList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < photoPathList.size(); i++) {
				String path = photoPathList.get(i);
				int index = path.lastIndexOf("/");
				String fileName = path.substring(index + 1);
				sb.append(",").append(fileName);
			}
			// Each name is prefixed with a comma, so substring(1) drops the leading one.
			if (sb.length() > 0) {
				replyPhoto = sb.substring(1);
			} else {
				replyPhoto = "";
			}
		} else {
			replyPhoto = "";
		}
		if (!voicePathList.isEmpty()) {
			try {
				JSONObject aObj;
				// Each block extends the JSON built by the one before it; a file name that appears
				// in two lists keeps only the later path.
				if (TextUtils.isEmpty(atachmentPath)) {
					aObj = new JSONObject();
				} else {
					aObj = new JSONObject(atachmentPath);
				}
				for (int i = 0; i < voicePathList.size(); i++) {
					String path = voicePathList.get(i);
					int index = path.lastIndexOf("/");
					String fileName = path.substring(index + 1);
					aObj.put(fileName, Constants.RECORD_PATH + fileName);
				}
				atachmentPath = aObj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!filePathList.isEmpty()) {
			try {
				JSONObject aObj;
				if (TextUtils.isEmpty(atachmentPath)) {
					aObj = new JSONObject();
				} else {
					aObj = new JSONObject(atachmentPath);
				}
				for (int i = 0; i < filePathList.size(); i++) {
					String path = filePathList.get(i);
					int index = path.lastIndexOf("/");
					String fileName = path.substring(index + 1);
					aObj.put(fileName, Constants.WECHAT_PATH + fileName);
				}
				atachmentPath = aObj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!videoPathList.isEmpty()) {
			try {
				JSONObject aObj;
				if (TextUtils.isEmpty(atachmentPath)) {
					aObj = new JSONObject();
				} else {
					aObj = new JSONObject(atachmentPath);
				}
				for (int i = 0; i < videoPathList.size(); i++) {
					String path = videoPathList.get(i);
					int index = path.lastIndexOf("/");
					String fileName = path.substring(index + 1);
					aObj.put(fileName, Constants.WECHAT_PATH + fileName);
				}
				atachmentPath = aObj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(wechatMsg)) {
			ed_exchange_comment.setText(wechatMsg);
		}
		// Reads the view lists from contentFragments, so this must only be called while that
		// dialog exists.
		videoViewList = contentFragments.videoViewList;
		voiceViewList = contentFragments.voiceViewList;
		photoViewList = contentFragments.photoViewList;
		fileViewList = contentFragments.fileViewList;
	}

	@Override
	public void startGroupUserActivity(int replyId) {
		Intent intent = new Intent(this, GroupUserActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("replyId", replyId);
		intent.putExtra("getUser", 110);
		startActivityForResult(intent, 111);
	}

	@Override
	public void setResultUserId(Comment comment) {
		if (authUserId != 0) {
			comment.setAuthUserId(authUserId);
		}
	}

	@Override
	public void setResultUserName(Comment comment) {
		if (null != authUserName) {
			comment.setAuthUserName(authUserName);
		}
	}

	@Override
	public void setResultShowName(EditText et) {
		this.et = et;
	}

	@Override
	public void toGroupUserActivity() {
		Intent intent = new Intent(this, GroupUserActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("getUser", 1100);
		startActivityForResult(intent, 1100);
	}

	@Override
	public void setEditTextContent(EditText et) {
		this.contentFragmentEdit = et;
	}

	/**
	 * Runs on the thread that created the activity. Every message first closes the progress
	 * dialog; 2 and 3 also show a toast, while 1, sent with the new file name, only closes the
	 * dialog.
	 */
	private Handler fileHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (fileDialog != null && fileDialog.isShowing()) {
				fileDialog.dismiss();
			}
			switch (what) {
			case 2:
				ToastOrder.makeText(ExchangeActivity.this, "文件加载失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				ToastOrder.makeText(getApplicationContext(), "暂不支持该文件格式", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
