/*
 * Binds nearby users to rows and toggles follow state from a button in each row. Each button's
 * FollowAndFun tag carries uid, status, opposite label and position. The shared click listener
 * sends users with no session to login. Otherwise it starts a ChangeThread, then flips the label,
 * the status and the list entry at once and shows the progress dialog. ChangeThread calls
 * ApiJsonParser.follow and then posts to ChangeHandler, which closes the dialog. On failure the
 * thread posts itself, and the handler restores the pre-click status and rebinds the rows.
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
import com.privaria.beauty.zuimei.api.entity.UserNearby;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NearByListViewAdapter extends BaseAdapter {

	private final static String TAG = "NearByListViewAdapter";

	private Context mContext = null;
	private ArrayList<UserNearby> mList = null;
	private ImageDownloader mDownloader = null;
	private LayoutInflater mInflater = null;
	/**
	 * Overwritten by each getView; clicks use the clicked view, not this field.
	 */
	private Button followBtn = null;
	private ChangeHandler mHandler = null;
	private Dialog loadProgressDialog = null;
	private BestGirlApp mBestGirlApp;
	private TextView message = null;

	/**
	 * One listener serves every follow button; the row comes from the FollowAndFun tag.
	 */
	private View.OnClickListener clicklisten = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Goes to login only when not logged in and there is no session id; either one alone
			// lets the toggle proceed.
			if(!mBestGirlApp.isLogin() && (mBestGirlApp.getSessionId() == null || "".equals(mBestGirlApp.getSessionId()))){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}else{

				// The current label becomes the tag's opposite label so the next click can swap
				// back.
				String oppoStr = ((Button) v).getText().toString();
				FollowAndFun f = (FollowAndFun) v.getTag();
				// The thread copies uid, status and position now, before the flip below, so it
				// holds the pre-click status.
				ChangeThread thread = new ChangeThread(f);
				thread.start();
				((Button) v).setText(f.oppoFollow);
				f.oppoFollow = oppoStr;
				// Flips status 1 to 2, or any other value to 1, in both tag and list, so the row
				// shows the new state at once and after a rebind.
				if (f.status == 1) {
					message.setText(R.string.bestgirl_following);
					if (loadProgressDialog != null)
						loadProgressDialog.show();
					f.status = 2;
					mList.get(f.position).setFollowStatus(2);
				} else {
					message.setText(R.string.bestgirl_unfollowing);
					if (loadProgressDialog != null)
						loadProgressDialog.show();
					f.status = 1;
					mList.get(f.position).setFollowStatus(1);
				}
				((Button) v).setTag(f);
			}
		}
	};

	public NearByListViewAdapter(Context context, ArrayList<UserNearby> list,BestGirlApp bestGirApp) {
		mContext = context;
		mBestGirlApp = bestGirApp;
		mList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDownloader = new ImageDownloader(context);
		mDownloader.setType(1);
		// 此处创建Handler，用户接收到获取关注请求之后的消息。
		mHandler = new ChangeHandler();

		// Built once and reused by every click; only the message text changes.
		loadProgressDialog = new Dialog(context, R.style.bestgirl_dialog);
		View progressView = mInflater.inflate(R.layout.bestgirl_progressdialog,
				null);
		message = (TextView) progressView.findViewById(R.id.message);
		progressView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(progressView);
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		if (convertView == null) {
			layout = (RelativeLayout) mInflater.inflate(
					R.layout.bestgirl_nearby_list_item, null);
		} else {
			layout = (RelativeLayout) convertView;
		}

		ImageView iconImg = (ImageView) layout.findViewById(R.id.image_icon);
		iconImg.setImageDrawable(null);
		if (mList.get(position).getImg() != null
				&& !"".equals(mList.get(position).getImg())) {
			
			if("man".equals(mList.get(position).getSex())){
				iconImg.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
			}else if("woman".equals(mList.get(position).getSex())){
				iconImg.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
			}
			
			// An image equal to the fixed string compared here is not downloaded, leaving the
			// placeholder background.
			if (!"http://host.example".equals(mList.get(position).getImg())) {
				mDownloader.download(mList.get(position).getImg(), iconImg, null);
			}

		}

		TextView nameTxt = (TextView) layout.findViewById(R.id.tx_name);
		nameTxt.setText(mList.get(position).getName());

		// male of female？
		ImageView sexImg = (ImageView) layout.findViewById(R.id.nearby_sex_img);
		if (mList.get(position).getSex().equals("man")) {
			sexImg.setImageResource(R.drawable.sex_boy);
		} else {
			sexImg.setImageResource(R.drawable.sex_girl);
		}

		TextView ageTxt = (TextView) layout.findViewById(R.id.tx_age);
		BestGirlUtilities.setAge(mList.get(position).getBirthday(),
				ageTxt);

		TextView timeTxt = (TextView) layout.findViewById(R.id.tx_time);
		long l_time = System.currentTimeMillis()
				- mList.get(position).getTime() * 1000L;
		// Same relative-time rule as the likes list, but older entries show the date with hour and
		// minute.
		if (l_time <= 60 * 1000) {
			timeTxt.setText(R.string.bestgirl_time_justnow);
		} else if (l_time <= 60 * 60 * 1000) {
			int l_min = (int) (l_time / 1000 / 60);
			timeTxt.setText(l_min
					+ mContext.getResources().getString(
							R.string.bestgirl_time_mins_ago));
		} else {
			SimpleDateFormat tmpTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			timeTxt.setText(tmpTime.format(mList.get(position).getTime() * 1000L));
		}

		TextView distanceTxt = (TextView) layout.findViewById(R.id.tx_distance);
		distanceTxt
				.setText(mList.get(position).getDistance()
						+ mContext.getResources().getString(
								R.string.bestgirl_meters));

		followBtn = (Button) layout.findViewById(R.id.bt_follow);
		followBtn.setVisibility(View.VISIBLE);


		// No follow button for the row whose name matches the signed-in user, nor for the first
		// row.
		if (mList.get(position).getName().equals(BestGirlMain.user_name) || position == 0) {
			followBtn.setVisibility(View.GONE);
		}  

		// Status 1 shows the unfollow label with the follow label as its opposite; any other
		// status is tagged as 2 with the labels reversed.
		if (mList.get(position).getFollowStatus() == 1) {
			followBtn.setText(R.string.bestgirl_unfollow);
			FollowAndFun f = new FollowAndFun(mList.get(position).getId(), 1,
					mContext.getResources().getString(
							R.string.bestgirl_attention),
					position);
			followBtn.setTag(f);
		} else {
			followBtn.setText(R.string.bestgirl_attention);
			FollowAndFun f = new FollowAndFun(mList.get(position).getId(), 2,
					mContext.getResources().getString(R.string.bestgirl_unfollow),position);
			followBtn.setTag(f);
		}

		followBtn.setOnClickListener(clicklisten);

		return layout;
	}

	
	/**
	 * 该线程是修改用户关注状态的线程
	 */
	class ChangeThread extends Thread {

		private int uid = 0;
		private int status = 0;
		private int position = 0;

		public ChangeThread(FollowAndFun f) {
			uid = f.uid;
			status = f.status;
			position = f.position;
		}

		@Override
		public void run() {
			try {
				// Sends the opposite of the captured status: 1 becomes 2, and anything else
				// becomes 1. The reply is only logged; a message with no obj tells the handler the
				// call succeeded.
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
			// obj carries this thread so the handler can read its position and captured status.
			Message.obtain(mHandler, 0, this).sendToTarget();
		}
	}

	class ChangeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the spinner; only a failure message has obj set.
			if (loadProgressDialog != null && loadProgressDialog.isShowing())
				loadProgressDialog.dismiss();
			if (msg.obj != null) {
				ChangeThread failed = (ChangeThread) msg.obj;
				// Writes the pre-click status back and rebinds, which rebuilds the row's label and
				// tag from the list.
				mList.get(failed.position).setFollowStatus(failed.status);
				notifyDataSetChanged();
			}
		}
	}

}
