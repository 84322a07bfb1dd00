/*
 * Feeds the group chat post list. Each Reply becomes either a one-line recall notice or a
 * WechatView filled from the local comment and like databases, and every row gets a click handler
 * that may open a two-item dialog. The topic and both listeners are handed to each WechatView, so
 * setRepliesAuth, setListener and setCommentSelectListener should be called before rows are built.
 * The dialog's first item opens GroupUserActivity to pick a reviewer, and its second posts a
 * recall request to the server. Both decide access by comparing the stored user id with the post's
 * author, the post's reviewer, and the author and reviewer of its latest comment.
 */
package com.privaria.beauty.wechat.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.bo.Zan;
import com.privaria.beauty.wechat.db.CommentDB;
import com.privaria.beauty.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.ZanDB;

import gcg.org.debug.JLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 群组内交流的帖子adapter,存放内容为Reply
 */
public class ExchangeAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Reply> replyList = new ArrayList<Reply>();
	/**
	 * commentList and zanList are reloaded for each row in getView, so they hold only the data of
	 * the last row built.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	private List<Zan> zanList = new ArrayList<Zan>();
	private LinearLayout ll_exchange_chat;
	private LayoutInflater inflater;
	public KeyboardControllListener listener;
	// Topic关于审批权限以及各种信息，adapter中需要传入后续wechatView中
	private Topic topic;
	private HashMap<Integer, String> fixedName;
	private ZanDB zanDB;
	private CommentDB commentDB;

	/**
	 * Sent under the "getUser" extra each time GroupUserActivity is started from this adapter.
	 */
	public static final int EXCHANGEADAPTER_FLAG = 120;
	private static final String TAG = "ExchangeAdapter";
	public ExchangeActivity exchangeActivity;
	public CommentSelectListener commentSelectListener;

	public ExchangeAdapter(Context mContext, List<Reply> replyList) {
		super();
		this.mContext = mContext;
		this.replyList = replyList;
		// The context must be an ExchangeActivity, or this cast throws; its isApproval flag and
		// groupId are read on every click.
		this.exchangeActivity = (ExchangeActivity) mContext;
		this.fixedName = SharedPreferencesUtil.getInstance(mContext)
				.getFixedName();
		this.zanDB = new ZanDB(mContext);
		this.commentDB = new CommentDB(mContext);

	}

	public void setCommentSelectListener(
			CommentSelectListener commentSelectListener) {
		this.commentSelectListener = commentSelectListener;
	}

	public void setListener(KeyboardControllListener listener) {
		this.listener = listener;
	}

	public List<Reply> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<Reply> replyList) {
		this.replyList = replyList;
	}

	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Reply reply = replyList.get(position);

		View view;
		// A delStatus of "1" shows the recall notice; anything else, empty included, builds the
		// full post. convertView is never reused, so every call creates a fresh view.
		if (!TextUtils.isEmpty(reply.getDelStatus())
				&& reply.getDelStatus().equals("1")) {
			view = View.inflate(mContext,
					R.layout.activity_survey_others_item_chenhui, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_chexiao);
			tv.setText("\"" + reply.getReplyName() + "\"" + "撤回了一条信息");
		} else {
			commentList = commentDB.findCommentListByReply(reply);
			zanList = zanDB.findZanListByReply(reply.getTopicId(),
					reply.getReplyId());
			
			WechatView wechatView = new WechatView(mContext);
			//设置是否有审批权限
			wechatView.setRepliesAuth(topic);
			//设置activity
			wechatView.setExchangeView(exchangeActivity);
			wechatView.setKeyboardControllListener(listener);
			wechatView.setCommentSelectListener(commentSelectListener);
			// A ParseException from filling the WechatView is only printed, and the partly filled
			// view is still returned.
			try {
				wechatView.setExchangeWechat(reply, commentList, zanList);
				wechatView.setImageGridView();
			
			} catch (ParseException e) {
				e.printStackTrace();
			}
			view = wechatView.getView();

		}

		// The dialog is built for every row, recalled ones too; only myOnclick decides whether it
		// appears.
		final AlertDialog alDialog = new AlertDialog.Builder(mContext,
				R.style.WeChatAlertDialogStyle)
				.setItems(new String[] { "选择审核人", "撤回" },
						new myDialogClick(reply)).create();

		alDialog.setCanceledOnTouchOutside(true);

		
		view.setOnClickListener(new myOnclick(reply, alDialog));
		return view;
	}

	class myDialogClick implements android.content.DialogInterface.OnClickListener {
		private Reply reply;

		public myDialogClick(Reply reply) {
			this.reply = reply;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// 跳转到新界面
			case 0:// 选择审核人
				// Outside approval mode this item does nothing.
				if (exchangeActivity.isApproval) {

					Comment comment;
					// 判断最新的评论是谁的
					comment = commentDB
							.findRecentCommentByRplayId(reply.getReplyId());
					// 若该贴还没有人对其评论,则检测发帖人是否为本人
					if (comment == null
							&& reply.getUserId() == SharedPreferencesUtil
									.getInstance(mContext).getUserId()) {
						ReplyDB replyDB = new ReplyDB(mContext);
						Reply currentReply = replyDB.findReplyByReplyId(reply
								.getReplyId());

						if (currentReply == null) {
							Toast.makeText(
									mContext,
									"网速较慢,消息正在发送中,请稍后选择!",
									Toast.LENGTH_SHORT).show();
							break;

						} else {
							Intent intent = new Intent(mContext,
									GroupUserActivity.class);
							intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
							intent.putExtra("groupId",
									exchangeActivity.groupId);
							intent.putExtra("replyId", reply.getReplyId());
							mContext.startActivity(intent);
							break;
						}
					} else {
						// 该贴若最新的评论是本人
						if (comment != null
								&& comment.getcUserId() == SharedPreferencesUtil
										.getInstance(mContext).getUserId()
								&& comment.getcUserId() == reply.getUserId()) {
							Intent intent = new Intent(mContext,
									GroupUserActivity.class);
							intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
							intent.putExtra("groupId",
									exchangeActivity.groupId);
							intent.putExtra("replyId", reply.getReplyId());
							mContext.startActivity(intent);
							break;
						}
						if (comment != null
								&& comment.getAuthUserId() == SharedPreferencesUtil
										.getInstance(mContext).getUserId()) {
							Intent intent = new Intent(mContext,
									GroupUserActivity.class);
							intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
							intent.putExtra("groupId",
									exchangeActivity.groupId);
							intent.putExtra("replyId", reply.getReplyId());
							mContext.startActivity(intent);
							break;
						}

						// 该贴没有人评论,则判断本人是否为审核人
						if (comment == null
								&& reply.getAuthUserId() == SharedPreferencesUtil
										.getInstance(mContext).getUserId()) {
							Intent intent = new Intent(mContext,
									GroupUserActivity.class);
							intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
							intent.putExtra("groupId",
									exchangeActivity.groupId);
							intent.putExtra("replyId", reply.getReplyId());
							mContext.startActivity(intent);
							break;

						} else {
							Toast.makeText(mContext, "该帖已被审批,您无法再次指定审核人!",
									Toast.LENGTH_LONG).show();

						}
					}
				}
				break;
			// Recall is allowed only while the author has the last word: no comments at all, or a
			// latest comment written by the author. For example, with author 7 and latest
			// commenter 7 the request is sent; with latest commenter 9 the author is told the post
			// was commented.
			case 1:// 撤回
					// 判断最新的评论是谁的
				Comment comment = commentDB.findRecentCommentByRplayId(reply
						.getReplyId());
				// 若该贴还没有人对其评论,则检测发帖人是否为本人
				if ((comment == null && reply.getUserId() == SharedPreferencesUtil
						.getInstance(mContext).getUserId())
						|| (comment != null && comment.getcUserId() == SharedPreferencesUtil
								.getInstance(mContext).getUserId()
								&& comment.getcUserId() == reply.getUserId())) {

					// Success and failure only show a toast; the row's delStatus is not changed
					// here.
					GcgHttpClient.getInstance(mContext).post(
							UrlInfo.doWeChatDelRepliesInfo(mContext),
							replyParams(topic, reply), new HttpResponseListener() {
								@Override
								public void onSuccess(int statusCode, String content) {
									Toast.makeText(mContext, "撤回成功!", Toast.LENGTH_SHORT)
											.show();

									return;
								}

								/**
								 * 提交失败
								 */
								@Override
								public void onFailure(Throwable error, String content) {
									Toast.makeText(mContext, "撤回失败,请检查网络!",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
								}
							});
					break;
				} else if (comment != null
						&& reply.getUserId() == SharedPreferencesUtil
								.getInstance(mContext).getUserId()) {
					Toast.makeText(mContext, "该帖已被评论,无法撤回!", Toast.LENGTH_SHORT)
							.show();
					break;
				}

				Toast.makeText(mContext, "该帖不是您发的,无法撤回!",
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	}

	class myOnclick implements View.OnClickListener {
		private Reply reply;
		AlertDialog alDialog;

		myOnclick(Reply reply, AlertDialog alDialog) {
			this.reply = reply;
			this.alDialog = alDialog;
		}

		@Override
		public void onClick(View v) {
			// The dialog shows only in approval mode on posts not recalled (delStatus empty or
			// "0"). It shows only to the author, the post's reviewer, or, once commented, the
			// latest comment's reviewer.
			if (exchangeActivity.isApproval) {
				Comment comment;
				// 判断最新的评论是谁的
				comment = commentDB.findRecentCommentByRplayId(reply
						.getReplyId());
				if (TextUtils.isEmpty(reply.getDelStatus())
						|| reply.getDelStatus().equals("0")) {
					if (null != comment) {
						// 若该贴被评论,则可以指定审核人
						if (reply.getUserId() == SharedPreferencesUtil
								.getInstance(mContext).getUserId()
								|| reply.getAuthUserId() == SharedPreferencesUtil
										.getInstance(mContext).getUserId()
								|| comment.getAuthUserId() == SharedPreferencesUtil
										.getInstance(mContext).getUserId()) {
							alDialog.show();

						}

					} else { // 该贴没有人评论,则判断是否为本人发帖或本人为审核人
						if (reply.getUserId() == SharedPreferencesUtil
								.getInstance(mContext).getUserId()
								|| reply.getAuthUserId() == SharedPreferencesUtil
										.getInstance(mContext).getUserId()) {
							alDialog.show();
						}
					}
				}
			}
		}

	}

	public void setRepliesAuth(Topic topic) {
		this.topic = topic;
	}

	/**
	 * Only phoneno and repliesId are sent; the JSON from submitRepliesJson is built just for the
	 * log. A JSONException skips the remaining puts, so repliesId can be absent from the returned
	 * params.
	 */
	private RequestParams replyParams(Topic topic, Reply reply) {

		RequestParams params = new RequestParams();
		try {
			params.put("phoneno", PublicUtils.receivePhoneNO(mContext));
			WechatUtil wechatUtil = new WechatUtil(mContext);
			JLog.d("tess",
					"data" + wechatUtil.submitRepliesJson(topic, reply));
			params.put("repliesId", reply.getReplyId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JLog.d(TAG, "params:" + params.toString());
		return params;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then redraws every row.
	 */
	public void refresh(List<Reply> replyList) {
		this.replyList = replyList;
		notifyDataSetChanged();

	}

}
