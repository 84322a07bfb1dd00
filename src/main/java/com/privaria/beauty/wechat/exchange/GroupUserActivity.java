/*
 * Lets the user pick one member of a group and acts on the choice according to the "getUser" extra
 * that launched the screen. onCreate binds the list and back button, then init turns that extra
 * into one of four mode flags, loads the group's members from GroupUserDB by "groupId" and hands
 * them to GroupUserAdapter. In most modes onItemClick returns the chosen id and name through
 * setResult and closes. In the mode that loads a stored Reply, it instead posts an approver
 * comment to the server. paramsComment reads that same Reply.
 */
package com.privaria.beauty.wechat.exchange;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.bo.GroupUser;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.db.GroupUserDB;
import com.privaria.beauty.wechat.db.ReplyDB;

import gcg.org.debug.JLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserActivity extends AbsBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView lv_group_user; 
	// 组id
	private int groupId;
	// 组数据
	private List<GroupUser> groupUsers;
	// 组适配器
	private GroupUserAdapter groupUserAdapter;
	// 返回按钮
	private Button btn_group_user_back;
	// 加载组内成员
	private GroupUserDB groupUserDB;
	// 是否获取用户
	boolean isGetUser = false;	
	// 是否审批处获取用户
	boolean isFromApprovalDialog = false;
	// 是否指定审核人
	boolean isFromExchangeAdapter = false;
	// 是否内容页获取用户
	boolean isFromContentFragments = false;
	// 回复对象
	private Reply reply; 
	/**
	 * Read from the "replyId" extra only in the 110 mode; otherwise it stays 0, and in that mode 0
	 * blocks every choice.
	 */
	private int replyId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_user);	
		lv_group_user = (ListView) findViewById(R.id.lv_group_user);
		btn_group_user_back = (Button) findViewById(R.id.btn_group_user_back);
		btn_group_user_back.setOnClickListener(this);

		// init must run after the views are bound, since it attaches the adapter and item listener
		// to lv_group_user.
		init();
	}

	// 初始化界面元素
	private void init() {
		
		// 对比当前的意图
		Intent comIntent = getIntent();			
		// The chain is exclusive: only the first matching "getUser" value sets a flag, and a value
		// matching none leaves all four false, so item clicks then do nothing.
		if(comIntent.getIntExtra("getUser", 0)==ExchangeActivity.GETUSER_FLAG){
			isGetUser = true;
		}else if(comIntent.getIntExtra("getUser", 0)==110){
			isFromApprovalDialog = true;
			replyId = comIntent.getIntExtra("replyId", 0);
		}else if(comIntent.getIntExtra("getUser", 0)==ExchangeAdapter.EXCHANGEADAPTER_FLAG){			
			isFromExchangeAdapter = true;
			// 根据回复id查询数据库获取回复
			ReplyDB replyDB = new ReplyDB(this);	
			// A missing "replyId" is looked up as 0; if the lookup yields null, the approver
			// branch in onItemClick is skipped.
			reply = replyDB.findReplyByReplyId(comIntent.getIntExtra("replyId", 0));
		}else if(comIntent.getIntExtra("getUser", 0)==1100){
			isFromContentFragments = true;
		}
		
		groupUserDB = new GroupUserDB(this);
		// The default passed for "groupId" is the field's current value, which is still 0 when the
		// screen is first created.
		Intent intent = getIntent();
		/* 获得组id*/		
		groupId = intent.getIntExtra("groupId",groupId);	
		/* 获取组内用户*/
		groupUsers = groupUserDB.findGroupUserByGroupId(groupId);

		/* 移除自己 */
		for(int i=0; i<groupUsers.size(); ++i){
			// Entries whose user id equals the logged-in user's id are removed in place, and this
			// same list object is then given to the adapter.
			if(groupUsers.get(i).getUserId()==SharedPreferencesUtil.getInstance(this).getUserId()){
				groupUsers.remove(i);
			}
		}	
		
		// The adapter keeps this list by reference, so positions in onItemClick index the filtered
		// list.
		groupUserAdapter = new GroupUserAdapter(getApplicationContext(), groupUsers);
		lv_group_user.setAdapter(groupUserAdapter);
		lv_group_user.setOnItemClickListener(this);
	}

	/* 点击事件*/
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_group_user_back:
			finish();
			break;
			
		default:
			break;
		
		}
	}

	/* 条目点击*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// 得到选择的用户
		GroupUser selectUser = groupUserAdapter.getItem(position);
		
		// A user id of 0 is taken as not yet loaded: the screen stays open and a toast is shown.
		// The result code sent back is GROUPUSER_CODE, not the GETUSER_FLAG received.
		if(isGetUser){
			
			// 回传组内用户数据
			if(selectUser.getUserId()!=0){		
				Intent intent = new Intent();
				intent.putExtra("userId",selectUser.getUserId());
				intent.putExtra("userName",selectUser.getUserName());
				GroupUserActivity.this.setResult(ExchangeActivity.GROUPUSER_CODE, intent);
				finish();
			}else{
				Toast.makeText(this, "数据获取中,请稍等!",Toast.LENGTH_SHORT).show();
			}
		}
		
		// 判断是否审批处跳转过来
		if(isFromApprovalDialog){
			
			// Here replyId is compared with the member's user id: a missing id (0) or a match
			// shows the toast and keeps the screen open, and any other member is returned with
			// result code 110.
			if(replyId==0||selectUser.getUserId()==replyId){
				Toast.makeText(this, "您不能指定发帖者作为审核人!", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.putExtra("userId",selectUser.getUserId());
				intent.putExtra("userName",selectUser.getUserName());
				GroupUserActivity.this.setResult(110, intent);
				finish();
			}						
		}
		
		// 判断是否指定审核人跳转过来
		if(isFromExchangeAdapter&&reply!=null){
			
			// This branch sends a request to the server instead of returning a result; the
			// comment's author is the logged-in user and its auth fields carry the chosen member.
			String url = UrlInfo.doWebRepliesInfo(this);
			// 构造评论
			Comment comment = new Comment();
			comment.setcUserId(SharedPreferencesUtil.getInstance(this).getUserId());
			comment.setcUserName(SharedPreferencesUtil.getInstance(this).getUserName());
			// Choosing the reply's own author is rejected before anything is sent, and the screen
			// stays open.
			if(reply.getUserId()==selectUser.getUserId()){
				Toast.makeText(this, "对不起,您不能指定发帖者作为审核人!", Toast.LENGTH_SHORT).show();
				return;
			}
			comment.setAuthUserId(selectUser.getUserId());
			comment.setAuthUserName(selectUser.getUserName());
			// A fresh message key identifies this comment; paramsComment pairs it with the reply's
			// key as the parent.
			comment.setMsgKey(PublicUtils.chatMsgKey(this));
			comment.setDate(DateUtil.getCurDateTime());
			comment.setReplyId(reply.getReplyId());
			comment.setComment("指定审批人"+selectUser.getUserName());
			
			// 保存到服务器
			GcgHttpClient.getInstance(this).post(url, paramsComment(comment), new HttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					Toast.makeText(GroupUserActivity.this, "选择审核人成功!", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(GroupUserActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
				}
			});			
			// finish() runs right after the request is queued, without waiting for onSuccess or
			// onFailure, so the outcome is reported only by toast.
			finish();
		}
		
		// 判断是否内容页跳转过来
		if(isFromContentFragments){
			
			Intent intent = new Intent();
			intent.putExtra("userId",selectUser.getUserId());
			intent.putExtra("userName",selectUser.getUserName());
			// Result code 1100 matches the value that selected this mode.
			GroupUserActivity.this.setResult(1100, intent);
			finish();			
			
		}
	}
	
	// 发帖参数封装方法
	private RequestParams paramsComment(Comment comment){
		// The reply must be non-null here, which onItemClick checks first; on JSONException the
		// trace is printed and the params go out with "phoneno" but without "data".
		RequestParams params = new RequestParams();
		try {
			params.put("phoneno", PublicUtils.receivePhoneNO(this));
			WechatUtil wechatUtil = new WechatUtil(this);
			params.put("data", wechatUtil.submitCommentJson(reply, comment.getMsgKey(), reply.getMsgKey(), comment));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JLog.d(TAG, "params:"+params.toString());
		return params;
	} 
	
	// 转换json
	public String submitCommentJson(Reply data, String msgKey, String upKeyMsg, Comment comment) throws JSONException {
		// Returns an empty string when data is null. Topic, level, author and time come from the
		// parent reply, while the text and approver come from the comment; location, attachment
		// and photo fields are sent empty.
		String json = "";
		if(data!=null){				
			JSONObject dObj = new JSONObject();
			dObj.put("topicId", data.getTopicId());
			dObj.put("msgKey", msgKey);					// 评论消息标识 
			dObj.put("upMsgKey", upKeyMsg);				// 关联消息标识
			dObj.put("pathLevel", data.getLevel());		// 关联层级号
			dObj.put("repliesUserId", data.getUserId());//关联用户id
			dObj.put("repliesOptions", ","+comment.getComment()); // 逗号加评论文本
			dObj.put("repliesContent", comment.getComment()); // 评论文本内容
			// repliesTime takes the parent reply's date, not the comment's own date.
			dObj.put("repliesTime", data.getDate());	// 回复时间
			dObj.put("repliesLon", "");//经度
			dObj.put("repliesLat", "");//纬度
			dObj.put("repliesAddress", "");//地址描述
			dObj.put("repliesGisType", "");//坐标类型
			dObj.put("repliesParams", "");//用户参数
			dObj.put("annexFile", "");
			dObj.put("photo1", "");
			dObj.put("photo2", "");
			dObj.put("photo3", "");
			dObj.put("photo4", "");
			dObj.put("photo5", "");
			dObj.put("photo6", "");
			dObj.put("photo7", "");
			dObj.put("photo8", "");
			dObj.put("photo9", "");
			dObj.put("authUserId",comment.getAuthUserId()); // 审核人id
			dObj.put("authUserName",comment.getAuthUserName()); // 审核人名称
			json = dObj.toString();
		}
		return json;
	}

}
