/*
 * Shows a list of three invite channels (address-book contacts, Sina and Tencent) and routes each
 * tap either to the matching invite activity or, when no stored login exists for that service, to
 * a dialog that starts authorization. Sina authorization returns through AuthDialogListener, which
 * saves the token, expiry and uid to preferences and to the AccessInfo table, then fetches the
 * screen name in the background and rewrites that row. Tencent authorization fetches a request
 * token, opens an authorize activity and later receives the verifier by broadcast, which is
 * exchanged for an access token and a stored UserInfo. initData sets the Tencent helpers and
 * registers the receiver, so it must run before any tap; onDestroy unregisters that receiver.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.ThemeUtils;
import com.privaria.beauty.zuimei.bitmap.util.Utils;
import com.privaria.beauty.TencentAuthorizeActivity;
import com.privaria.beauty.weibo.sina.AccessInfo;
import com.privaria.beauty.weibo.sina.AccessInfoHelper;
import com.privaria.beauty.weibo.sina.AuthoSharePreference;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.oauth2.AccessToken;
import com.privaria.beauty.weibo.sina.oauth2.AsyncWeiboRunner;
import com.privaria.beauty.weibo.sina.oauth2.AsyncWeiboRunner.RequestListener;
import com.privaria.beauty.weibo.sina.oauth2.DialogError;
import com.privaria.beauty.weibo.sina.oauth2.Token;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.sina.oauth2.WeiboDialogListener;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;
import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;
import com.privaria.beauty.weibo.tencent.DataBaseContext;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.weibo.tencent.UserInfo;
import com.privaria.beauty.weibo.tencent.WeiboContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Invite extends Activity implements OnClickListener {

	private static final String TAG = "Invite";
	/**
	 * These three constants serve both as the id each Item reports through getItemId and as the
	 * weiboType handed to ConfirmAction, so one value drives routing in the list and in the
	 * dialog.
	 */
	private static final int contact = 0;
	private static final int sina = 1;
	private static final int tencent = 2;
	private ArrayList<Item> arrlist = new ArrayList<Item>();
	private InviteAdapter inviteAdapter;
	private ListView inviteListView;
	private Context mContext;
	private BestGirlApp mBestGirlApp;
	private TencentDataHelper tencent_dataHelper;
	private MyWeiboSync tencent_weibo;

	private Dialog mDialog;

	/**
	 * Reloaded from InfoHelper on every Sina tap; a non-null value is taken to mean a Sina login
	 * is stored.
	 */
	private AccessInfo xinlang_AccessInfo = null;
	/**
	 * Only onComplete(String) assigns this, after the user-info response arrives, so the first
	 * database write in onComplete(Bundle) stores whatever value it holds at that moment, null on
	 * a first authorization here.
	 */
	private String user_name = null;

	/**
	 * Set by getDefaultInviteImage only when storage is available; otherwise it stays null and the
	 * invite activities receive a null "image_path" extra.
	 */
	private String default_invite_imagePath = null;
	private String default_invite_imageName = "bestgirl_main_start_img.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_invite);

		mContext = this;

		mBestGirlApp = (BestGirlApp) getApplication();

		inviteListView = (ListView) findViewById(R.id.list_invite_category);

		// Must run before the adapter is built and before any tap, because it fills arrlist and
		// assigns tencent_dataHelper and tencent_weibo, which the click handler and broadcast
		// receiver use.
		initData(arrlist);

		inviteAdapter = new InviteAdapter(mContext, arrlist);
		inviteListView.setAdapter(inviteAdapter);

		inviteListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A null local IP address is treated as being offline: the toast is shown and
				// nothing else happens.
				if (ThemeUtils.getLocalIpAddress() == null) {
					Toast tip = Toast.makeText(Invite.this,
							R.string.error_cannot_access_net,
							5);
					tip.show();
				} else {
					Log.v(TAG, "id" + id);
					Log.v(TAG, "position" + position);
					// The id comes from getItemId, which returns the item's flag rather than its
					// position, so routing still matches if arrlist is reordered, provided each
					// Item keeps its constant.
					switch ((int) id) {
					case contact:
						final Intent contact_intent = new Intent(Invite.this,InviteContact.class);
						startActivity(contact_intent);
						break;
					case sina:
						xinlang_AccessInfo = InfoHelper.getAccessInfo(mContext);
						Log.d(TAG, "accessInfo" + InfoHelper.getAccessInfo(Invite.this));
						if(xinlang_AccessInfo!=null){
							final Intent sina_intent = new Intent(Invite.this,InviteSina.class);
							
							sina_intent.putExtra("image_path", default_invite_imagePath);
							
							startActivity(sina_intent);
						}else{
							ConfirmAction(
									mContext,
									getString(R.string.confirm_invite_title),
									getString(R.string.confirm_invite_before_login),sina);
						}
						break;
					case tencent:
						// Only the first stored Tencent user is used; an empty list means no
						// Tencent login is stored and the login dialog is shown instead.
						List<UserInfo> TuserInfoList = tencent_dataHelper.GetUserList(true);
						Log.d(TAG,"user list :"+ TuserInfoList.size());
						if(!TuserInfoList.isEmpty()){
							final Intent tencent_intent = new Intent(Invite.this,InviteTencent.class);
							tencent_intent.putExtra("userName",TuserInfoList.get(0).getUserName());

							tencent_intent.putExtra("image_path", default_invite_imagePath);
							
							startActivity(tencent_intent);
						}else{
							ConfirmAction(
									mContext,
									getString(R.string.confirm_invite_title),
									getString(R.string.confirm_invite_before_login),tencent);
						}
						break;
					}
				}
			}
		});

		findViewById(R.id.bt_back).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Caches a row's two child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class OptionsListHolder {
		public ImageView iconImageView;
		public TextView optionTextView;
	}

	public class InviteAdapter extends BaseAdapter {
		public ArrayList<Item> arrlist;
		public Context context;

		public InviteAdapter(Context con, ArrayList<Item> arrlist2) {
			this.arrlist = arrlist2;
			this.context = con;
		}

		public int getCount() {
			return arrlist.size();
		}

		public Object getItem(int position) {
			return arrlist.get(position);
		}

		/**
		 * Returns the Item's flag; the click switch in onCreate depends on this matching the
		 * constants passed when each Item is built in initData.
		 */
		public long getItemId(int position) {
			return arrlist.get(position).getFlag();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = LayoutInflater.from(context);

			OptionsListHolder holder;

			// A row is inflated only when no recycled view is offered; otherwise the holder is
			// read back from the tag set below.
			if (convertView == null) {

				holder = new OptionsListHolder();
				convertView = mInflater.inflate(R.layout.bestgirl_invite_list_item,
						parent, false);

				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.image_icon);
				holder.optionTextView = (TextView) convertView
						.findViewById(R.id.tx_option);

				convertView.setTag(holder);

			} else {

				holder = (OptionsListHolder) convertView.getTag();

			}

			if (!arrlist.isEmpty()) {

				Item item = arrlist.get(position);

				holder.iconImageView.setBackgroundResource(item.getResId());
				holder.optionTextView.setText(item.getName());

				Log.v(TAG, position + "position");
				Log.v(TAG, item.getName() + "name");
			}
			return convertView;
		}

	}

	/**
	 * Builds a custom dialog and keeps it in mDialog so both button listeners can dismiss it; on
	 * OK, weiboType chooses the Sina or Tencent authorization, and any other value only dismisses
	 * the dialog.
	 */
	private void ConfirmAction(Context context, String title, String message,
			final int weiboType) {
		mDialog = new Dialog(this, R.style.bestgirl_dialog);
		View v = this.getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
		TextView msg = (TextView) v.findViewById(R.id.message);
		msg.setText(message);
		TextView tx_delete = (TextView) v.findViewById(R.id.bt_ok);
		tx_delete.setText(getString(R.string.login_before_invite));

		TextView tx_cancel = (TextView) v.findViewById(R.id.bt_cancel);
		tx_cancel.setText(getString(R.string.login_invite_cancel));

		v.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (weiboType == sina) {
					goToSinaAuthorize();
				}
				else if(weiboType == tencent){
					goToTencentAuthorize();
				}
			}
		});
		v.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// The dialog content is 80 percent of BestGirlMain.ScreenWidth, so a 720-pixel screen
		// gives a minimum width of 576.
		v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		mDialog.setCancelable(true);
		mDialog.setContentView(v);
		mDialog.show();

	}

	/**
	 * The request token is fetched off the main thread first, because getAuthorizeUrl reads it;
	 * onPostExecute then opens the authorize activity on the main thread. The verifier comes back
	 * later through broadcastReceiver.
	 */
	private void goToTencentAuthorize() {
		Log.d(TAG, "go to tencent authorize");
		new AsyncTask<Void, Void, Void>(){
			protected Void doInBackground(Void... params) {
				tencent_weibo.getRequestToken();
				return null;
			}
			protected void onPostExecute(Void  result) {
				Intent intent = new Intent(Invite.this, TencentAuthorizeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url",tencent_weibo.getAuthorizeUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}.execute();
	}

	/**
	 * authorize shows the login flow, and its result is delivered to a new AuthDialogListener
	 * through onComplete, onError or onCancel.
	 */
	private void goToSinaAuthorize() {
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig("YOUR_SINA_APP_KEY",
				"YOUR_SINA_APP_SECRET");

		weibo.setRedirectUrl("http://www.sina.com.cn/");
		weibo.authorize(this, new AuthDialogListener());
	}

	/**
	 * Only the back button registers this activity as its listener; it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		}
	}

	/*
	 * 调用新浪微博签名时的设置
	 */
	class AuthDialogListener implements WeiboDialogListener,
			RequestListener {
		/**
		 * Kept as fields so the later onComplete(String) callback can rewrite the database row
		 * with the same uid and token set during onComplete(Bundle).
		 */
		private String uid = "";
		private String tokenString = "";

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			AuthoSharePreference.putToken(Invite.this, token);
			// The token is read back from preferences after being written, so the rest of this
			// method uses the stored value.
			tokenString = AuthoSharePreference.getToken(Invite.this);

			// 创建一个AccessToken对象
			AccessToken accessToken = new AccessToken(
					tokenString, "YOUR_SINA_APP_SECRET");
			Log.d(TAG, "accessToken:" + accessToken);
			// 初始化Weibo对象
			final Weibo weibo = Weibo.getInstance();
			weibo.setAccessToken(accessToken);

			// 客户端保存accesstoken和accesstokensecret信息
			String expires_in = values.getString("expires_in");
			AuthoSharePreference.putExpires(Invite.this, expires_in);
			String remind_in = values.getString("remind_in");
			AuthoSharePreference.putRemind(Invite.this, remind_in);

			uid = values.getString("uid");
			Log.d(TAG, uid);
			AuthoSharePreference.putUid(Invite.this, uid);

			AccessInfo accessInfo = new AccessInfo();
			accessInfo.setUserID(uid);
			accessInfo.setAccessToken(tokenString);
			accessInfo.setAccessSecret("YOUR_SINA_APP_SECRET");
			accessInfo.setNickName(user_name);

			// 向数据库中添加accessInfo信息
			AccessInfoHelper accessDBHelper = new AccessInfoHelper(mContext);
			accessDBHelper.open();
			// Clearing before create keeps at most one Sina AccessInfo row, replacing any earlier
			// login.
			accessDBHelper.clear();
			accessDBHelper.create(accessInfo);
			accessDBHelper.close();

			// 后台请求用户信息，以获取用户昵称
					new AsyncTask<Void, Void, Void>() {
						protected Void doInBackground(Void... args) {
							retrieveSinaUserInfo(weibo, Weibo.getAppKey(),
									weibo.getAccessToken(), uid);
							return null;
						}
					}.execute((Void[]) null);
		}

		/**
		 * Builds a GET to users/show.json with access_token and uid; the source argument is not
		 * added to the parameters.
		 */
		private void retrieveSinaUserInfo(Weibo weibo, String source, Token token,
				String uid) {
			WeiboParameters bundle = new WeiboParameters();
			Log.d(TAG, "token.toString():" + token.getRefreshToken());
			Log.d(TAG, "token.toString():" + token.getToken());
			bundle.add("access_token", token.getToken());
			bundle.add("uid", uid);
			String url = Weibo.SERVER + "users/show.json";
			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
			weiboRunner.request(getApplicationContext(), url, bundle, "GET", this);
		}

		@Override
		public void onError(DialogError e) {
			e.printStackTrace();

			Log.d(TAG, "aaerror" + e.getStackTrace());
		}

		@Override
		public void onCancel() {
		}
		
		@Override
		public void onComplete(String response) {
			Log.d(TAG, "response:" + response.toString());
			try {
				JSONObject js = new JSONObject(response);
				user_name = js.getString("screen_name");
				Log.d(TAG, "user_name" + user_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AccessInfo accessInfo = new AccessInfo();
			accessInfo.setUserID(uid);
			accessInfo.setAccessToken(tokenString);
			accessInfo.setAccessSecret("YOUR_SINA_APP_SECRET");
			accessInfo.setNickName(user_name);

			AccessInfoHelper accessDBHelper = new AccessInfoHelper(mContext);
			accessDBHelper.open();
			accessDBHelper.clear();
			accessDBHelper.create(accessInfo);
			accessDBHelper.close();
		}

		@Override
		public void onIOException(IOException e) {
			Log.d(TAG, "IOE:" + e.toString());
		}

		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			Log.d(TAG, "errddddor:" + e);
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * Sets up the Tencent data helper and weibo singleton, registers the verifier receiver and
	 * fills arr with the three channel items, each carrying its routing constant, then prepares
	 * the default invite image.
	 */
	private void initData(final ArrayList<Item> arr) {
		tencent_dataHelper = DataBaseContext.getInstance(getApplicationContext());
		tencent_weibo = WeiboContext.getInstance();
		//broadCast
		IntentFilter intentFilter = new IntentFilter();
		// The action string must match exactly the one the sender of the verifier broadcast uses,
		// or onReceive never runs.
		intentFilter.addAction("com.weibo.techface.getTencent_verifier");
		registerReceiver(broadcastReceiver, intentFilter);
		
		// Cleared first so a repeated call does not add the three items twice.
		arr.clear();
		Log.d(TAG, "mBestGirlApp.getSessionId():" + mBestGirlApp.getSessionId());

		// 通讯录好友
		arr.add(new Item(getResources().getString(
				R.string.bestgirl_invite_from_contact), "",
				R.drawable.bestgirl_invite_contact, contact, 0));
		// 好友微博关注
		arr.add(new Item(getResources().getString(
				R.string.bestgirl_invite_from_sina), "",
				R.drawable.bestgirl_invite_sina, sina, 0));
		// 友微博关注
		arr.add(new Item(getResources().getString(
				R.string.bestgirl_invite_from_tencent), "",
				R.drawable.bestgirl_invite_tencent, tencent , 0));
		
		getDefaultInviteImage();

	}
	
	/**
	 * Completes Tencent authorization: a verifier triggers the token exchange and user lookup in
	 * the background, then the user is saved on the main thread.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "broadcastReceived");
			
			if(intent.getAction().equals("com.weibo.techface.getTencent_verifier")){				
				Bundle bundle = intent.getExtras();
				final String veryfier = intent.getStringExtra("veryfier");
				// A broadcast without the "veryfier" extra is only logged.
				if(veryfier != null){
					new AsyncTask<Void, Void, Void>() {
						String userInfo = null;
						protected Void doInBackground(Void... params) {
							// Order matters: the access-token exchange must finish first, because
							// getUserInfo is passed the access token key and secret that the
							// exchange provides.
							tencent_weibo.getAccessToken(tencent_weibo.getTokenKey(),tencent_weibo.getTokenSecrect(), veryfier);
							userInfo = tencent_weibo.getUserInfo(tencent_weibo.getAccessTokenKey(), tencent_weibo.getAccessTokenSecrect());
							return null;
						}
						protected void onPostExecute(Void  result) {
				    		try {
								JSONObject obj = new JSONObject(userInfo);	    
								JSONObject data = obj.getJSONObject("data");		
								
								String userId = data.getString("openid");
								String userName = data.getString("name");
								String userNick = data.getString("nick");
								
								UserInfo user = new UserInfo();
								user.setUserId(userId);
								user.setUserName(userName);
								user.setUserNick(userNick);
								user.setToken(tencent_weibo.getAccessTokenKey());
								user.setTokenSecret(tencent_weibo.getAccessTokenSecrect());
								
								Log.v(TAG, "userName = " + userName);

								// Acts as an upsert keyed by openid: an existing user is updated,
								// a new one is saved. Any JSON or other exception here is caught
								// and printed, so nothing is saved in that case.
								if(tencent_dataHelper.HaveUserInfo(userId)){
									tencent_dataHelper.UpdateUserInfo(user);
								}else{
									tencent_dataHelper.SaveUserInfo(user);
								}								
				    		} catch (JSONException e) {
								e.printStackTrace();
				            }catch (Exception e) {
								e.printStackTrace();
							}
				    		Log.e(TAG, userInfo);
						};
					}.execute();
			    }
				Log.e(TAG, "veryfier:" + veryfier);
			}						
		}
	};
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy invoked");
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		this.unregisterReceiver(broadcastReceiver);		
	}
	
	/**
	 * Copies the bundled start image to the download folder once and reuses the existing file on
	 * later calls; the path is set whenever storage is available, whether the file was just
	 * written or already existed.
	 */
	private void getDefaultInviteImage() {
		if(BestGirlUtilities.hasStorage()){
			final File file = new File(BestGirlUtilities.DOWNLOAD_BASE_PATH + default_invite_imageName);
			if (!file.exists()) {

				Bitmap startImage = BitmapFactory.decodeResource(this.getResources(), 
						R.drawable.bestgirl_main_start_img);

				BufferedOutputStream fos = null;
				try {
					fos = new BufferedOutputStream(new FileOutputStream(file));
					if (startImage != null) {
						
						// JPEG at quality 100, the highest compression quality setting.
						startImage.compress(CompressFormat.JPEG, 100, fos);
					}
				} catch (FileNotFoundException e) {
					Log.w(TAG, e);
				} finally {
					// Runs in the finally block, so the stream is closed on every path, including
					// when opening it failed and fos is still null.
					Utils.closeSilently(fos);
				}
			}
			default_invite_imagePath = file.getPath();
		}
	}
}
