/*
 * Binds blacklisted users into rows and gives each row an unblock button. getView fills the
 * portrait, name, sex icon and age from the shared list, and a tap on the portrait opens
 * BestGirlUserBrowse for that uid. The unblock button shows a shared progress dialog and starts a
 * BlackThread. That thread calls the blacklist API, stores the reply in the back field, and posts
 * the row position as the message's what. BlackHandler reads back, shows a toast and, on flag 0,
 * removes that row.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserBlackList;
import com.privaria.beauty.zuimei.api.entity.UserDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BlackUserAdapter extends BaseAdapter {
	/**
	 * The same list object the activity owns, so rows removed here also disappear from the
	 * activity's mList.
	 */
	private ArrayList<UserBlackList> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private Dialog loadProgressDialog = null;
	private Button followBtn = null;
	private TextView message = null;
	/**
	 * Created in the constructor, so handleMessage runs on the looper of the thread that builds
	 * the adapter. When built from BlackUserActivity's handler, that is the main thread.
	 */
	private BlackHandler mHandler = null;
	private UserDetail detail = null;
	private ImageDownloader mDownloader = null;
	private ImageDownloader mIconDownloader = null;
	private ApiBack back = null;
	
	private BestGirlApp mBestGirlApp;
	
	public BlackUserAdapter(ArrayList<UserBlackList> list, Context context, BestGirlApp bestGirlApp) {
		mBestGirlApp = bestGirlApp;
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloader = new ImageDownloader(mContext);
		mDownloader.setType(2);
		mIconDownloader = new ImageDownloader(mContext);
		mIconDownloader.setType(1);
		
		mHandler = new BlackHandler();
		loadProgressDialog = new Dialog(context, R.style.bestgirl_dialog);
		View v1 = mInflater.inflate(R.layout.bestgirl_progressdialog, null);
		message = (TextView) v1.findViewById(R.id.message);
		v1.setMinimumWidth((int) (BestGirlMain.ScreenWidth*0.8));
		loadProgressDialog.setContentView(v1);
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
		RelativeLayout layout;
		if (convertView == null) {
			layout = (RelativeLayout)mInflater.inflate(R.layout.bestgirl_blackpeople_list_item, null);
		} else {
			layout = (RelativeLayout)convertView;
		}					
		ImageView icon = (ImageView)layout.findViewById(R.id.image_icon);
		// A default portrait by sex is set before the download starts, so a recycled row does not
		// keep showing the previous user's image.
		if ("man".equals(mList.get(position).getSex())) {
			icon.setImageResource(R.drawable.bestgirl_user_edit_portrait_male);
		} else {
			icon.setImageResource(R.drawable.bestgirl_user_edit_portrait);
		}
		mIconDownloader.download(mList.get(position).getImg(), icon, null);
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, BestGirlUserBrowse.class);
				intent.putExtra("ID", mList.get(position).getUid());
				mContext.startActivity(intent);
			}
		});
		TextView nameTxt = (TextView)layout.findViewById(R.id.focus_name_txt);
		nameTxt.setText(mList.get(position).getName());
		ImageView sexImg = (ImageView)layout.findViewById(R.id.img_sex);
		if ("man".equals(mList.get(position).getSex())) {
			sexImg.setImageResource(R.drawable.sex_boy);
		} else {
			sexImg.setImageResource(R.drawable.sex_girl);
		}
		TextView ageTxt = (TextView)layout.findViewById(R.id.tx_age);
		// Age is the difference in calendar years only, so a birthday later this year still counts
		// the full year. Results below 0 or at 100 or above show as 0. A parse failure is logged
		// and leaves ageTxt unchanged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatParse = new SimpleDateFormat("yyyy-MM-dd");
		try {
			int birthYear = Integer.valueOf(format.format(formatParse.parse(mList.get(position).getBirthday())));
			int age = Integer.valueOf(format.format(System.currentTimeMillis())) - birthYear;
			if (age < 0 || age >= 100) {
				age = 0;
			}
			ageTxt.setText(age + "岁");
		} catch (NumberFormatException e) {				
			e.printStackTrace();
		} catch (ParseException e) {				
			e.printStackTrace();
		}
	
		followBtn = (Button)layout.findViewById(R.id.bt_follow);
		followBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// message is the single text view inside the shared dialog, so every row's click
				// rewrites the same label.
				message.setText("取消拉黑中...");
				if (loadProgressDialog != null) {
					loadProgressDialog.show();
				}
				// The position is captured when the row is bound and passed on to the thread.
				BlackThread thread = new BlackThread(position);
				thread.start();
			}
		});
		return layout;
	}
	class BlackThread extends Thread {
		private int position = 0;
		public BlackThread (int position) {
			this.position = position;
		}
		@Override
		public void run() {
			try {
				// The reply goes into the shared back field, not into the message. The handler
				// reads that field when it runs.
				back = ApiJsonParser.blackpeople(mBestGirlApp.getSessionId(), mList.get(position).getUid(), 2);
				// obtainMessage(position) sets what to the position, which handleMessage uses as
				// the index to remove.
				Message msg = mHandler.obtainMessage(position);
				msg.sendToTarget();
			} catch (ApiNetException e) {				
				e.printStackTrace();
				failed(R.string.acess_server_error);
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				failed(R.string.exception_session_out);
			}
		}
		/** The request failed (network or session out): the handler closes the dialog, shows why and keeps the row. */
		private void failed(int reason) {
			back = new ApiBack();
			back.setFlag(-1);
			back.setMsg(mContext.getString(reason));
			mHandler.obtainMessage(position).sendToTarget();
		}
	}
	
	class BlackHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first whatever the outcome.
			if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
				loadProgressDialog.dismiss();
			}
			// Flag 0 removes the row and flag -1 shows the server message (or why the request
			// failed). Other flags only close the dialog.
			if (back.getFlag() == 0) {
				Toast.makeText(mContext, "取消拉黑成功", Toast.LENGTH_SHORT).show();
				mList.remove(msg.what);
				notifyDataSetChanged();
			} else if (back.getFlag() == -1){
				Toast.makeText(mContext, back.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
