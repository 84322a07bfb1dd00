/*
 * Shows two swipeable lists: followed topics and followed notifications. Two tab TextViews show
 * one list at a time. Both lists come from local databases in onCreate and are re-read in onStart.
 * Tapping a row opens a detail activity. Swiping a row reveals a back button whose callback posts
 * an unfollow request. Only when the server answers with success is the local record updated, the
 * list re-queried and pushed through refreshTopicList or refreshNoticeList. The fields topicList
 * and noticeList are shared by the click handlers, the swipe callbacks and the adapters; they must
 * always hold the list the adapter is drawing so that row positions line up.
 */
package com.privaria.beauty.wechat.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.approval.ApprovalActivity;
import com.privaria.beauty.wechat.bo.Group;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.GroupDB;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.exchange.ExchangeActivity;
import com.privaria.beauty.wechat.survey.SurveyActivity;
import com.privaria.beauty.wechat.view.NoticeView;
import com.privaria.beauty.wechat.view.SlideView;
import com.privaria.beauty.wechat.view.TopictView;
import com.privaria.beauty.wechat.view.WeChatListView;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusActivity extends AbsBaseActivity {

	private WeChatListView lv_topic;
	private WeChatListView lv_notice;
	private TextView tv_topic;
	private TextView tv_notice;
	private TextView tv_focus_return;
	private NotificationDB notificationDB;
	private TopicDB topicDB;
	private GroupDB groupDB;
	private List<Notification> noticeList;
	private List<Topic> topicList;
	private TopAdapter topictAdapter;
	private NotiAdapter notiAdapter;
	/**
	 * TopAdapter uses this shared Universal Image Loader instance to load group logos into topic
	 * rows.
	 */
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wechat_focus);
		 // The default group header image is used as the loading stub, for an empty URI and on
		 // load failure. Loaded images are cached in memory and on disk and drawn with corners
		 // rounded by 10 pixels.
		 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.wechat_moren_group_header)
		.showImageForEmptyUri(R.drawable.wechat_moren_group_header)
		.showImageOnFail(R.drawable.wechat_moren_group_header)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		topicDB=new TopicDB(FocusActivity.this);
		groupDB=new GroupDB(FocusActivity.this);
		notificationDB=new NotificationDB(FocusActivity.this);
		// Both lists must be loaded before initView, because the adapters created there call
		// size() on them.
		noticeList=notificationDB.findNotifacationListByIsNoticed();
		topicList=topicDB.findNotifacationListByIsTopic(1);
		initView();
	}

	private void initView() {
		lv_topic= (WeChatListView) findViewById(R.id.lv_topic);
		lv_notice= (WeChatListView) findViewById(R.id.lv_notice);
		tv_topic=(TextView) findViewById(R.id.tv_topic);
		tv_notice=(TextView) findViewById(R.id.tv_notice);
		tv_focus_return=(TextView) findViewById(R.id.tv_focus_return);
		
		tv_topic.setOnClickListener(listener);
		tv_notice.setOnClickListener(listener);
		tv_focus_return.setOnClickListener(listener);
		
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes noticeList, which is the same list the adapter was last
				// given; that is why refreshNoticeList updates both together.
				Notification no = noticeList.get(position);
				if(no!=null){
					Intent intent=new Intent(FocusActivity.this, WechatNoticeActivity.class);
					intent.putExtra("noticeId", no.getNoticeId());
					startActivity(intent);
				}
			}
		});
		
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Topic topic = topicList.get(position);
				if(topic!=null){
					// The topic type string selects the screen: "1" opens ExchangeActivity, "2"
					// opens SurveyActivity and "3" opens ApprovalActivity, each given the topic id
					// and isHistory 0. Any other type does nothing.
					if(topic.getType().equals("1")){
						Intent intent=new Intent(FocusActivity.this, ExchangeActivity.class);
						intent.putExtra("topicId", topic.getTopicId());
						intent.putExtra("isHistory", 0);
						startActivity(intent);
					}else if(topic.getType().equals("2")){
						Intent intent=new Intent(FocusActivity.this, SurveyActivity.class);
						intent.putExtra("topicId", topic.getTopicId());
						intent.putExtra("isHistory", 0);
						startActivity(intent);
					}else if(topic.getType().equals("3")){
						Intent intent=new Intent(FocusActivity.this, ApprovalActivity.class);
						intent.putExtra("topicId", topic.getTopicId());
						intent.putExtra("isHistory", 0);
						startActivity(intent);
					}
				}
			}
		});
		
		// getView calls setPostion(0, position), so childPosition is the row index into topicList
		// and groupPosition is always 0.
		topictAdapter = new TopAdapter(this, topicList,new SlideView.ExpendListViewOnlick() {
			
			@Override
			public void expendOnclick(int groupPosition, int childPosition) {
				Topic topic = topicList.get(childPosition);
				if(topic!=null){
					deleteTopic(topic);
				}
			}
		});
		notiAdapter=new NotiAdapter(this, noticeList, new SlideView.ExpendListViewOnlick() {
			
			@Override
			public void expendOnclick(int groupPosition, int childPosition) {
				Notification no = noticeList.get(childPosition);
				if(no!=null){
					deleteNoticed(no);
				}
			}
		});
		lv_topic.setAdapter(topictAdapter);
		lv_notice.setAdapter(notiAdapter);
	}
	
	private void deleteTopic(final Topic topic){
		// Topics and notices share one follow endpoint. The "type" field built in the params
		// overloads tells them apart: "1" for a topic, "2" for a notice.
		String url = UrlInfo.doWeChatFollowInfo(FocusActivity.this);
    	GcgHttpClient.getInstance(FocusActivity.this).post(url, params(topic), new HttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				 JLog.d("focus", "content:" + content); 
				 
				 try {
						JSONObject jsonObject = new JSONObject(content);
						String resultcode = jsonObject.getString("resultcode");
						// Only resultcode "0000" counts as success. Any other code, a missing key
						// or a body that is not JSON goes to the catch, either by the thrown
						// Exception or by a JSONException. That path shows the failure toast and
						// leaves the local database untouched.
						if("0000".equals(resultcode)){
							// Local state changes only after the server confirms the unfollow, so
							// a failed request leaves the row in place.
							topic.setIsAttention(0);
							topicDB.updateTopic(topic);
							topicList = topicDB.findNotifacationListByIsTopic(1);
							refreshTopicList(topicList);
						}else{
							throw new Exception();
						}
					} catch (Exception e) {
						ToastOrder.makeText(FocusActivity.this,
								"取消失败", Toast.LENGTH_LONG).show();
					}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			

			@Override
			public void onFailure(Throwable error, String content) {
				
				JLog.d("focus","failure");
				ToastOrder.makeText(FocusActivity.this,
						"取消失败", Toast.LENGTH_LONG).show();
			}
    	});
	}
	
	/**
	 * Sends a single form field "data" holding JSON such as
	 * {"followId":id,"type":"1","action":"d"}. A JSONException from put is only printed, so the
	 * request would still be sent with whatever keys were added.
	 */
	private RequestParams params(Topic topic){
		RequestParams params = new RequestParams();
		JSONObject dObject=new JSONObject();
		try {
			dObject.put("followId", topic.getTopicId());
			dObject.put("type", "1");
			dObject.put("action", "d");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", dObject.toString());  
		JLog.d("focus", "params:" + params.toString());
		return params;
	}
	
	private void deleteNoticed(final Notification no){
		String url = UrlInfo.doWeChatFollowInfo(FocusActivity.this);
    	GcgHttpClient.getInstance(FocusActivity.this).post(url, params(no), new HttpResponseListener() {
			
			

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d("focus", "content:" + content); 
				 
				 try {
						JSONObject jsonObject = new JSONObject(content);
						String resultcode = jsonObject.getString("resultcode");
						if("0000".equals(resultcode)){
							// A notice's followed flag is the string "0", while a topic's flag is
							// set with the int 0.
							no.setIsNoticed("0");
							notificationDB.updateNotification(no);
							noticeList=notificationDB.findNotifacationListByIsNoticed();
							refreshNoticeList(noticeList);
						}else{
							throw new Exception();
						}
					} catch (Exception e) {
						ToastOrder.makeText(FocusActivity.this,
								"取消失败", Toast.LENGTH_LONG).show();
					}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d("focus","failure");
				ToastOrder.makeText(FocusActivity.this,
						"取消失败", Toast.LENGTH_LONG).show();
			}
    	});
	}
	
	/**
	 * This is the notification counterpart of the topic overload. It differs only in using the
	 * notice id and type "2", and Java picks between the two by argument type.
	 */
	private RequestParams params(final Notification notification){
		RequestParams params = new RequestParams();
		JSONObject dObject=new JSONObject();
		try {
			dObject.put("followId", notification.getNoticeId());
			dObject.put("type", "2");
			dObject.put("action", "d");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", dObject.toString());  
		JLog.d("focus", "params:" + params.toString());
		return params;
	}
	
	/**
	 * One listener serves the return button and both tabs, dispatching on view id.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_focus_return:
				FocusActivity.this.finish();
				break;
			case R.id.tv_topic:
				lv_notice.setVisibility(View.GONE);
				lv_topic.setVisibility(View.VISIBLE);
				// setBackground needs API 16 (JELLY_BEAN), so older devices use the deprecated
				// setBackgroundDrawable with the same drawables. The selected tab gets the
				// near_by_search_btn background and white text; the other tab gets a white
				// background and wechat_chat_item text.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					tv_topic.setBackground(getResources().getDrawable(R.color.near_by_search_btn));
					tv_notice.setBackground(getResources().getDrawable(R.color.white));
				} else {
					tv_topic.setBackgroundDrawable(getResources().getDrawable(R.color.near_by_search_btn));
					tv_notice.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				}
				Resources resource = getBaseContext().getResources();
				ColorStateList csl = resource.getColorStateList(R.color.white);
				if (csl != null)
					tv_topic.setTextColor(csl);
				ColorStateList csl2 = resource.getColorStateList(R.color.wechat_chat_item);
				if (csl2 != null)
					tv_notice.setTextColor(csl2);
				break;
			case R.id.tv_notice:
				lv_notice.setVisibility(View.VISIBLE);
				lv_topic.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					tv_notice.setBackground(getResources().getDrawable(R.color.near_by_search_btn));
					tv_topic.setBackground(getResources().getDrawable(R.color.white));
				} else {
					tv_notice.setBackgroundDrawable(getResources().getDrawable(R.color.near_by_search_btn));
					tv_topic.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				}
				Resources resource2 = getBaseContext().getResources();
				ColorStateList csl3 = resource2.getColorStateList(R.color.white);
				if (csl3 != null)
					tv_notice.setTextColor(csl3);
				ColorStateList csl4 = resource2.getColorStateList(R.color.wechat_chat_item);
				if (csl4 != null)
					tv_topic.setTextColor(csl4);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The field and the adapter are updated together so that item clicks and swipe callbacks index
	 * the same list the rows were drawn from.
	 */
	public void refreshNoticeList(List<Notification> list){
		noticeList=list;
		notiAdapter.refresh(noticeList);
	}
	
	public void refreshTopicList(List<Topic> list){
		topicList=list;
		topictAdapter.refresh(topicList);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes explicitly, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate and each time the activity becomes visible again, for
		// example on returning from a detail screen. Both lists are therefore re-read from the
		// databases at that point.
		noticeList=notificationDB.findNotifacationListByIsNoticed();
		topicList=topicDB.findNotifacationListByIsTopic(1);
		refreshNoticeList(noticeList);
		refreshTopicList(topicList);
	}

	/**
	 * Wraps each NoticeView in a SlideView whose back button triggers the unfollow callback. The
	 * adapter holds its own reference to the list, replaced through refresh.
	 */
	class NotiAdapter extends BaseAdapter{
		
		private Context context;
		private List<Notification> notList;
		private SlideView.ExpendListViewOnlick mExpendListViewOnlick;
		
		public NotiAdapter(Context context,List<Notification>notList,SlideView.ExpendListViewOnlick mExpendListViewOnlick){
			this.context=context;
			this.notList=notList;
			this.mExpendListViewOnlick=mExpendListViewOnlick;
		}
		
		@Override
		public int getCount() {
			return notList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeView view=null;
			// A new row builds a NoticeView, wraps its view in a SlideView and keeps the
			// NoticeView as the tag for reuse. The back label and row position are set after this
			// branch for both new and recycled rows, because a recycled SlideView still holds the
			// position of the row it last showed.
			if(convertView==null){
				view=new NoticeView(context);
				convertView = new SlideView(context, context.getResources(),
						view.getView(), true, mExpendListViewOnlick);
				convertView.setTag(view);
			}else{
				view=(NoticeView) convertView.getTag();
			}
			
			((SlideView) convertView).getBack().setText("取消关注");
			((SlideView)convertView).setPostion(0, position);
			try {
				// If parsing fails, the row shows this notice without a date rather than the date a
				// recycled view last held.
				view.initData(notList.get(position));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		public void refresh(List<Notification> notifications){
			notList=notifications;
			this.notifyDataSetChanged();
		}
		
	}
	
	class TopAdapter extends BaseAdapter{
		
		private Context context;
		private List<Topic> topList;
		private SlideView.ExpendListViewOnlick mExpendListViewOnlick;
		/**
		 * One ReplyDB is opened per adapter and handed to every TopictView.initData call.
		 */
		private ReplyDB replyDb;
		
		public TopAdapter(Context context,List<Topic> topList,SlideView.ExpendListViewOnlick mExpendListViewOnlick){
			this.context=context;
			this.topList=topList;
			this.mExpendListViewOnlick=mExpendListViewOnlick;
			replyDb=new ReplyDB(context);
		}
		
		@Override
		public int getCount() {
			return topList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopictView view=null;
			if(convertView==null){
				view=new TopictView(context);
				convertView = new SlideView(context, context.getResources(),
						 view.getView(), true, mExpendListViewOnlick);
				convertView.setTag(view);
			}else{
				view=(TopictView) convertView.getTag();
			}
			
			((SlideView) convertView).getBack().setText("取消关注");
			((SlideView)convertView).setPostion(0, position);
			// Each row re-reads its topic from topicDB by id instead of using the list object, and
			// a null result skips filling the row.
			Topic topic2 = topicDB.findTopicById(topList.get(position).getTopicId());
			if(topic2!=null){
				try {
					view.initData(topic2,replyDb);
					Group group = groupDB.findGroupByGroupId(topic2.getGroupId());
					// A logo is requested only when the group exists and has a non-empty logo URL.
					// The stub and failure images from options cover loading and errors.
					if(group!=null&&!TextUtils.isEmpty(group.getLogo())){
						JLog.d("aaa", "url = "+group.getLogo());
						imageLoader.displayImage(group.getLogo(), view.getImageView(), options, null);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			return convertView;
		}
		
		public void refresh(List<Topic> topic){
			topList=topic;
			this.notifyDataSetChanged();
		}
		
	}

}
