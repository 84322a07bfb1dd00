/*
 * Backs a list of replies to a topic. getView builds each row: a withdrawn notice when delStatus
 * is "1", otherwise a WechatView filled with the reply's comments from CommentDB and its likes
 * from ZanDB, plus a two-item AlertDialog tied to the row's click listener. In approval mode a tap
 * shows the dialog to the reply's author, the reply's auth user or the latest comment's auth user;
 * item 0 opens GroupUserActivity and item 1 posts a delete request. The context must be an
 * ExchangeActivity, and each WechatView copies the topic and listeners when it is built, so rows
 * built before the setters run get nulls.
 */
package com.solvovan.yhshxc.wechat.exchange;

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
import com.solvovan.yhshxc.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.solvovan.yhshxc.wechat.bo.Comment;
import com.solvovan.yhshxc.wechat.bo.Reply;
import com.solvovan.yhshxc.wechat.bo.Topic;
import com.solvovan.yhshxc.wechat.bo.Zan;
import com.solvovan.yhshxc.wechat.db.CommentDB;
import com.solvovan.yhshxc.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.ZanDB;

import gcg.org.debug.JLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 评论的对话连
 */
public class ExchangeAdapter extends BaseAdapter{
	private static final String TAG = "ExchangeAdapter";
	private Context mContext=null;
	private Topic topic;//主题对象
	private List<Reply> 	replyList	=	new ArrayList<Reply>();//评论集合
	/**
	 * Replaced for every non-deleted row in getView, so it holds the data of the most recently
	 * built row, not of the whole topic.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();//回复集合
	private List<Zan> zanList = new ArrayList<Zan>();//点赞集合
	/** 打开分组用户页面时传递的标志 */
	public static final int EXCHANGEADAPTER_FLAG = 120;
	
	private HashMap<Integer, String> fixedName;
	private LayoutInflater inflater;
	private LinearLayout ll_exchange_chat;
	public ExchangeActivity exchangeActivity;
	public KeyboardControllListener listener;
	public CommentSelectListener commentSelectListener;
	
	private CommentDB commentDB;
	private ZanDB zanDB;
	
	
	
	public void setCommentSelectListener(CommentSelectListener commentSelectListener) {
		this.commentSelectListener = commentSelectListener;
	}

	public void setListener(KeyboardControllListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取评论列表
	 */
	public List<Reply> getReplyList() {
		return replyList;
	}

	/**
	 * 设置评论列表
	 * @param replyList 评论列表
	 */
	public void setReplyList(List<Reply> replyList) {
		this.replyList = replyList;
	}

	/**
	 * 构造函数
	 * @param mContext 上下文
	 * @param replyList 回复行表
	 */
	public ExchangeAdapter(Context mContext, List<Reply> replyList) {
		super();
		this.mContext = mContext;
		this.replyList	=	replyList;
		// The cast needs the context to be an ExchangeActivity, or it throws ClassCastException;
		// its isApproval and groupId are read later by the click handlers.
		exchangeActivity = (ExchangeActivity)mContext;
		fixedName = SharedPreferencesUtil.getInstance(mContext).getFixedName();
		/** 点赞数据库 */
		zanDB = new ZanDB(mContext);
		/** 评论数据库 */
		commentDB = new CommentDB(mContext);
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
		// Every call builds a new row view and a new dialog; convertView is not reused.
		View v = null;
		/** 评论或者话题 */
		Reply reply = replyList.get(position);
		
		/** 如果状态是已删除,，则显示下面的视图 */
		if(!TextUtils.isEmpty(reply.getDelStatus()) && reply.getDelStatus().equals("1")){
			v = View.inflate(mContext, R.layout.activity_survey_others_item_chenhui, null);
			TextView cxList = (TextView) v.findViewById(R.id.tv_chexiao);
			cxList.setText("\""+reply.getReplyName() + "\""+PublicUtils.getResourceString(mContext, R.string.wechat_content69));
		}else{
			/** 获取内容对象 */
			commentList = commentDB.findCommentListByReply(reply);
			// ZanDB returns at most the 10 likes with the greatest date values for this topic and
			// reply.
			zanList = zanDB.findZanListByReply(reply.getTopicId(), reply.getReplyId());
			/** 创建View */
			WechatView wechatView = new WechatView(mContext);
			wechatView.setRepliesAuth(topic);
			wechatView.setExchangeView(exchangeActivity);
			wechatView.setKeyboardControllListener(listener);
			wechatView.setCommentSelectListener(commentSelectListener);
			// A ParseException is only printed, and the partly filled WechatView is still
			// returned.
			try {
				wechatView.setExchangeWechat(reply, commentList, zanList);
				wechatView.setImageGridView();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			v = wechatView.getView();
		}
		
		
		
		 // Item order matters: index 0 is the group option and index 1 is deletion, matching the
		 // which values in myDialogClick.
		 String[] strs = {PublicUtils.getResourceString(mContext, R.string.wechat_content67),
				 		  PublicUtils.getResourceString(mContext, R.string.wechat_content68)};
	        AlertDialog alDialog = new AlertDialog.Builder(mContext, R.style.WeChatAlertDialogStyle)  
	                    .setItems(strs, new myDialogClick(reply))  
	                    .create();  
	        alDialog.setCanceledOnTouchOutside(true);
	        
	        // Withdrawn rows get this listener too, but myOnclick shows nothing when delStatus is
	        // "1".
	        v.setOnClickListener(new myOnclick(reply, alDialog));
		return v;
	}
	/**
	 * 参数
	 * @param thame
	 * @param reply
	 * @return
	 */
	private RequestParams replyParams(Topic thame, Reply reply){
		RequestParams params = new RequestParams();
		try {
			// Only phoneno and repliesId are put into the request; the submitRepliesJson output
			// goes only to the log. On a JSONException the params built so far are returned,
			// possibly without repliesId.
			params.put("phoneno", PublicUtils.receivePhoneNO(mContext));
			WechatUtil wechatUtil = new WechatUtil(mContext);
			JLog.d("abby","data"+wechatUtil.submitRepliesJson(thame, reply));
			
			params.put("repliesId", reply.getReplyId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JLog.d(TAG, "params:" + params.toString());
		return params;
	}
		
	/**
	 * The topic goes into each WechatView in getView and into the delete request, so it must be
	 * set before rows are built or deletion is chosen.
	 */
	public void setRepliesAuth(Topic topic){
		this.topic = topic;
	}
	
	/**
	 * 刷新
	 * @param list
	 */
	public void refresh(List<Reply> list){
		// Keeps the given list itself rather than a copy, and notifyDataSetChanged makes the list
		// view rebuild its rows from it.
		this.replyList = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * dialog对话框
	 * 
	 */
	class myDialogClick implements DialogInterface.OnClickListener{
		
		private Reply reply;
		
		public myDialogClick(Reply reply) {
			super();
			this.reply = reply;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:/** 分组对话框 */
				// With approval mode off, item 0 does nothing. Every branch below opens the same
				// intent and differs only in who may do it: with no comment yet, the reply's
				// author or its auth user; with a comment, a user who is both its commenter and
				// the reply's author, or the comment's auth user.
				if(exchangeActivity.isApproval){
					/** 根据评论id，查询最新的评论 */
					Comment comment = commentDB.findRecentCommentByRplayId(reply.getReplyId());
					/** 评论为空时，并且，是评论的用户，打开分组对话框 */
					if (comment == null && reply.getUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId()) {
						ReplyDB replyDB = new ReplyDB(mContext);
						Reply responseReply = replyDB.findReplyByReplyId(reply.getReplyId());
						/** 如果返回null值. */
						if(responseReply == null){
							// A reply missing from the local ReplyDB stops here with a toast and
							// GroupUserActivity does not open.
							Toast.makeText(mContext,R.string.wechat_content66,Toast.LENGTH_SHORT).show();
							return ;
						}
						Intent intent = new Intent(mContext, GroupUserActivity.class);
						// EXCHANGEADAPTER_FLAG (120) in the "getUser" extra tells
						// GroupUserActivity it was opened from this adapter.
						intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
						intent.putExtra("groupId", exchangeActivity.groupId);
						intent.putExtra("replyId", reply.getReplyId());
						mContext.startActivity(intent);
						/** 当评论不为空时，并且是发送给自己的评论时，查看评论是否为自己发送的，
						 * 是自己发送的，则 打开分组的view */
					} else if (comment != null && comment.getcUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId() && comment.getcUserId() == reply.getUserId()) {
						Intent intent = new Intent(mContext, GroupUserActivity.class);
						intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
						intent.putExtra("groupId", exchangeActivity.groupId);
						intent.putExtra("replyId", reply.getReplyId());
						mContext.startActivity(intent);
					} else if (comment != null && comment.getAuthUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId()){
						Intent intent = new Intent(mContext, GroupUserActivity.class);
						intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
						intent.putExtra("groupId", exchangeActivity.groupId);
						intent.putExtra("replyId", reply.getReplyId());
						mContext.startActivity(intent);
					} else if(comment == null && reply.getAuthUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId()) {
						Intent intent = new Intent(mContext, GroupUserActivity.class);
						intent.putExtra("getUser", EXCHANGEADAPTER_FLAG);
						intent.putExtra("groupId", exchangeActivity.groupId);
						intent.putExtra("replyId", reply.getReplyId());
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext,R.string.wechat_content65,Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// In the condition below && binds tighter than ||, so it reads (no comment and you
			// wrote the reply) or (a comment exists and you wrote it). If the reply's author is
			// also the latest commenter, deletion goes ahead; if someone else commented last, the
			// author gets wechat_content62.
			case 1:/** 删除评论 */
				/** 根据评论id，获取最新的评论对象 */
				Comment comment = commentDB.findRecentCommentByRplayId(reply.getReplyId());//最新
				/** 没有最新回复且评论是本人发的，或最新回复是本人发的，才可以删除 */
				if (comment == null && reply.getUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId() ||
						comment != null && comment.getcUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId()) {
					GcgHttpClient.getInstance(mContext).post(UrlInfo.doWeChatDelRepliesInfo(mContext), replyParams(topic, reply),new HttpResponseListener() {
						
						// Success and failure only show a toast; replyList and the local databases
						// are not changed here.
						@Override
						public void onSuccess(int statusCode, String response) {
							Toast.makeText(mContext,R.string.wechat_content64,Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onFinish() {
							
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							Toast.makeText(mContext,R.string.wechat_content63,Toast.LENGTH_SHORT).show();
						}
					});
					/** 判断提示被评论人不可以自己删除评论 */
				} else if(comment != null && reply.getUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId()){
					Toast.makeText(mContext,R.string.wechat_content62,Toast.LENGTH_SHORT).show();
					/** 判断提示只能评论本人或者本人所评论的人，可以删除评论 */
				} else {
					Toast.makeText(mContext,R.string.wechat_content61,Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	class myOnclick implements View.OnClickListener{

		private Reply reply;
		AlertDialog alDialog;
		myOnclick(Reply v, AlertDialog al){
			reply = v;
			alDialog = al;
		}
		
		/**
		 * With approval mode off a tap does nothing.
		 */
		@Override
		public void onClick(View v) {
			/** true审核，false不审核 */
			if (exchangeActivity.isApproval) {
				/** 根据评论id，获取最新评论对象 */
				Comment comment = commentDB.findRecentCommentByRplayId(reply.getReplyId());
				/** 判断状态，非删除状态可以操作 */
				if(TextUtils.isEmpty(reply.getDelStatus()) || reply.getDelStatus().equals("0")){
					// Showing the dialog does not grant its actions; myDialogClick checks
					// ownership again against the latest comment read when an item is chosen.
					if (comment != null) {
						/** 判断，评论对象所创建的id == 本手机用户id 或者 评论对象关联的id == 手机用户id 可以删除或者选择专员对象 */
						if(reply.getUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId() 
								|| reply.getAuthUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId() 
								|| comment.getAuthUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId()){
							alDialog.show();
						}
					} else {
						if(reply.getUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId() 
								|| reply.getAuthUserId() == SharedPreferencesUtil.getInstance(mContext).getUserId()){
							alDialog.show();
						}
					}
				}
			}
		}
	}
}
