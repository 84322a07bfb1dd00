/*
 * Shows another user's profile page: a header with name, sex icon, avatar, background image, fan
 * and follow counts and a follow button, above a pull-to-refresh list of that user's feed items.
 * The user id comes from the intent, and initData starts two background tasks with the app's login
 * token, one for the profile and one for the feed page. Their results are applied to the views in
 * onPostExecute on the UI thread, where a null result means an API or network failure and shows a
 * toast. The followStatus string is shared by the profile task, the message handler and the click
 * handler. Comments typed into the embedded input view arrive in onSend, which shows a wait dialog
 * and starts CommentTask.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlPersonalMsg;
import com.privaria.beauty.zuimei.ImageLoader2;
import com.privaria.beauty.zuimei.NetworkUtil;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.FeedItem;
import com.privaria.beauty.zuimei.api.model.UserInfo;
import com.privaria.beauty.zuimei.view.EditInputView;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;
import com.privaria.beauty.zuimei.bitmap.util.RoundedImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类是他人主页界面
 *
 */
public class OtherUserInfoActivity extends AbstractBaseActivity implements View.OnClickListener, EditInputView.OnCommentSendListener {
	
	/**
	 * Profile id read from the "ID" extra; both fetch tasks send it, and opening private messages
	 * parses it with Integer.parseInt, so it must be numeric there.
	 */
	String uid;
	private ListView listView;
	private ImageView bgView;
	private RoundedImage avatarView;
	private TextView nameText;
	private TextView followingText;
	private TextView fansText;
	private ImageView sexView;
	
	private TextView noDataText;
	
	Context context = this;
	/**
	 * Accumulates FeedItem objects across loads; the adapter is built over this same list, so
	 * appending to it and calling notifyDataSetChanged is enough to show new items.
	 */
	ArrayList feeds = new ArrayList();
	private CoolCameraAdapter adapter;
	/**
	 * Page index sent to getUserFeeds; it is read when a FeedListTask runs in the background.
	 */
	int page = 0;
	private PullToRefreshListView pullList;
	BestGirlApp app;
	private String senderIcon;
	private String senderName;
	private String sex;
	private ImageLoader2 imageFetcher = null;
	private TextView attentionButton;
	
	Dialog progressDialog = null;
	TextView progressText = null;
	private LayoutInflater inflater = null;
	private RelativeLayout contentLayout;
	/**
	 * Created during construction of the activity, so the handler is bound to the looper of the
	 * thread that builds the activity.
	 */
	MessageHandler handler = new MessageHandler();
	Handler feedHandler;
	Dialog commentDialog;
	
	// 关注状态，1:已关注
	String followStatus = "null";
	
	@Override
	public void initView() {
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setMainContentLayout(R.layout.activity_detail_content);
		app = (BestGirlApp)getApplication();
		imageFetcher = new ImageLoader2(this);
		// Type 1 is the type used for the avatar; UserInfoTask switches the same loader to 6 for
		// the background.
		imageFetcher.setImageType(1);
		progressDialog = new Dialog(context, R.style.bestgirl_dialog);
		inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bestgirl_progressdialog, null);
		progressText = (TextView) view.findViewById(R.id.message);
		// The dialog content is at least 80% of the screen width, e.g. a 1080 px screen gives 864
		// px.
		view.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
		progressDialog.setContentView(view);
		pullList = (PullToRefreshListView)findViewById(R.id.activity_detail_list);
		noDataText = (TextView)findViewById(R.id.no_date_text);
		pullList.setOnRefreshListener(new PullListener(this));
		listView = pullList.getRefreshableView();
		contentLayout = (RelativeLayout)findViewById(R.id.activity_detail_view);
		EditInputView inputView = new EditInputView(this);
		contentLayout.addView(inputView);
		// Registers the input view's handler with the app-wide object, so code holding the app can
		// post to this input view.
		app.setInputHandler(inputView.handler);
		inputView.setCommentSendListener(this);
	}

	@Override
	public void onSend(int type, String to, String content, String sp_icon, String sp_bg, String service, String myUid,
			String replyid) {
		String waitText = getResources().getString(R.string.comment_wait);
		// A new dialog is built on each send and kept in commentDialog; it cannot be dismissed by
		// tapping outside, so it stays until something calls dismiss on that field.
		commentDialog = new Dialog(this,R.style.bestgirl_dialog);
		View view = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		((TextView)view.findViewById(R.id.message)).setText(waitText);
		view.setMinimumWidth((int)(BestGirlApp.screenWidth*0.8));
		commentDialog.setContentView(view);
		commentDialog.setCanceledOnTouchOutside(false);
		commentDialog.show();
		Log.e(simpleClassName, "comment-----------" + content);
		new CommentTask(this, to, content, sp_icon, sp_bg, service, replyid, type).execute();
	
	}

	@Override
	public void handleIntent(Intent intent) {
		// Sets the title field inherited from the base activity.
		title = getResources().getString(R.string.others_homepage);
		uid = intent.getStringExtra("ID");
		Log.e("tag", "----------------他人主页uid"+uid);
	}

	@Override
	public void initData() {
		// The header is added to the list before loadFeeds sets an adapter, since on older Android
		// versions addHeaderView must be called before setAdapter.
		View headView = LayoutInflater.from(this).inflate(R.layout.personal_center_headview, null);
		sexView = (ImageView)headView.findViewById(R.id.other_user_sex);
		nameText = (TextView) headView.findViewById(R.id.other_user_name);
		followingText = (TextView) headView.findViewById(R.id.other_attention_txtview);
		fansText = (TextView) headView.findViewById(R.id.other_fans_txt);
		avatarView = (RoundedImage) headView.findViewById(R.id.other_cover_user_photo);
		bgView = (ImageView) headView.findViewById(R.id.other_user_bg);
		attentionButton = (TextView)headView.findViewById(R.id.attention_text);
		listView.addHeaderView(headView);

		// The feed load runs its own network check, so when offline the toast is shown twice, once
		// here and once below.
		loadFeeds();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this,getResources().getString(R.string.acess_server_error), Toast.LENGTH_LONG).show();
		} else {
			// This progress dialog is dismissed by FeedListTask through app.dismissDialog, not by
			// UserInfoTask.
			app.showProgressDialog(context);
			
			new UserInfoTask().execute();
		}
		
		// The layout and its text view both route to onClick, so a tap anywhere on either control
		// acts the same way.
		headView.findViewById(R.id.attention_layout).setOnClickListener(this);
		headView.findViewById(R.id.attention_text).setOnClickListener(this);
		headView.findViewById(R.id.send_message_layout).setOnClickListener(this);
		headView.findViewById(R.id.send_message_text).setOnClickListener(this);
	}

	final void loadFeeds(){
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this,getResources().getString(R.string.acess_server_error), Toast.LENGTH_LONG).show();
		} else {
			new FeedListTask().execute();
		}
	}
	
	
	// 获取 他人信息
	private final class UserInfoTask extends AsyncTask{
		private OtherUserInfoActivity activity;

		UserInfoTask() {
			activity = OtherUserInfoActivity.this;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on a background thread and only calls the API; no views are touched until
			// onPostExecute.
			return fetchUserInfo();
		}

	
		@Override
		protected void onPostExecute(Object result) {
			UserInfo userInfo = (UserInfo)result;
			super.onPostExecute(result);
			if (userInfo != null) {
				 // These three fields are kept for the message screen; onClick refuses to open it
				 // until the icon and name are non-null.
				 senderIcon = userInfo.getIcon();
		         senderName = userInfo.getName();
		         sex = userInfo.getSex();
		        
		        // 获取的是状态
		         followStatus = userInfo.getFollowStatus();
		        Log.v(simpleClassName, "wmh follow_status is " + followStatus);
		         nameText.setText(userInfo.getName());
		         // Any sex other than "man", including null, gets the woman icon.
		         if("man".equals(userInfo.getSex())){
		        	 sexView.setImageDrawable(getResources().getDrawable(R.drawable.bestgirl_sexradio_man_yes));
		         } else {
		        	 sexView.setImageDrawable(getResources().getDrawable(R.drawable.bestgirl_sexradio_woman_no));
		         }
				// Clears any earlier drawable so the placeholder background shows until the real
				// avatar loads; a sex other than "man" or "woman" leaves the background unchanged.
				avatarView.setImageDrawable(null);
				if ("man".equals(userInfo.getSex())) {
					avatarView.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
				} else if ("woman".equals(userInfo.getSex())) {
					avatarView.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_woman);
				}
				
				if(userInfo.getIcon()!=null && !userInfo.getIcon().equals("")){
					
					// The type is set right before each load because one loader serves both
					// images; the avatar uses 1 and the background 6.
					imageFetcher.setImageType(1);
					imageFetcher.loadImage(userInfo.getIcon(), avatarView, null);
				}
				if(userInfo.getBgImg() !=null && !userInfo.getBgImg().equals("")){
					imageFetcher.setImageType(6);
					Log.e(simpleClassName,"--------userInfo.getBgImg()"+userInfo.getBgImg());
					imageFetcher.loadImage(userInfo.getBgImg(), bgView, null);
				}
				
				// Counts are joined with a Chinese suffix, e.g. a fan count of 12 shows as "12粉丝".
				fansText.setText(userInfo.getFansCount()+"粉丝");
				followingText.setText(userInfo.getFollowCount()+"关注");
				updateFollowButton(followStatus);
			} else {
				Toast.makeText(context, getResources().getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Both exception types are only logged and turned into null, which onPostExecute reports
		 * with a toast.
		 */
		private UserInfo fetchUserInfo() {
			UserInfo userInfo = null;
			try {
				userInfo = ApiClient.getUserInfo(((BestGirlApp) activity.getApplication()).getLoginToken(), activity.uid);
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return userInfo;
		}
	}

	
	private final class FeedListTask extends AsyncTask{
		private OtherUserInfoActivity activity;

		FeedListTask() {
			activity = OtherUserInfoActivity.this;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return fetchFeeds();
		}

		@Override
		protected void onPostExecute(Object result) {
			List list = (List)result;
			super.onPostExecute(result);
			// Dismisses the progress dialog that initData showed through the app.
			app.dismissDialog();	
			if (list != null) {
				// A non-empty page appends every item; the first load creates the adapter over
				// feeds, and later loads refresh the adapter and end the pull animation.
				if (list.size() > 0) {
					for (FeedItem feedItem2 : (List<FeedItem>) list) {
						activity.feeds.add(feedItem2);
					}
					if (activity.adapter == null) {
						adapter = new CoolCameraAdapter(context, app, feeds,"activity");
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
						pullList.onRefreshComplete();
					}
					noDataText.setVisibility(View.GONE);
				} else if (list.size() == 0) {
					if (feeds.size() == 0) {
						feeds.clear();
						if (adapter == null) {
							adapter = new CoolCameraAdapter(context,app, feeds,"activity");
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							pullList.onRefreshComplete();
						}
						pullList.onRefreshComplete();
						noDataText.setVisibility(View.VISIBLE);
					} else if (feeds.size() >0) {
						pullList.onRefreshComplete();
					}
				} 
			} else {
				// On failure the list keeps its current items; only the refresh animation is
				// stopped and a toast is shown.
				pullList.onRefreshComplete();
				Toast.makeText(context, getResources().getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
			}
		}
		private List fetchFeeds() {
			List list = null;
			try {
				list = ApiClient.getUserFeeds(((BestGirlApp) activity.getApplication()).getLoginToken(), activity.page, activity.uid);
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return list;
		}


	}
	
	/**
	 * Message code 1 reapplies the current followStatus to the button; other codes are ignored.
	 */
	final class MessageHandler extends Handler {
		private OtherUserInfoActivity activity;

		MessageHandler() {
			activity = OtherUserInfoActivity.this;
		}

		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateFollowButton(followStatus);
				break;
			}
		}
	}

	@Override
	public void onResumeWork() {
		MobclickAgent.onPageStart("OtherUserInfoActivity");
	}

	@Override
	public void onPauseWork() {
		MobclickAgent.onPageEnd("OtherUserInfoActivity");
	}

	@Override
	public void onDestroyWork() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attention_text:
		case R.id.attention_layout:
			// The current follow status string, not a user id, is what AttentionTask receives.
			String uuid = followStatus;
			// When the app's enabled flag is false, only a toast is shown and no request is made.
			if(!app.isEnabledFlag()){
				Toast.makeText(context, context.getResources().getString(R.string.error_cannot_access_net), Toast.LENGTH_SHORT).show();
			}else{
				new AttentionTask(this, uuid).execute();
			}
			break;
		case R.id.send_message_text:
		case R.id.send_message_layout:
			// Messaging opens only after the profile has loaded and the uid is not "0"; the uid
			// goes out as an int, so "42" becomes 42.
			if (!uid.equals("0") && senderIcon != null && senderName != null) {
				Intent intent = new Intent(this,BestGirlPersonalMsg.class);;
				intent.putExtra("uid", Integer.parseInt(uid));
				intent.putExtra("senderIcon", senderIcon);
				intent.putExtra("senderName", senderName);
				intent.putExtra("sex", sex);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the status "1" (followed) shows the unfollow label; anything else, including the
	 * initial "null" string, shows follow. The status must not be null, since equals is called on
	 * it.
	 */
	private void updateFollowButton(String status) {
		Log.v(simpleClassName, "wmh status is " + followStatus);
		if(status.equals("1")) {
			attentionButton.setText(R.string.bestgirl_unfollow);
		} else {
			attentionButton.setText(R.string.button_follow);
		}
	}

	// 根据来源页面选择对应的 Handler
	void selectFeedHandler(String from) {
		// Maps a source key to one of the app's feed handlers; an unknown key falls back to the
		// default handler, and a null key throws.
		if (from.equals("find")) {
			feedHandler = BestGirlApp.getInstance().getFindHandler();
		} else if (from.equals("myfind")) {
			feedHandler = BestGirlApp.getInstance().getMyFindHandler();
		} else if (from.equals("favorite")) {
			feedHandler = BestGirlApp.getInstance().getFavoriteHandler();
		} else if (from.equals("like")) {
			feedHandler = BestGirlApp.getInstance().getLikeHandler();
		} else if (from.equals("follow")) {
			feedHandler = BestGirlApp.getInstance().getFollowHandler();
		} else {
			feedHandler = BestGirlApp.getInstance().getDefaultHandler();
		}
	}
}
