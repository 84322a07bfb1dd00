/*
 * Shows a list of Tencent Weibo friends for the user to invite and records a successful invite for
 * analytics. initView sets the layout and grabs the app, then initData copies the first stored
 * account's credentials into the shared TencentApi instance and builds the list with a hidden
 * footer and a search box. It then starts the background friend load and attaches an adapter that
 * renders friendList rows. Each row's invite button gets its own listener bound to that row's
 * friend. When a result with request code 0 comes back with status "success", onActivityResult
 * logs an analytics event.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.sns.weibo.AccountDao;
import com.privaria.beauty.sns.weibo.AccountInfo;
import com.privaria.beauty.sns.weibo.tencent.TencentApi;
import com.privaria.beauty.zuimei.bitmap.util.ImageLoader2;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InviteTencent extends AbstractBaseActivity implements
		View.OnClickListener {

	/**
	 * Set to this activity in initView, then used as the Context for the image loader, the adapter
	 * and the analytics event, so initView must run before initData.
	 */
	private Context activity = null;

	private BestGirlApp app;
	ListView inviteList;

	int currentPage = 0;
	int pageCount = 0;

	static int pageSize = 20;
	private EditText searchEdit;
	private Button searchButton;
	LinearLayout footerView;
	TextView footerText;
	LinearLayout footerLoading;

	JSONArray friendsArray;
	FriendsAdapter adapter;
	private String userName = null;
	private ImageLoader2 imageLoader;

	TencentApi tencentApi;

	@Override
	public final void initView() {
		setMainContentLayout(R.layout.bestgirl_invite_detail);
		activity = this;
		app = ((BestGirlApp) getApplication());
	}

	@Override
	public final void initData() {
		// Decoded icons are cached at 114 by 114 pixels, and init() is called here, before any row
		// can ask the loader to display an image.
		imageLoader = BestGirlApp.initCacheLoaderWithSize(activity, 114, 114);
		imageLoader.init();

		userName = getIntent().getStringExtra("userName");

		Log.d("InviteTencent", "userName:" + userName);

		tencentApi = TencentApi.getInstance();
		AccountDao accountDao = new AccountDao(InviteTencent.this);
		// Only the first account returned is used; when none is stored, the shared TencentApi
		// keeps whatever credentials it already held.
		List accountList = accountDao.queryAccounts(true);
		if (!accountList.isEmpty()) {
			String openId = ((AccountInfo) accountList.get(0)).getOpenId();
			Log.d("InviteTencent", "openID is " + openId);
			tencentApi.setAccessToken(((AccountInfo) accountList.get(0)).getToken());
			tencentApi.setAuthExtra(((AccountInfo) accountList.get(0)).getAuthExtra());
			tencentApi.setOpenId(((AccountInfo) accountList.get(0)).getOpenId());
			tencentApi.setOpenKey(((AccountInfo) accountList.get(0)).getOpenKey());

		}
		// Closed once the credentials are copied; nothing later in this activity reads the DAO.
		accountDao.close();

		inviteList = (ListView) findViewById(R.id.list_invite_detail);
		footerView = (LinearLayout) LayoutInflater.from(InviteTencent.this)
				.inflate(R.layout.list_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.tv_msg);
		footerLoading = (LinearLayout) footerView.findViewById(R.id.loading);
		// The footer is added before setAdapter below, because ListView on older Android versions
		// rejects addFooterView once an adapter is set; it then starts hidden.
		inviteList.addFooterView(footerView);

		footerView.setVisibility(View.GONE);
		footerText.setOnClickListener(new FooterClickListener(this));
		searchEdit = (EditText) findViewById(R.id.bestgirl_invite_search_edittext);

		searchEdit.addTextChangedListener(searchWatcher);

		searchButton = (Button) findViewById(R.id.bt_search);
		searchButton.setOnClickListener(this);

		// The adapter holds the friendList object itself, so rows added to that list appear after
		// notifyDataSetChanged; setFriends is needed only to swap in a different list.
		adapter = new FriendsAdapter(activity, friendList);
		loadFriends();

		inviteList.setAdapter(adapter);

	}

	@Override
	public final void onResumeWork() {
		MobclickAgent.onPageStart("InviteTencent");
	}

	@Override
	public final void onPauseWork() {
		MobclickAgent.onPageEnd("InviteTencent");
	}

	@Override
	public final void onDestroyWork() {

	}

	/** 腾讯微博好友list */
	ArrayList friendList = new ArrayList();

	ArrayList searchResults = new ArrayList();

	boolean hasLoaded = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("InviteTencent", "onActivityResult INVOKED");
		Log.d("InviteTencent", "requestCode: " + requestCode);
		Log.d("InviteTencent", "resultCode: " + resultCode);
		// Only request code 0 is handled, and the event is logged only when the result is
		// RESULT_OK and the "status" extra equals "success"; any other code or status is ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				if ("success".equals(data.getStringExtra("status"))) {
					Log.d("InviteTencent", "MobclickAgent.ONeVENT");
					Log.d("InviteTencent",
							"status:" + data.getStringExtra("status"));
					MobclickAgent.onEvent(activity, "invitefriend",
							"txwbfriend");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public final void handleIntent(Intent intent) {
		title = getResources().getString(R.string.bestgirl_invite);
	}

	/**
	 * getItem and getView cast every element to AccountInfo, so the list handed in must hold only
	 * AccountInfo objects.
	 */
	final class FriendsAdapter extends BaseAdapter {
		private List friends;
		private Context context;

		public FriendsAdapter(Context context, List friends) {
			this.context = context;
			this.friends = friends;
		}

		public final void setFriends(List friends) {
			this.friends = friends;
			notifyDataSetChanged();
		}

		/**
		 * Returning false makes ListView ask isEnabled for each row instead of treating every row
		 * as enabled.
		 */
		public final boolean areAllItemsEnabled() {
			return false;
		}

		public final int getCount() {
			return friends.size();
		}

		public final Object getItem(int position) {
			return (AccountInfo) friends.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			final AccountInfo friendsInfo = (AccountInfo) friends
					.get(position);
			ViewHolder holder = null;
			// A new row is inflated and its child views are looked up once; a recycled row fetches
			// them from its tag instead.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bestgirl_invite_detail_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.image_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tx_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.tx_content);
				holder.inviteButton = (Button) convertView
						.findViewById(R.id.bt_invite);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(friendsInfo.getName());
			Log.d("InviteTencent", "friendsInfo.getUserIconUrl():"
					+ friendsInfo.getIconUrl());
			imageLoader.displayImage(friendsInfo.getIconUrl(), holder.icon,
					true);
			holder.content.setText(friendsInfo.getContent());
			// A fresh listener is bound on every call, because a recycled row may now show a
			// different friend and must not invite the one it showed before.
			holder.inviteButton.setOnClickListener(new InviteClickListener(
					this, friendsInfo));
			convertView.setTag(holder);
			return convertView;
		}
	}

	static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView content;
		Button inviteButton;
	}

	/**
	 * Starts LoadFriendsTask with an empty argument array; the task receives this activity.
	 */
	final void loadFriends() {
		LoadFriendsTask task = new LoadFriendsTask(this);
		task.execute(new Void[0]);

	}

	/**
	 * A field initializer, so the watcher exists before initData attaches it to the search box.
	 */
	private TextWatcher searchWatcher = new SearchTextWatcher(this);
}
