/*
 * Binds a list of UserSearch users to rows showing avatar, name, sex icon, age and a follow toggle
 * button. A tap updates the row at once: it swaps the button text, flips the status kept in the
 * button's FollowAndFun tag and in the list, shows the shared spinner and starts a ChangeThread
 * for the request. ChangeHandler runs on the looper of the thread that built the adapter and
 * closes the spinner. When the request failed, it also writes the old status back and redraws the
 * list. The adapter keeps the caller's list itself, so getCount follows that list's size.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserSearch;

import java.util.ArrayList;

/**
 * <p>Description:我的关注,粉丝的适配器</p>
 */
public class FansAdapter extends BaseAdapter {
	
	private static final String TAG = "FansAdapter";
	private Context mContext = null;
	private ArrayList<UserSearch> mFanList = null;
	private LayoutInflater mInflater = null;
	private ImageDownloader mDownloader = null;
	/**
	 * 关注按钮
	 */
	private Button followBtn = null;
	private ChangeHandler mHandler = null;
	/**
	 * 显示转圈
	 */
	private Dialog loadProgressDialog = null;
	private TextView message = null;
	private  BestGirlApp mBestGirlApp;

	public FansAdapter(Context context, ArrayList<UserSearch> fanList, BestGirlApp bestGirlApp) {
		mContext = context;
		mBestGirlApp = bestGirlApp;
		mFanList = fanList;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloader = new ImageDownloader(context);
		mDownloader.setType(1);
		mHandler = new ChangeHandler();
		// A single dialog serves every row, and its message is set per tap.
		loadProgressDialog = new Dialog(context, R.style.bestgirl_dialog);
		View progressView = mInflater.inflate(R.layout.bestgirl_progressdialog, null);
		message = (TextView) progressView.findViewById(R.id.message);
		progressView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(progressView);
	}
	
	@Override
	public int getCount() {
		return mFanList.size();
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
		RelativeLayout layout;
		if (convertView == null) {
			layout = (RelativeLayout)mInflater.inflate(R.layout.bestgirl_fans_list_item, null);
		}
		else {
			layout = (RelativeLayout) convertView;
		}
		ImageView iconImg = (ImageView) layout.findViewById(R.id.image_icon);
		// Clearing the drawable first stops a recycled row from showing the previous user's
		// avatar.
		iconImg.setImageDrawable(null);
		// Avatar work happens only for a non-empty image URL. The sex picks the placeholder
		// background, and the download is skipped when the URL equals the fixed value compared
		// below.
		if(mFanList.get(position).getImg() != null && !"".equals(mFanList.get(position).getImg())) {
			//设置默认头像
			if ("man".equals(mFanList.get(position).getSex())) {
				iconImg.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
			}else if("woman".equals(mFanList.get(position).getSex())){
				iconImg.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
			}
			if (!"http://img.example" .equals(mFanList.get(position).getImg())) {
				mDownloader.download(mFanList.get(position).getImg(), iconImg, null);
			}
		}
		
		//姓名
		TextView nameTxt = (TextView) layout.findViewById(R.id.tx_name);
		nameTxt.setText(mFanList.get(position).getName());
		
		//性别
		ImageView sexImg = (ImageView) layout.findViewById(R.id.sex_img);
		// Any sex other than "man", including null, gets the girl icon.
		if ("man".equals(mFanList.get(position).getSex())) {
			sexImg.setImageResource(R.drawable.sex_boy);
		}
		else {
			sexImg.setImageResource(R.drawable.sex_girl);
		}
		//关注/取消关注按钮
		followBtn = (Button) layout.findViewById(R.id.bt_follow);
		FollowAndFun f = null;
		// Statuses 0 and 1 are both shown as followed, with status 1 in the tag, and any other
		// value is shown as not followed with status 2. oppoFollow holds the text the button
		// switches to on the next tap.
		if (mFanList.get(position).getFollowStatus() == 1 || mFanList.get(position).getFollowStatus() == 0) {
			followBtn.setText(R.string.bestgirl_unfollow);
			f = new FollowAndFun(mFanList.get(position).getId(), 1, 
					mContext.getResources().getString(R.string.bestgirl_attention), position);
			followBtn.setTag(f);
		}else {
			followBtn.setText(R.string.bestgirl_attention);
			f = new FollowAndFun(mFanList.get(position).getId(), 2, 
					mContext.getResources().getString(R.string.bestgirl_unfollow), position);
			followBtn.setTag(f);
		}
		f.position = position;
		
		followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				// The login screen opens only when the app is not logged in and the session id is
				// null or empty. A session id alone lets the request go ahead.
				if(!mBestGirlApp.isLogin() && (mBestGirlApp.getSessionId() == null || "".equals(mBestGirlApp.getSessionId()))){
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}else{
				String currentText = ((Button)v).getText().toString();
				FollowAndFun f = (FollowAndFun)v.getTag();
				// The thread copies the tag's status before it is flipped below, so it acts on the
				// old state. Old status 1 sends 2 to follow(), and old status 2 sends 1.
				ChangeThread thread = new ChangeThread(f);
				thread.start();
				((Button)v).setText(f.oppoFollow);
				// Storing the text just replaced makes the next tap swap it back.
				f.oppoFollow = currentText;
				// 1 becomes 2 and 2 becomes 1 in both the tag and the list entry, so a redraw
				// keeps the new state.
				if (f.status == 1) {
					message.setText(R.string.bestgirl_unfollowing);
					if (loadProgressDialog != null) {
						loadProgressDialog.show();
					}
					f.status = 2;
					mFanList.get(f.position).setFollowStatus(2);
				}
				else {
					message.setText(R.string.bestgirl_following);
					if (loadProgressDialog != null) {
						loadProgressDialog.show();
					}
					f.status = 1;
					mFanList.get(f.position).setFollowStatus(1);
				}
				((Button)v).setTag(f);
				}
			}
		});
		
		
		//年龄
		TextView ageTxt = (TextView) layout.findViewById(R.id.tx_age);
		BestGirlUtilities.setAge(mFanList.get(position).getBirthday(), ageTxt);
		
		return layout;
	}
	
	/**
	 * 与服务器交互的线程
	 */
	class ChangeThread extends Thread {
		private int uid = 0;
		private int status = 0;
		private int position = 0;
		public ChangeThread(FollowAndFun tag) {
			this.uid = tag.uid;
			this.status = tag.status;
			this.position = tag.position;
		}
		
		public void run() {
			try {
				// On success an empty message is sent, which only closes the spinner.
				Log.d(TAG, ApiJsonParser.follow(mBestGirlApp.getSessionId(), uid, status == 2 ? 1 : 2).getMsg());
				Message msg = Message.obtain(mHandler);
				msg.sendToTarget();
			} catch (ApiNetException e) {
				e.printStackTrace();
				failed(BestgirlExceptionHandler.NET_ERROR);
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				failed(BestgirlExceptionHandler.SESSION_OUT);
			}
		}
		/** Shows the error; the handler closes the spinner and gives the row back the state it had. */
		private void failed(int error) {
			Message.obtain(mBestGirlApp.getmExceptionHandler(), error).sendToTarget();
			Message.obtain(mHandler, 0, this).sendToTarget();
		}
	}
	
	/**
	 * 与服务器交互后的回调handler
	 */
	class ChangeHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			// Any message closes the spinner. ChangeThread sends one after the follow call returns,
			// or with itself when the call failed, so the row shows the follow state it had again.
			if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
				loadProgressDialog.dismiss();
			}
			if (msg.obj != null) {
				ChangeThread failed = (ChangeThread) msg.obj;
				// For example, a row at status 1 is set to 2 by the tap. If the call fails, this
				// writes 1 back, and notifyDataSetChanged rebuilds the button and its tag from it.
				mFanList.get(failed.position).setFollowStatus(failed.status);
				notifyDataSetChanged();
			}
		}
	};

}
