/*
 * Shows the sport settings menu as a list of three entries: my data, sport type and sport goal.
 * Tapping an entry opens SlimGirlSetMy, SlimGirlType or SlimGirlGoal with the "setting" extra set
 * to 1, so each screen works as a one-off editor rather than a setup step. The row order built by
 * initData must match the case numbers in the click handler, because the adapter uses the position
 * as the item id. The back button just closes the screen.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.sport.SlimSettingItem;

import java.util.ArrayList;

/**
 * 瘦女郎设置界面
 * */
public class SlimSetting extends Activity implements OnClickListener {
	private static final String TAG = "SlimSettingActivity";
	
	
	// options display list
	private ListView optionList;
	/**
	 * The same list object is handed to the adapter, so filling it in initData is what the list
	 * view displays.
	 */
	private ArrayList<SlimSettingItem> arrlist = new ArrayList<SlimSettingItem>();
	private BestGirlApp mBestGirlApp;
	
	private SharedPreferences mSp = null;

	// 设置选项的适配器类
	private MyAdapter mAdapter = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉Activity上栏标题部分
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slim_setting);
		mBestGirlApp = (BestGirlApp) getApplication();
		
		/**
		 * 加载控件
		 */
		findViewById(R.id.bt_back).setOnClickListener(this);

		optionList = (ListView) findViewById(R.id.list_options);
		
		// Filled before the adapter is built, so the first layout pass already has all three rows.
		initData(arrlist);
		mAdapter = new MyAdapter(this, arrlist);
		optionList.setAdapter(mAdapter);

		// 加入监听事件
		optionList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg3 is the id from getItemId, which equals the position. For example, tapping
				// the third row gives 2 and opens the goal screen.
				switch ((int) arg3) {
				case 0:// 我的数据
					Intent mydata_Intent = new Intent(SlimSetting.this, SlimGirlSetMy.class);
					Bundle bundle = new Bundle();
					// 1 puts the target in edit mode. SlimGirlType, for instance, then hides its
					// back-step button and finishes after saving, returning here.
					bundle.putInt("setting", 1);
					mydata_Intent.putExtras(bundle);
					SlimSetting.this.startActivity(mydata_Intent);
					break;
				case 1:// 运动类型
					Intent type_Intent = new Intent(SlimSetting.this, SlimGirlType.class);
					Bundle typeBundle = new Bundle();
					typeBundle.putInt("setting", 1);
					type_Intent.putExtras(typeBundle);
					SlimSetting.this.startActivity(type_Intent);
					break;
				case 2:// 运动目标
					Intent goal_Intent = new Intent(SlimSetting.this, SlimGirlGoal.class);
					Bundle goalBundle = new Bundle();
					goalBundle.putInt("setting", 1);
					goal_Intent.putExtras(goalBundle);
					SlimSetting.this.startActivity(goal_Intent);
					break;
				default:
					break;
				}
			}

		});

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
	 * 初始化数据（数据参阅strings.xml文件）
	 * 
	 * @param arr
	 */
	private void initData(ArrayList<SlimSettingItem> arr) {
		// Clearing first means a repeated call rebuilds exactly three rows instead of appending
		// duplicates.
		arr.clear();
		arr.add(new SlimSettingItem(getResources().getString(R.string.my_data)));
		arr.add(new SlimSettingItem(getResources().getString(R.string.sports_type)));
		arr.add(new SlimSettingItem(getResources().getString(R.string.sports_goal)));
	}


	/**
	 * Reads the caller's list directly, so changes to that list show after the adapter is
	 * notified; the item id is the row position.
	 */
	public class MyAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<SlimSettingItem> arrlist;

		public MyAdapter(Context con, ArrayList<SlimSettingItem> arrlist2) {
			this.arrlist = arrlist2;
			context = con;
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
			OptionsListHolder holder;
			LayoutInflater mInflater = LayoutInflater.from(context);
			// Rows are inflated only when no recycled view is offered; a recycled view brings its
			// holder via the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new OptionsListHolder();
				convertView = mInflater.inflate(
						R.layout.slim_setting_item, parent, false);
				holder.optionTextView = (TextView) convertView
						.findViewById(R.id.tx_item);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (OptionsListHolder) convertView.getTag();
			}
			// The position comes from getCount, so it is always within the list here.
			if (!arrlist.isEmpty()) {
				SlimSettingItem item = arrlist.get(position);
				holder.optionTextView.setText(item.getName());
			}
			return convertView;
		}

		protected class OptionsListHolder {
			public TextView optionTextView;
			public CheckBox check;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent can time this screen's session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
