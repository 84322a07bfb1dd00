/*
 * Shows a two-row option list built by initData. Row 0 claims free daily gold; row 1 opens
 * BestgirlSelectPayActivity and closes this screen. A free claim shows a cancelable progress
 * dialog and starts GetGoldThread. The thread calls ApiJsonParser.getdaygolds and stores the reply
 * in the shared field back. It then posts message 1, or message 2 on a network or session
 * exception, to handler, which dismisses the dialog and shows a toast on the UI thread. Umeng
 * analytics is paused and resumed with the activity.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.pay.BestgirlSelectPayActivity;

import java.util.ArrayList;

public class BestGirlGetGold extends Activity implements View.OnClickListener {

	private Dialog uploadProgressDialog;
	private ArrayList<Item> arrlist = new ArrayList<Item>();
	private MyAdapter mAdapter = null;
	private ListView optionList;
	private Handler handler;
	private BestGirlApp mBestGirlApp;
	/**
	 * Written by GetGoldThread and read by handler only after message 1, which is sent after the
	 * assignment.
	 */
	private ApiBack back  = new ApiBack();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_get_gold);
		findViewById(R.id.bt_back).setOnClickListener(this);
		mBestGirlApp = (BestGirlApp) this.getApplication();
		optionList = (ListView) findViewById(R.id.list_options);
		initData(arrlist);
		// The adapter keeps this same list instance, so initData must fill arrlist before the
		// adapter is attached.
		mAdapter = new MyAdapter(this, arrlist);
		
		optionList.setAdapter(mAdapter);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order in which initData adds rows: 0 is the free claim, 1
				// is buying points.
				switch (position) {
				case 0:
					//免费领取
					//show dialog
					uploadProgressDialog = new Dialog(BestGirlGetGold.this, R.style.bestgirl_dialog);

			    	View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
			    	
			    	TextView tv = (TextView)v.findViewById(R.id.message);
			    	
			        tv.setText(R.string.bestgirl_free_receiving);

			        v.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));

			        uploadProgressDialog.setContentView(v);
			        
			        // Cancelable so the user can close it while the request is still running.
			        uploadProgressDialog.setCancelable(true);

			        uploadProgressDialog.show();
			        //submit to server
			        GetGoldThread gt = new GetGoldThread();
			        gt.start();
			        break;
			        
				case 1:
					Intent intent=new Intent(BestGirlGetGold.this,BestgirlSelectPayActivity.class);
			        startActivity(intent);
			        // This screen finishes, so going back from the payment screen does not return
			        // here.
			        BestGirlGetGold.this.finish();
			        
				default:
					break;
				}
			}
		});
		
		// Created in onCreate on the main thread, so handleMessage runs where the dialog and
		// toasts may be touched.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					uploadProgressDialog.dismiss();
					//show notice
					if(back.getFlag() == 0){
						int num =  Integer.parseInt(back.getMsg());
						if(num > 0)
							Toast.makeText(BestGirlGetGold.this, 
									"领取成功，您还有"+back.getMsg()+"次领取机会", Toast.LENGTH_SHORT).show();
						if(num == 0)
							Toast.makeText(BestGirlGetGold.this, 
									"领取成功，您的领取机会已经用完", Toast.LENGTH_SHORT).show();
					}
					// Flag -1 shows the server's own message; any other flag only dismisses the
					// dialog.
					if(back.getFlag() == -1)
						Toast.makeText(BestGirlGetGold.this, 
								back.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// Message 2 is sent only from the exception branches of GetGoldThread.
				if(msg.what == 2){
					uploadProgressDialog.dismiss();
					Toast.makeText(BestGirlGetGold.this,
							"领取失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
			
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * for options list
	 */
	private void initData(ArrayList<Item> arr) {
		// Clearing first keeps repeated calls from adding the rows twice.
		arr.clear();
		
		// The second argument is what getView later reads through getVersion. The empty string on
		// the buy row keeps its detail view as inflated.
		arr.add(new Item(getResources().getString(R.string.free_receive),
				getResources().getString(R.string.free_receive_detail),
				R.drawable.bestgirl_buy_points, 1L, 0));
		
		arr.add(new Item(getResources().getString(R.string.bestgirl_buy_points),
				"",
				R.drawable.bestgirl_more_accumulate_points, 2L, 0));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public class MyAdapter extends BaseAdapter {
		public ArrayList<Item> arrlist;
		public Context context;

		public MyAdapter(Context ctx, ArrayList<Item> arr) {
			arrlist = arr;
			context = ctx;
		}

		@Override
		public int getCount() {
			return arrlist.size();
		}

		@Override
		public Object getItem(int position) {
			return arrlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			OptionsListHolder holder = null;
			// Inflates and looks up the row views once, caching them in the tag; recycled rows
			// reuse the holder.
			if (convertView == null) {
				holder = new OptionsListHolder();
				convertView = mInflater.inflate(
						R.layout.bestgirl_more_or_me_list_item_view, parent,
						false);
				holder.optionTextView = (TextView) convertView
						.findViewById(R.id.tx_option);
				holder.detailTextView = (TextView) convertView
						.findViewById(R.id.tx_verison);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.image_icon);
				convertView.setTag(holder);
			} else {
				holder = (OptionsListHolder) convertView.getTag();
			}
			if (!arrlist.isEmpty()) {
				Item item = arrlist.get(position);
				holder.optionTextView.setText(item.getName());
				holder.icon.setImageResource(item.getResId());
				// Only a non-empty detail string makes the detail view visible and sets its text.
				if (!(item.getVersion().equals(""))) {
					holder.detailTextView.setVisibility(View.VISIBLE);
					holder.detailTextView.setText(item.getVersion());
				}

			}
			return convertView;
		}

		protected class OptionsListHolder {
			// 标题
			public TextView optionTextView;
			public TextView detailTextView;
			// logo
			public ImageView icon;
		}
	}
	
	class GetGoldThread extends Thread{
		@Override
		public void run() {
			// The thread gets its own Looper, but its messages still go to handler, which is bound
			// to the main thread.
			Looper.prepare();
			try {
				// The reply is assigned to the shared field before message 1 is posted, so the
				// handler sees it.
				back = ApiJsonParser.getdaygolds(mBestGirlApp.getSessionId());
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (ApiNetException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
		
	}
	
}
